package contentcheck;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import app.AppContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import logging.ErrorReporter;

/**
 * 内容安全检查的基类: 构造时校验参数, 子类实现文字与图片的检查(返回 true 表示通过)
 */
public abstract class BaseContentChecker {

    public final Map<String, String> params;

    public BaseContentChecker(Map<String, String> params) throws Exception {
        checkParams(params);
        this.params = new HashMap<>(params);
    }

    /**
     * 参数不完整时抛出异常
     */
    public abstract void checkParams(Map<String, String> params) throws Exception;

    public abstract boolean checkImage(Uri filePath);

    public abstract boolean checkText(String text);

    public String getParam(String name) {
        return params.get(name);
    }

    /**
     * 把图片缩小到 maxWidth x maxHeight 以内, 再降低 JPEG 质量直到不超过 maxSize 字节, 写入缓存目录的临时文件.
     *
     * @return 临时文件(用完由调用者删除), 读取或写入失败时为 null
     */
    public File compressImage(Uri uri, int maxWidth, int maxHeight, long maxSize) {
        if (uri == null) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = AppContext.get().getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int sample = 1;
            while (options.outWidth / (sample * 2) >= maxWidth || options.outHeight / (sample * 2) >= maxHeight) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap bitmap;
            try (InputStream in = AppContext.get().getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            if (bitmap == null) {
                return null;
            }
            float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
            if (scale < 1f) {
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                        Math.max(1, (int) (bitmap.getHeight() * scale)), true);
                if (scaled != bitmap) {
                    bitmap.recycle();
                    bitmap = scaled;
                }
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            int quality = 90;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
            while (bytes.size() > maxSize && quality > 10) {
                quality -= 10;
                bytes.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
            }
            bitmap.recycle();
            File file = File.createTempFile("check_", ".jpg", AppContext.get().getCacheDir());
            try (FileOutputStream out = new FileOutputStream(file)) {
                bytes.writeTo(out);
            }
            return file;
        } catch (Exception e) {
            ErrorReporter.report("图片压缩失败", e);
            return null;
        }
    }
}
