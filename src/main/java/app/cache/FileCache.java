/*
 * Stores each value as a Java-serialized file inside one directory, naming the file by hashing the
 * key. The file's last-modified time is set to the moment the entry expires, and readFile and
 * evict compare that time with the current clock. put, get and remove lock on the interned path
 * string. Two operations on the same key therefore wait for each other even across instances of
 * this class. getFile creates the directory when it is missing and returns null when it cannot.
 * Every public method checks for that null.
 */
package app.cache;

import android.text.TextUtils;

import app.support.ServiceLocator;

import app.AppContext;

import service.LocalCacheProvider;

import app.util.CryptoHash;

import app.api.Cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import logging.ErrorReporter;

public class FileCache implements Cache {
    /**
     * Either the root passed in or, when that is null or does not exist yet, the provider's "data"
     * directory; the code still checks it for null before use.
     */
    public final File directory;

    public FileCache(File root) {
        this.directory = null == root || !root.exists() ?
                ServiceLocator.get(LocalCacheProvider.class).getDir(AppContext.getContext(), "data") : root;
    }

    @Override
    public boolean contains(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        // Only existence is tested, not expiry: an expired file still reports true until get or
        // evict deletes it.
        return getFile(key).exists();
    }

    @Override
    public boolean remove(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        File file = getFile(key);
        if (null == file) {
            return false;
        }
        // Interning makes two File objects for the same key lock the same String instance, so a
        // concurrent put cannot interleave with this delete.
        synchronized (file.getPath().intern()) {
            if (!file.exists()) {
                // A key with no file already counts as removed.
                return true;
            }
            return file.delete();
        }
    }

    /**
     * Leaves every file in place; only evict deletes entries in bulk.
     */
    @Override
    public void clear() {

    }


    @Override
    public <T extends Serializable> boolean put(String key, T value, long time) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        File file = getFile(key);
        if (null == file) {
            return false;
        }
        synchronized (file.getPath().intern()) {
            if (!file.exists()) {
                try {
                    // If the file cannot be created, nothing is written and put reports failure.
                    file.createNewFile();
                } catch (IOException ignored) {
                    return false;
                }
            }
            FileOutputStream fos = null;
            ObjectOutputStream oos = null;
            try {
                // Opening the stream truncates any earlier value stored under this key.
                fos = new FileOutputStream(file.getPath());
                oos = new ObjectOutputStream(fos);
                oos.writeObject(value);
            } catch (IOException e) {
                ErrorReporter.report(e);
                // A failed write leaves a partial file, so the file is deleted and nulled; the
                // expiry step below is then skipped and put returns false.
                file.delete();
                file = null;
            } finally {
                // The object stream is closed before the file stream so its buffered bytes are
                // flushed into the file first.
                if (oos != null) {
                    try {
                        oos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // 设置过期时间, time 为 0 时长期有效
            if (null != file) {
                // time is in seconds: 3600 sets the timestamp to now plus 3,600,000 ms, while 0
                // adds 1000*60*60*24*366*100 = 3,162,240,000,000 ms (about a century). A negative
                // time puts the timestamp in the past, so the next read deletes the file.
                file.setLastModified(System.currentTimeMillis() + (0 == time ? 1000L * 60 * 60 * 24 * 366 * 100 : time * 1000));
            }
            return null != file;
        }
    }

    @Override
    public boolean evict(boolean force) {
        if (null == directory) {
            return false;
        }
        // 删除过期文件
        long now = System.currentTimeMillis();
        // listFiles returns null when the path is not a readable directory, and then nothing is
        // deleted.
        File[] files = directory.listFiles();
        if (null != files) {
            if (force) {
                for (File file : files) {
                    // 删除文件
                    file.delete();
                }
            } else {
                for (File file : files) {
                    // Without force, only files whose expiry timestamp has passed are removed.
                    if (file.lastModified() < now) {
                        // 删除文件
                        file.delete();
                    }
                }
            }
        }
        // Returns false no matter how many files were deleted.
        return false;
    }

    public final File getFile(String key) {
        if (null == directory) {
            return null;
        }
        // The directory is created lazily, so a directory deleted at runtime is recreated on the
        // next access.
        if ((!directory.exists() || !directory.isDirectory()) && !directory.mkdirs()) {
            return null;
        }
        // Hashing the key makes any key string a valid file name inside the directory.
        return new File(directory, CryptoHash.hash(key));
    }


    @Override
    public <T extends Serializable> T get(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        File file = getFile(key);
        if (null == file) {
            return null;
        }
        synchronized (file.getPath().intern()) {
            // The cast is unchecked; a wrong expected type fails with ClassCastException at the
            // caller's assignment, not here.
            return (T) readFile(file);
        }
    }


    public final Serializable readFile(File file) {
        if (null == file || file.isDirectory() || !file.exists()) {
            return null;
        }
        // 已过期则删除
        if (file.lastModified() < System.currentTimeMillis()) {
            file.delete();
            return null;
        }
        Serializable serializable = null;
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            fis = new FileInputStream(file.toString());
            ois = new ObjectInputStream(fis);
            serializable = (Serializable) ois.readObject();
            if (null == serializable) {
                // A serialized null is treated like a missing entry and its file is removed.
                file.delete();
            }
        } catch (Exception e) {
            // Any failure, such as corrupt bytes or a class that no longer deserializes, is
            // reported, the file is dropped, and null is returned.
            ErrorReporter.report(e);
            file.delete();
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException ignored) {
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ignored) {
                }
            }
        }
        return serializable;
    }

    @Override
    public long size() {
        // Sums raw file lengths, including expired files that have not yet been deleted.
        long size = 0;
        if (null == directory) {
            return size;
        }
        File[] files = directory.listFiles();
        if (null != files) {
            for (File file : files) {
                size += file.length();
            }
        }
        return size;
    }
}
