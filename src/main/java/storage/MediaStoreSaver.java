/*
 * Copies an image file into the shared media collection and returns its content Uri, or null on
 * any rejection or failure. From Android Q it inserts a pending MediaStore row under
 * RELATIVE_PATH, streams the file into it, then clears the pending flag; earlier versions copy the
 * file into that folder of external storage and insert a row pointing at the copy. Both paths
 * share one copy helper and one catch block that logs the error.
 */
package storage;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import logging.ErrorReporter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;

/**
 * 把文件保存到系统媒体库(相册)
 */
public class MediaStoreSaver {

    private static final int TYPE_IMAGE = 1;

    public MediaStoreSaver() {
    }

    /**
     * type 为媒体类型, 目前只有 TYPE_IMAGE; relativeDir 为相对外部存储根目录的目录, 如 Pictures/xxx.
     * 成功时返回媒体库中的地址, 失败时返回 null
     */
    public Uri saveImage(Context context, int type, File file, String relativeDir) {
        if (context == null || type != TYPE_IMAGE || file == null || !file.isFile()) {
            return null;
        }
        ContentResolver resolver = context.getContentResolver();
        // A name the guess cannot map, e.g. one without an extension, falls back to image/jpeg
        // below.
        String mime = URLConnection.guessContentTypeFromName(file.getName());
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, mime == null ? "image/jpeg" : mime);
        Uri uri = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativeDir);
                // The row stays pending, hidden from other apps, until the update below clears
                // IS_PENDING after the bytes are written.
                values.put(MediaStore.MediaColumns.IS_PENDING, 1);
                uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (uri == null) {
                    return null;
                }
                // openOutputStream can return null; copy turns that into an IOException so the
                // catch block deletes the pending row.
                try (InputStream in = new FileInputStream(file); OutputStream out = resolver.openOutputStream(uri)) {
                    copy(in, out);
                }
                ContentValues done = new ContentValues();
                done.put(MediaStore.MediaColumns.IS_PENDING, 0);
                resolver.update(uri, done, null, null);
            } else {
                File dir = new File(Environment.getExternalStorageDirectory(), relativeDir);
                if (!dir.isDirectory() && !dir.mkdirs()) {
                    return null;
                }
                File target = new File(dir, file.getName());
                // Skips the copy when the file already sits at the target path, since opening the
                // output would truncate the input; otherwise a file of that name is overwritten.
                if (!target.getAbsolutePath().equals(file.getAbsolutePath())) {
                    try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(target)) {
                        copy(in, out);
                    }
                }
                values.put(MediaStore.MediaColumns.DATA, target.getAbsolutePath());
                uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            return uri;
        } catch (Exception e) {
            ErrorReporter.error("saveImage failed: " + file, e);
            // Only on Q and later is a row inserted before the copy, so only there can a failure
            // leave a half-written row to delete.
            if (uri != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                resolver.delete(uri, null, null);
            }
            return null;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        if (out == null) {
            throw new IOException("No output stream");
        }
        byte[] buffer = new byte[8192];
        int n;
        // read returns -1 at end of stream; with a non-empty buffer it does not return 0, so the
        // loop ends only at end of stream.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }
}
