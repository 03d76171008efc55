/*
 * Decodes a region given as fractions of the image from a stream. It first lets the decoder sample
 * down by powers of two, then scales the result so its longer side fits maxSize. The region
 * decoder is always recycled in finally, and the stream is not closed here.
 */
package image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;

import java.io.IOException;
import java.io.InputStream;

/**
 * 从原图中解码一块区域
 */
public final class RegionDecoder {

    private RegionDecoder() {
    }

    /**
     * left/top/right/bottom 为区域相对原图宽高的比例(0~1); 结果的长边不超过 maxSize(maxSize 小于1时不缩放).
     * 区域为空时返回 null
     */
    public static Bitmap decodeFraction(InputStream is, float left, float top, float right, float bottom, int maxSize) throws IOException {
        BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(is, false);
        try {
            int width = decoder.getWidth();
            int height = decoder.getHeight();
            // Fractions become pixels, e.g. a 1000x800 image with 0.1, 0.2, 0.6, 0.7 gives
            // Rect(100, 160, 600, 560).
            Rect rect = new Rect(Math.round(left * width), Math.round(top * height), Math.round(right * width), Math.round(bottom * height));
            // intersect clips the rect to the image, so a right fraction of 1.2 is cut to the
            // image width; a rect outside the image or empty after clipping gives null.
            if (!rect.intersect(0, 0, width, height) || rect.isEmpty()) {
                return null;
            }
            int longSide = Math.max(rect.width(), rect.height());
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // Doubles the sample while the halved side would still reach maxSize: long side 4000
            // and maxSize 1000 gives 2, then 4, then stops, since 4000/8=500 is below 1000.
            while (maxSize > 0 && longSide / (options.inSampleSize * 2) >= maxSize) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap = decoder.decodeRegion(rect, options);
            // The sampled bitmap can still be larger than maxSize, e.g. long side 1500 and maxSize
            // 1000 keeps sample 1, because 750 < 1000, so the next step scales it.
            if (bitmap == null || maxSize < 1 || Math.max(bitmap.getWidth(), bitmap.getHeight()) <= maxSize) {
                return bitmap;
            }
            // For 1500x900 and maxSize 1000, scale is 0.667 and the result is 1000x600;
            // Math.max(1, ...) keeps each side at least 1 pixel.
            float scale = maxSize * 1.0f / Math.max(bitmap.getWidth(), bitmap.getHeight());
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
                    Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            // createScaledBitmap may return its input, which must not be recycled then.
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            return scaled;
        } finally {
            decoder.recycle();
        }
    }
}
