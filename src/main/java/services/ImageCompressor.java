/*
 * Shrinks an image read from a Uri and writes it to a file in two stages. decodeSampled reads the
 * bounds, then decodes at the largest power-of-two sample that keeps both sides at or above the
 * limits. scaleDown then resizes that bitmap proportionally to fit inside them. compress chains
 * the two, owns the resulting bitmap and recycles it once writing ends.
 */
package services;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import app.AppContext;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片压缩: 解码源图, 等比缩小到 maxWidth x maxHeight 以内, 按格式和质量写入目标文件
 */
public class ImageCompressor {

    public ImageCompressor() {
    }

    /**
     * source 为 content:// 或 file:// 地址; 成功写入时返回 true
     */
    public boolean compress(Uri source, File target, int maxWidth, int maxHeight, int quality, Bitmap.CompressFormat format) throws IOException {
        // The sampled decode only gets near the target cheaply; the exact fit comes from
        // scaleDown. scaleDown may recycle the decoded bitmap, so the variable must be reassigned.
        Bitmap bitmap = decodeSampled(source, maxWidth, maxHeight);
        bitmap = scaleDown(bitmap, maxWidth, maxHeight);
        try (OutputStream out = new FileOutputStream(target)) {
            return bitmap.compress(format, quality, out);
        } finally {
            // Runs even when writing throws, so no bitmap from this call outlives it.
            bitmap.recycle();
        }
    }

    /**
     * 等比缩小到 maxWidth x maxHeight 以内, 缩小时回收原图
     */
    public static Bitmap scaleDown(Bitmap bitmap, int maxWidth, int maxHeight) {
        // The smaller ratio keeps both sides in bounds. Example: 2000x1500 into 1080x1080 gives
        // min(0.54, 0.72) = 0.54, so the result is 1080x810.
        float scale = Math.min(maxWidth * 1.0f / bitmap.getWidth(), maxHeight * 1.0f / bitmap.getHeight());
        // Never enlarges: an image already inside the box comes back as the same instance.
        if (scale >= 1) {
            return bitmap;
        }
        // Math.max(1, ...) keeps a very thin image from rounding a side down to zero.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
                Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        // createScaledBitmap can return the input itself, and that instance must not be recycled
        // here.
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    /**
     * 按 2 的倍数缩小解码, 结果不小于 width x height
     */
    public static Bitmap decodeSampled(Uri source, int width, int height) throws IOException {
        ContentResolver resolver = AppContext.getContext().getContentResolver();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills only outWidth and outHeight and allocates no pixels. The stream is
        // consumed by it, so a fresh one is opened for the real decode.
        options.inJustDecodeBounds = true;
        try (InputStream in = open(resolver, source)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        int sample = 1;
        // Example: a 4000x3000 image with limits 1080x1080. Halving once gives 2000x1500, still at
        // least 1080 on both sides, so sample becomes 2. Halving again gives 1000, which is below
        // 1080, so the loop stops and the decode is 2000x1500.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap;
        try (InputStream in = open(resolver, source)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        // A null result means the data could not be decoded, and it is turned into an IOException
        // for the caller.
        if (bitmap == null) {
            throw new IOException("Cannot decode " + source);
        }
        return bitmap;
    }

    private static InputStream open(ContentResolver resolver, Uri uri) throws FileNotFoundException {
        // openInputStream can return null. Turning that into FileNotFoundException lets both
        // try-with-resources blocks assume a real stream.
        InputStream in = resolver.openInputStream(uri);
        if (in == null) {
            throw new FileNotFoundException(String.valueOf(uri));
        }
        return in;
    }
}
