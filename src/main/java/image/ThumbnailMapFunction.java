package image;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;

import app.AppContext;

import io.reactivex.functions.Function;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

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
        ContentResolver resolver = AppContext.getContext().getContentResolver();
        Uri source = Uri.parse(uri);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = open(resolver, source)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        int sample = 1;
        while (options.outWidth / (sample * 2) >= size && options.outHeight / (sample * 2) >= size) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap;
        try (InputStream in = open(resolver, source)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) {
            throw new IOException("Cannot decode " + uri);
        }
        return ThumbnailUtils.extractThumbnail(bitmap, size, size, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    private static InputStream open(ContentResolver resolver, Uri uri) throws FileNotFoundException {
        InputStream in = resolver.openInputStream(uri);
        if (in == null) {
            throw new FileNotFoundException(uri.toString());
        }
        return in;
    }
}
