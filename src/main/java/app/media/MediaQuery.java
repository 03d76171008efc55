/*
 * Queries the external MediaStore files table for images, videos and albums, and turns the rows
 * into entity objects. SelectionBuilder produces the WHERE text, queryMedia runs it in a form
 * chosen by SDK level, and listAlbums and listMedia read the cursor. From Q onward, items are
 * identified by a content URI built from _ID; older releases read the file path from DATA.
 * Grouping by bucket is done by the provider on R and later, injected into the selection below Q,
 * and counted by hand on Q itself.
 */
package app.media;

import static android.provider.MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
import static android.provider.MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.AppContext;

import cn.quavatro.imagepicker.entity.AlbumEntity;
import cn.quavatro.imagepicker.entity.ImageEntity;
import cn.quavatro.imagepicker.entity.MediaEntity;
import cn.quavatro.imagepicker.entity.VideoEntity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MediaQuery {

    /**
     * Content URI of the external files table. Appending an _ID gives the URI of one item.
     */
    public static final Uri FILES_URI = MediaStore.Files.getContentUri("external");

    /**
     * Used on Q and later. It has no DATA column, so entity paths stay null there.
     */
    public static final String[] PROJECTION_Q = new String[] {
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.MEDIA_TYPE,
            MediaStore.Files.FileColumns.DISPLAY_NAME,
            MediaStore.Files.FileColumns.BUCKET_ID,
            MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Files.FileColumns.MIME_TYPE,
            MediaStore.Files.FileColumns.DATE_MODIFIED,
            MediaStore.Files.FileColumns.SIZE,
            MediaStore.Files.FileColumns.DURATION,
            MediaStore.Files.FileColumns.WIDTH,
            MediaStore.Files.FileColumns.HEIGHT,
    };

    /**
     * Used below Q. It adds DATA so that entities can carry a file path.
     */
    public static final String[] PROJECTION_LEGACY = new String[] {
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.MEDIA_TYPE,
            MediaStore.Files.FileColumns.DISPLAY_NAME,
            MediaStore.Files.FileColumns.BUCKET_ID,
            MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Files.FileColumns.MIME_TYPE,
            MediaStore.Files.FileColumns.DATE_MODIFIED,
            MediaStore.Files.FileColumns.SIZE,
            MediaStore.Files.FileColumns.DURATION,
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.WIDTH,
            MediaStore.Files.FileColumns.HEIGHT,
    };

    /**
     * Album projection for Q and later. It has no count column, so counts are either worked out in
     * listAlbums or left unknown.
     */
    public static final String[] BUCKET_PROJECTION = new String[] {
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.BUCKET_ID,
            MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME,
    };

    /**
     * Album projection below Q. The COUNT aggregate is aliased c and read back by that name in
     * listAlbums; it only gives per-album counts when the query is grouped by bucket.
     */
    public static final String[] BUCKET_COUNT_PROJECTION = new String[] {
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.BUCKET_ID,
            MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Files.FileColumns.DATA,
            "COUNT(" + MediaStore.Files.FileColumns._ID + ") AS c",
    };

    /**
     * Collects filters and renders them as a MediaStore selection string. Fields left at null or
     * zero add no clause.
     */
    public static class SelectionBuilder {
        public List<Integer> mediaTypes;
        public long maxSize = 0;
        public String mimeType;
        public long maxDuration = 0;

        /**
         * With maxSize 0 and an empty mimeType, this yields just the image media type clause.
         */
        public static String imageSelection(String mimeType, long maxSize) {
            return new SelectionBuilder().addMediaType(MEDIA_TYPE_IMAGE).mimeType(mimeType).maxSize(maxSize).build();
        }

        public static String videoSelection(String mimeType, long maxSize, long maxDuration) {
            return new SelectionBuilder().addMediaType(MEDIA_TYPE_VIDEO).mimeType(mimeType).maxSize(maxSize).maxDuration(maxDuration).build();
        }

        /**
         * Adding a type twice keeps a duplicate, which build tolerates because it only checks
         * whether a type is present.
         */
        public SelectionBuilder addMediaType(int mediaType) {
            if (mediaTypes == null) {
                mediaTypes = new ArrayList<>();
            }
            mediaTypes.add(mediaType);
            return this;
        }

        /**
         * The parameter is an Integer, so List.remove matches by value; an int argument would be
         * treated as a position.
         */
        public SelectionBuilder removeMediaType(Integer mediaType) {
            if (mediaTypes != null) {
                mediaTypes.remove(mediaType);
            }
            return this;
        }

        public SelectionBuilder maxSize(long maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        public SelectionBuilder mimeType(String mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        public SelectionBuilder maxDuration(long maxDuration) {
            this.maxDuration = maxDuration;
            return this;
        }

        /**
         * Only image and video types produce a type clause, and maxDuration applies only to
         * videos. For example, image plus video with maxDuration 30000, maxSize 1048576 and
         * mimeType image/jpeg gives (media_type=1 OR (media_type=3 AND duration<=30000)) AND
         * _size<=1048576 AND mime_type=='image/jpeg'. With nothing set, the result is an empty
         * string.
         */
        public String build() {
            StringBuffer selection = new StringBuffer();
            if (mediaTypes != null && mediaTypes.size() > 0) {
                boolean hasVideo = mediaTypes.indexOf(MEDIA_TYPE_VIDEO) >= 0;
                boolean hasImage = mediaTypes.indexOf(MEDIA_TYPE_IMAGE) >= 0;
                if (hasVideo && hasImage) {
                    selection.append(
                            "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MEDIA_TYPE_IMAGE
                                    + " OR (" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MEDIA_TYPE_VIDEO
                                    + (maxDuration > 0 ? " AND " + MediaStore.Files.FileColumns.DURATION + "<=" + maxDuration : "")
                                    + "))");
                } else if (hasImage) {
                    selection.append(MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MEDIA_TYPE_IMAGE);
                } else if (hasVideo) {
                    selection.append(
                            MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MEDIA_TYPE_VIDEO
                                    + (maxDuration > 0 ? " AND " + MediaStore.Files.FileColumns.DURATION + "<=" + maxDuration : "")
                    );
                }
            }
            if (maxSize > 0) {
                if (selection.length() > 0) {
                    selection.append(" AND ");
                }
                selection.append(MediaStore.Files.FileColumns.SIZE + "<=" + maxSize);
            }
            if (!TextUtils.isEmpty(mimeType)) {
                if (selection.length() > 0) {
                    selection.append(" AND ");
                }
                // Single quotes are doubled, which is how SQL writes a quote inside a string
                // literal.
                selection.append(MediaStore.Files.FileColumns.MIME_TYPE + "=='" + mimeType.replace("'", "''") + "'");
            }
            return selection.toString();
        }

    }

    /**
     * Checks that a picked item still exists. From Q it opens a read descriptor on the item's URI;
     * before Q it tests the file path. A null entity, a missing context, or no usable uri, id or
     * path all count as missing.
     */
    public static boolean fileExists(MediaEntity file) {

        if (file == null) {
            return false;
        }
        Uri fileUri = null;
        boolean exists = true;
        Context context = AppContext.getContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (!TextUtils.isEmpty(file.getUri())) {
                fileUri = Uri.parse(file.getUri());
            } else if (file.getId() > 0) {
                // With no stored uri, the URI is rebuilt from a positive id; for example, id 42
                // gives the files URI plus /42.
                fileUri = MediaQuery.FILES_URI.buildUpon().appendPath(String.valueOf(file.getId())).build();
            }
            if (fileUri != null && context != null) {
                ParcelFileDescriptor descriptor = null;
                try {
                    // Opening the file for reading is the existence test. The descriptor is closed
                    // in finally, and a failure to close is ignored.
                    descriptor = context.getContentResolver().openFileDescriptor(fileUri, "r");
                    if (descriptor == null || descriptor.getFileDescriptor() == null) {
                        exists = false;
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    exists = false;
                } finally {
                    if (descriptor != null) {
                        try {
                            descriptor.close();
                        } catch (IOException e) {

                        }
                    }
                }
            } else {
                exists = false;
            }
        } else {
            if (!TextUtils.isEmpty(file.getPath())) {
                exists = new File(file.getPath()).exists();
            } else {
                exists = false;
            }
        }
        return exists;
    }

    /**
     * A null path gives null; otherwise the URI comes from AppContext.getUriForFile.
     */
    public static Uri toMediaUri(String path) {
        return path == null ? null : AppContext.getUriForFile(new File(path));
    }

    /**
     * Packs SQL pieces into ContentResolver query arguments, returning null when none is set.
     * Limit and offset share one value: limit 20 with offset 40 gives 20 offset 40. The offset is
     * dropped when limit is zero or less.
     */
    public Bundle buildQueryArgs(String selection, String[] args, String sortOrder, String groupBy, String having, int limit, int offset) {
        if (selection == null && args == null && sortOrder == null && groupBy == null && having == null && limit <= 0) {
            return null;
        }
        Bundle queryArgs = new Bundle();
        if (selection != null) {
            queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selection);
        }
        if (args != null) {
            queryArgs.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, args);
        }
        if (sortOrder != null) {
            queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, sortOrder);
        }
        if (groupBy != null) {
            queryArgs.putString(ContentResolver.QUERY_ARG_SQL_GROUP_BY, groupBy);
        }
        if (having != null) {
            queryArgs.putString(ContentResolver.QUERY_ARG_SQL_HAVING, having);
        }
        if (limit > 0) {
            queryArgs.putString(ContentResolver.QUERY_ARG_SQL_LIMIT, limit + " offset " + offset);
        }
        return queryArgs;
    }


    /**
     * Runs the files query in the form suited to the SDK level; a null context gives null. From R
     * the pieces go in a Bundle, so grouping, having and limit are passed as query arguments.
     */
    public Cursor queryMedia(Context context, String[] projection, String selection, String order, String groupBy, String having, int limit, int offset) {
        if (context == null) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return context.getContentResolver().query(MediaQuery.FILES_URI, projection, buildQueryArgs(selection, null, order, groupBy, having, limit, offset), null);
        } else {
            // Below R, except on Q, GROUP BY has no argument of its own, so it is appended after
            // the selection and relies on the provider wrapping the selection in parentheses. For
            // example, media_type=1 with groupBy bucket_id becomes media_type=1) group by
            // (bucket_id. On Q this step is skipped and the results are not grouped.
            if (groupBy != null && Build.VERSION.SDK_INT != Build.VERSION_CODES.Q) {
                if (TextUtils.isEmpty(selection)) {
                    // An empty selection gets a condition that is always true, so the injected
                    // clause still has something before it.
                    selection = "0=0";
                }
                if (TextUtils.isEmpty(having)) {
                    selection += ") group by (" + groupBy;
                } else {
                    selection += ") group by " + groupBy + " having (" + having;
                }
            }
            String orderLimited = order;
            if (limit > 0) {
                // The limit rides on the sort order string, for example _id desc limit 20 offset
                // 0.
                orderLimited += " limit " + limit + " offset " + offset;
            }
            return context.getContentResolver().query(MediaQuery.FILES_URI, projection, selection, null, orderLimited);
        }
    }

    public List<AlbumEntity> queryMediaItems(Context context, String selection) {
        List<AlbumEntity> result = new ArrayList<>();
        if (context == null) {
            return result;
        }
        Cursor cursor = context.getContentResolver().query(
                MediaQuery.FILES_URI,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? PROJECTION_Q : PROJECTION_LEGACY,
                selection,
                new String[0],
                MediaStore.Files.FileColumns._ID + " DESC"
        );
        if (cursor == null) {
            return result;
        }
        cursor.close();

        return result;
    }

    /**
     * Lists albums newest first by _ID, in one of three ways depending on SDK level, and always
     * closes the cursor. The selection narrows which files count toward an album.
     */
    public ArrayList<AlbumEntity> listAlbums(String selection) {
        Context context = AppContext.getContext();
        ArrayList<AlbumEntity> list = new ArrayList<>();
        Cursor cursor = queryMedia(
                context,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? BUCKET_PROJECTION : BUCKET_COUNT_PROJECTION,
                selection,
                MediaStore.Files.FileColumns._ID + " desc",
                MediaStore.Files.FileColumns.BUCKET_ID,
                null,
                0, 0
        );
        if (cursor == null) {
            return list;
        }
        if (cursor.moveToFirst()) {
            // getColumnIndex gives -1 for an absent column, such as c and DATA from Q on. Those
            // indexes are only read in the branch below Q.
            int albumCountIndex = cursor.getColumnIndex("c");
            int idIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns._ID);
            int dataIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
            int pathIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.BUCKET_ID);
            int nameIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME);
            do {
                int bid = cursor.getInt(pathIndex);
                // On Q the query is not grouped, so each row is one file. The first row of a
                // bucket creates the album with that row's URI, and every row adds one to its
                // count. For example, rows in buckets 5, 5 and 7 give album 5 with count 2 and
                // album 7 with count 1.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                    // 这里执行数量累加
                    AlbumEntity album;
                    // An AlbumEntity built from only the bucket id is used as the lookup key for
                    // indexOf.
                    int index = list.indexOf(new AlbumEntity(bid, null));
                    if (index >= 0) {
                        album = list.get(index);
                    } else {
                        String uri = FILES_URI.buildUpon().appendPath(String.valueOf(cursor.getInt(idIndex))).build().toString();
                        album = new AlbumEntity(bid, cursor.getString(nameIndex), 0, null, uri);
                        list.add(album);
                    }
                    album.setCount(album.getCount() + 1);
                } else {
                    // From R the provider has already grouped the rows, so each row is one album.
                    // Its count is -1 because BUCKET_PROJECTION has no count column.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        String uri = FILES_URI.buildUpon().appendPath(String.valueOf(cursor.getInt(idIndex))).build().toString();
                        list.add(new AlbumEntity(bid, cursor.getString(nameIndex), -1, null, uri));
                    } else {
                        // Below Q the grouped row supplies the count from c and a path from DATA,
                        // with no URI.
                        list.add(new AlbumEntity(bid, cursor.getString(nameIndex), cursor.getInt(albumCountIndex), cursor.getString(dataIndex), null));
                    }
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * Returns one page of media in the given order, using limit and offset as queryMedia does.
     * Only rows whose media type is image or video become entities; all other rows are skipped.
     */
    public ArrayList<MediaEntity> listMedia(String selection, String order, int limit, int offset) {
        Context context = AppContext.getContext();
        ArrayList<MediaEntity> list = new ArrayList<>();
        Cursor cursor = queryMedia(
                context,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? PROJECTION_Q : PROJECTION_LEGACY,
                selection,
                order,
                null,
                null,
                limit,
                offset
        );
        if (cursor == null) {
            return list;
        }
        if (cursor.moveToFirst()) {
            int idIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns._ID);
            int nameIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME);
            int dateIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_MODIFIED);
            int typeIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE);
            int mimeIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE);
            int sizeIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE);
            int durationIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DURATION);
            int widthIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.WIDTH);
            int heightIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.HEIGHT);
            int dataIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
            do {
                int mediaType = cursor.getInt(typeIndex);
                String mimeType = cursor.getString(mimeIndex);
                long id = cursor.getLong(idIndex);
                MediaEntity mediaEntity = null;
                String path = null;
                String uri = null;
                // From Q the entity gets a content URI and a null path; below Q it gets the DATA
                // path and a null URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    uri = FILES_URI.buildUpon().appendPath(String.valueOf(id)).build().toString();
                } else {
                    if (dataIndex >= 0) {
                        path = cursor.getString(dataIndex);
                    }
                }
                if (mediaType == MEDIA_TYPE_IMAGE) {
                    mediaEntity = new ImageEntity(
                            id,
                            cursor.getString(nameIndex),
                            path,
                            mimeType,
                            uri,
                            cursor.getLong(sizeIndex),
                            cursor.getLong(dateIndex),
                            cursor.getInt(widthIndex),
                            cursor.getInt(heightIndex)
                    );
                    list.add(mediaEntity);
                } else if (mediaType == MEDIA_TYPE_VIDEO) {
                    // Videos also carry their duration, while images get only width and height.
                    mediaEntity = new VideoEntity(
                            id,
                            cursor.getString(nameIndex),
                            path,
                            mimeType,
                            uri,
                            cursor.getLong(sizeIndex),
                            cursor.getLong(dateIndex),
                            cursor.getInt(widthIndex),
                            cursor.getInt(heightIndex),
                            cursor.getLong(durationIndex)
                    );
                    list.add(mediaEntity);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

}
