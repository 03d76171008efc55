/*
 * Gets local files for share media, copying http or content uris into a cache folder, and decodes
 * images at reduced size for thumbnails. toFile and getPath go through copyToCache, which names
 * cached copies by a hash of the uri so a uri fetched once is reused. thumbnail combines
 * decodeBitmap with scaling and JPEG compression. File and network work runs on the calling
 * thread.
 */
package social.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import app.AppContext;
import app.util.CryptoHash;

import cn.quavatro.social.media.BaseMedia;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import logging.ErrorReporter;

import services.ImageCompressor;

/**
 * 分享与评论用的图片工具: 取得本地文件、缩略图与缩小解码
 */
public class ImageUtils {

    /**
     * 取得媒体的本地文件: 存在的本地路径直接使用, 地址(http、content、file)复制到缓存目录 social 下.
     * 会访问网络, 需在后台线程调用
     *
     * @param maxSize 大于 0 时, 超过此字节数的文件视为无效
     * @return 本地文件, 取得失败或超过大小时为 null
     */
    public static File toFile(BaseMedia.Source source, long maxSize) {
        if (source == null) {
            return null;
        }
        File file = null;
        // An existing local path wins over the uri; a path that is not an existing file falls
        // through to the uri.
        if (!TextUtils.isEmpty(source.getPath()) && new File(source.getPath()).isFile()) {
            file = new File(source.getPath());
        } else if (!TextUtils.isEmpty(source.getUri())) {
            file = copyToCache(source.getUri());
        }
        // The limit also applies to existing local files; maxSize 0 or below disables it, while
        // e.g. 1048576 rejects a 2097152-byte file.
        if (file == null || (maxSize > 0 && file.length() > maxSize)) {
            return null;
        }
        return file;
    }

    /**
     * 地址对应的本地路径, 取得失败时为 null
     */
    public static String getPath(String uri) {
        // maxSize 0 means no size limit here.
        File file = toFile(new BaseMedia.Source(null, uri), 0L);
        return file == null ? null : file.getAbsolutePath();
    }

    /**
     * 缩放到 size x size 以内的 JPEG 数据, 解码失败时为 null
     */
    public static byte[] thumbnail(String path, int size) {
        // A power-of-two reduced decode keeps memory low; scaleDown then brings the result within
        // size.
        Bitmap bitmap = decodeBitmap(path, size, size);
        if (bitmap == null) {
            return null;
        }
        bitmap = ImageCompressor.scaleDown(bitmap, size, size);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Compressed as JPEG at quality 85, then the bitmap is recycled since only the bytes are
        // returned.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        bitmap.recycle();
        return out.toByteArray();
    }

    /**
     * 按 2 的倍数缩小解码, 使宽高不小于 width x height 的最小尺寸
     *
     * @return 解码失败时为 null
     */
    public static Bitmap decodeBitmap(String path, int width, int height) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only pass reads the dimensions without allocating pixels; a file that cannot
        // be decoded leaves them non-positive.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // Doubles the sample while the next halving still meets both targets; e.g. 4000x3000 at
        // 500x500: sample 2 passes (2000x1500), 4 passes (1000x750), 8 would give 375 height, so
        // the sample stays 4.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        // Fresh options so inJustDecodeBounds is no longer set for the real decode.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Returns the cached copy for the uri, downloading it when it starts with http and reading it
     * through the content resolver otherwise; null on any failure.
     */
    private static File copyToCache(String uri) {
        Context context = AppContext.getContext();
        File dir = new File(context.getCacheDir(), "social");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // The name is a hash of the whole uri, so the same uri always maps to the same cache file.
        File file = new File(dir, CryptoHash.hash(uri));
        // A non-empty existing copy is reused without fetching again; an empty one is fetched
        // again.
        if (file.isFile() && file.length() > 0) {
            return file;
        }
        HttpURLConnection connection = null;
        InputStream in = null;
        try {
            // Any uri starting with http, https included, goes to the network; others go to the
            // content resolver.
            if (uri.startsWith("http")) {
                connection = (HttpURLConnection) new URL(uri).openConnection();
                // Waits up to 15 s to connect and 30 s between reads.
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(30000);
                // Any status other than 200 gives null.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                in = connection.getInputStream();
            } else {
                in = context.getContentResolver().openInputStream(Uri.parse(uri));
            }
            if (in == null) {
                return null;
            }
            // Data goes to a .tmp sibling and is renamed only after a full copy, so an interrupted
            // transfer never leaves a file under the cached name that the reuse check would
            // accept.
            File temp = new File(dir, file.getName() + ".tmp");
            try (OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            // A failed rename gives null.
            return temp.renameTo(file) ? file : null;
        } catch (Exception e) {
            // Errors are reported and turn into null.
            ErrorReporter.report(e);
            return null;
        } finally {
            // The stream and the connection are closed on every path, success or failure.
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception ignored) {
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
