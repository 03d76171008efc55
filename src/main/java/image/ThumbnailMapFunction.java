/*
 * RxJava mapping step that turns a URI string into a square, center-cropped thumbnail of side
 * size: ImageCompressor decodes a downsampled bitmap near that size, then ThumbnailUtils crops and
 * scales it.
 */
package image;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;

import io.reactivex.functions.Function;

import services.ImageCompressor;

/**
 * 把图片地址(content:// 或 file://)解码为 size x size 的居中裁剪缩略图
 */
public class ThumbnailMapFunction implements Function<String, Bitmap> {

    public final int size;

    public ThumbnailMapFunction(int size) {
        this.size = size;
    }

    @Override
    public Bitmap apply(String uri) throws Exception {
        Bitmap bitmap = ImageCompressor.decodeSampled(Uri.parse(uri), size, size);
        // OPTIONS_RECYCLE_INPUT recycles the intermediate decoded bitmap once the thumbnail is
        // made.
        return ThumbnailUtils.extractThumbnail(bitmap, size, size, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }
}
