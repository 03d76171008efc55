/*
 * Persists per-user records keyed by (uid, type, cid), each with a timestamp in seconds, in an
 * SQLite database shared through a lazily built singleton. There are four tables: operation
 * status, a queue of pending operations, comment operation status, and viewing history. History
 * rows are written once and purged after 30 days by a cleanup that runs on the RxJava io
 * scheduler. Queued rows pair a cancel with its earlier action, and they are read back grouped by
 * the name that PostInteraction.actionName gives each type. The prefix-taking methods reach the
 * table named "<prefix>_operation_status".
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.interaction.PostInteraction;

import app.AppContext;

import io.reactivex.Observable;

import android.database.sqlite.SQLiteOpenHelper;

import io.reactivex.schedulers.Schedulers;

import app.net.rx.BaseObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OperationDatabase extends SQLiteOpenHelper {
    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade on existing installs.
     */
    public static final int DATABASE_VERSION = 3;

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built helper.
     */
    public static volatile OperationDatabase instance;

    public OperationDatabase(@Nullable Context context, @Nullable String name, @Nullable SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * The second null check inside the lock keeps two racing threads from each building a helper.
     */
    public static OperationDatabase getInstance() {
        if (instance == null) {
            synchronized (OperationDatabase.class) {
                if (instance == null) {
                    instance = new OperationDatabase(AppContext.getContext(), "app_data.bat", null, DATABASE_VERSION);
                }
            }
        }
        return instance;
    }

    /**
     * Only drops the reference and does not call close; the next getInstance call builds a new
     * helper.
     */
    public static void releaseInstance() {
        if (instance != null) {
            instance = null;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The composite primary key allows at most one row per (uid, type, cid), which is what the
        // replace() calls below rely on.
        db.execSQL("create table if not exists operation_status(uid integer,type integer,cid integer,update_at integer NOT NULL, primary key (uid, type, cid));");
        db.execSQL("create table if not exists operation_queue(uid integer,type integer,cid integer,update_at integer NOT NULL, primary key (uid, type, cid));");
        db.execSQL("create table if not exists comment_operation_status(uid integer,type integer,cid integer,update_at integer NOT NULL, primary key (uid, type, cid));");
        db.execSQL("create table if not exists look_history(uid integer,type integer,cid integer,update_at integer NOT NULL, primary key (uid, type, cid));");
        // Serves both the newest-first ordering in getLookHistoryPage and the age cutoff in
        // deleteExpiredLookHistory.
        db.execSQL("create index if not exists update_at on look_history(update_at);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every statement in onCreate uses "if not exists", so an upgrade keeps existing rows and
        // only adds missing tables or the index; column changes would not be applied.
        onCreate(db);
    }

    /**
     * Emits one value on the io scheduler and maps it through onCleanTick, so the delete runs off
     * the calling thread; BaseObserver receives the Boolean result.
     */
    public void scheduleHistoryCleanup() {
        Observable.just(1)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(this::onCleanTick)
                .subscribe(new BaseObserver());
    }

    /**
     * The tick value is ignored; it returns true when at least one expired row was removed.
     */
    public final Boolean onCleanTick(Integer tick) throws Exception {
        return deleteExpiredLookHistory();
    }

    public List<Long> getLookHistoryPage(long uid, int type, int count, long page) {
        List<Long> result = new ArrayList<>();

        SQLiteDatabase sqliteDatabase = getReadableDatabase();
        // Page is zero-based and rows come newest first; for example, count 20 and page 2 give
        // LIMIT 20 OFFSET 40.
        String sql = String.format("SELECT cid FROM look_history WHERE uid=%d AND type=%d ORDER BY update_at DESC LIMIT %d OFFSET %d", uid, type, count, count * page);
        Cursor c = sqliteDatabase.rawQuery(sql, null);
        if (c == null) {
            return result;
        }

        int cid_i = c.getColumnIndex("cid");
        // On an empty result moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and an empty list is returned.
        c.moveToFirst();
        while (!c.isAfterLast()) {
            result.add(c.getLong(cid_i));
            c.moveToNext();
        }
        c.close();
        return result;
    }

    public boolean hasLookHistory(long uid, int type, long cid) {
        // A uid or cid below 1 answers false without a query; type is not range-checked here,
        // unlike the operation-status methods.
        if (uid < 1 || cid < 1) {
            return false;
        }

        boolean result = false;
        SQLiteDatabase sqliteDatabase = getReadableDatabase();
        Cursor cursor = sqliteDatabase.query(
                "look_history",
                null,
                String.format("uid=%d AND type=%d AND cid=%d", uid, type, cid),
                null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            result = true;
        }

        if (cursor != null) {
            cursor.close();
        }

        return result;
    }

    public boolean addLookHistory(long uid, int type, long cid) {
        if (uid < 1 || cid < 1) return false;

        // 求重
        if (hasLookHistory(uid, type, cid)) return true;

        boolean result = false;
        SQLiteDatabase sqliteDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("uid", uid);
        contentValues.put("type", type);
        contentValues.put("cid", cid);
        // Seconds since the epoch, the unit that every table stores and the expiry cutoff compares
        // against.
        contentValues.put("update_at", System.currentTimeMillis() / 1000);
        long ret = sqliteDatabase.insert("look_history", null, contentValues);
        // insert returns -1 on failure and a row id otherwise.
        if (ret >= 0) {
            result = true;
        }

        return result;
    }

    /**
     * 清除30天以前的浏览历史
     */
    public boolean deleteExpiredLookHistory() {
        boolean result = false;

        SQLiteDatabase sqliteDatabase = getWritableDatabase();
        // The cutoff is now minus 2,592,000 seconds; for example, at now = 1,000,000,000 the rows
        // with update_at below 997,408,000 are deleted.
        int deleteCount = sqliteDatabase.delete("look_history", String.format("update_at<%d", System.currentTimeMillis() / 1000 - (30 * 24 * 60 * 60)), null);

        if (deleteCount > 0) {
            result = true;
        }

        return result;
    }

    public boolean hasOperationStatus(long uid, int type, long cid) {
        if (type < 1 || uid < 1 || cid < 1) {
            return false;
        }

        boolean result = false;
        SQLiteDatabase sqliteDatabase = getReadableDatabase();
        Cursor cursor = sqliteDatabase.query(
                "operation_status",
                null,
                String.format("uid=%d AND type=%d AND cid=%d", uid, type, cid),
                null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            result = true;
        }

        if (cursor != null) {
            cursor.close();
        }

        return result;
    }

    /**
     * With prefix "comment" this reads comment_operation_status, the only prefixed table that
     * onCreate creates.
     */
    public boolean hasTableOperationStatus(String prefix, long uid, int type, long cid) {
        if (type < 1 || uid < 1 || cid < 1) {
            return false;
        }

        boolean result = false;
        SQLiteDatabase sqliteDatabase = getReadableDatabase();
        Cursor cursor = sqliteDatabase.query(
                String.format("%s_operation_status", prefix),
                null,
                String.format("uid=%d AND type=%d AND cid=%d", uid, type, cid),
                null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            result = true;
        }

        if (cursor != null) {
            cursor.close();
        }

        return result;
    }

    /**
     * Returns true only when a matching row was actually deleted, so a missing row gives false.
     */
    public boolean removeOperationStatus(long uid, int type, long cid) {
        if (type < 1 || uid < 1 || cid < 1) return false;

        boolean result = false;
        SQLiteDatabase sqliteDatabase = getWritableDatabase();
        int deleteCount = sqliteDatabase.delete("operation_status", String.format("uid=%d AND type=%d AND cid=%d", uid, type, cid), null);
        if (deleteCount > 0) {
            result = true;
        }

        return result;
    }

    public boolean removeTableOperationStatus(String prefix, long uid, int type, long cid) {
        if (type < 1 || uid < 1 || cid < 1) return false;

        boolean result = false;
        SQLiteDatabase sqliteDatabase = getWritableDatabase();
        int deleteCount = sqliteDatabase.delete(String.format("%s_operation_status", prefix), String.format("uid=%d AND type=%d AND cid=%d", uid, type, cid), null);
        if (deleteCount > 0) {
            result = true;
        }

        return result;
    }

    public boolean saveOperationStatus(long uid, int type, long cid) {
        if (type < 1 || uid < 1 || cid < 1) return false;

        boolean result = false;
        SQLiteDatabase sqliteDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("uid", uid);
        contentValues.put("type", type);
        contentValues.put("cid", cid);
        contentValues.put("update_at", System.currentTimeMillis() / 1000);
        // replace removes any row with the same key before inserting, so saving again refreshes
        // update_at instead of failing.
        long ret = sqliteDatabase.replace("operation_status", null, contentValues);
        if (ret >= 0) {
            result = true;
        }

        return result;
    }

    public boolean saveTableOperationStatus(String prefix, long uid, int type, long cid) {
        if (type < 1 || uid < 1 || cid < 1) return false;

        boolean result = false;
        SQLiteDatabase sqliteDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("uid", uid);
        contentValues.put("type", type);
        contentValues.put("cid", cid);
        contentValues.put("update_at", System.currentTimeMillis() / 1000);
        // The same replace semantics apply here, against the "<prefix>_operation_status" table.
        long ret = sqliteDatabase.replace(String.format("%s_operation_status", prefix), null, contentValues);
        if (ret >= 0) {
            result = true;
        }

        return result;
    }

    /**
     * A type whose high byte is exactly 1 is a cancel of the action held in its low byte. For
     * example, type 259 (0x103) shifts to 1 and first deletes a queued row of type 3; if one
     * existed, the two cancel out and nothing is stored. Otherwise the cancel itself is queued
     * with its full type, 259. Types of 512 or more are never treated as cancels.
     */
    public boolean saveQueuedOperation(long uid, int type, long cid) {
        if (type < 1 || uid < 1 || cid < 1) return false;

        boolean result = false;

        //check取消操作，可删除之前的操作
        if ((type >> 8) == 1) {
            SQLiteDatabase sqliteDatabase = getWritableDatabase();
            int deleteCount = sqliteDatabase.delete("operation_queue", String.format("uid=%d AND type=%d AND cid=%d", uid, type & 0xff, cid), null);
            if (deleteCount > 0) {
                return true;
            }
        }

        SQLiteDatabase sqliteDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("uid", uid);
        contentValues.put("type", type);
        contentValues.put("cid", cid);
        contentValues.put("update_at", System.currentTimeMillis() / 1000);
        long ret = sqliteDatabase.replace("operation_queue", null, contentValues);
        if (ret >= 0) {
            result = true;
        }

        return result;
    }

    /**
     * A uid of 0 or below reads every user's queued rows. Rows whose type maps to an empty action
     * name are skipped, and the cids of the remaining rows are grouped under that name.
     */
    public Map<String, List<Long>> getQueuedCidsByType(long uid) {
        Map<String, List<Long>> map = new HashMap<>();

        SQLiteDatabase sqliteDatabase = getReadableDatabase();
        String whereStr = "";
        if (uid > 0) {
            whereStr = " WHERE uid=" + uid;
        }
        Cursor c = sqliteDatabase.rawQuery("SELECT * FROM operation_queue" + whereStr, null);
        if (c == null) {
            return map;
        }
        int type_i = c.getColumnIndex("type");
        int cid_i = c.getColumnIndex("cid");
        c.moveToFirst();
        while (!c.isAfterLast()) {
            String type = PostInteraction.actionName(c.getInt(type_i));
            if (!TextUtils.isEmpty(type)) {
                List<Long> list = map.get(type);
                if (list == null) {
                    list = new ArrayList<>();
                    map.put(type, list);
                }
                list.add(c.getLong(cid_i));
            }
            c.moveToNext();
        }
        c.close();
        return map;
    }

    /**
     * A uid of 0 or below leaves the where clause empty, so every user's queued rows are deleted;
     * returns true when any row was removed.
     */
    public boolean clearQueuedOperations(long uid) {
        SQLiteDatabase sqliteDatabase = getWritableDatabase();
        String whereStr = "";
        if (uid > 0) {
            whereStr = "uid=" + uid;
        }
        int deleteCount = sqliteDatabase.delete("operation_queue", whereStr, null);
        return deleteCount > 0;
    }
}
