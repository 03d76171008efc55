/*
 * Base for content safety checkers. The constructor validates parameters through the subclass's
 * checkParams before keeping a copy, and subclasses implement the text and image checks.
 * compressImage gives subclasses a size-bounded JPEG copy of an image to upload.
 */
package contentcheck;

import android.graphics.Bitmap;
import android.net.Uri;

import app.AppContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import logging.ErrorReporter;

import services.ImageCompressor;

/**
 * 内容安全检查的基类: 构造时校验参数, 子类实现文字与图片的检查(返回 true 表示通过)
 */
public abstract class BaseContentChecker {

    public final Map<String, String> params;

    public BaseContentChecker(Map<String, String> params) throws Exception {
        // Runs in the base constructor, before subclass fields are initialised, so checkParams
        // must rely only on its argument. A thrown exception aborts construction.
        checkParams(params);
        // Copies the map, so later changes to the caller's map do not affect this checker.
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
            // Decodes a sampled image and then scales it to fit within maxWidth by maxHeight.
            Bitmap bitmap = ImageCompressor.scaleDown(ImageCompressor.decodeSampled(uri, maxWidth, maxHeight), maxWidth, maxHeight);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            int quality = 90;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
            // Steps quality 90, 80 … down to 10; at 10 the loop stops even if the bytes still
            // exceed maxSize, so the file may be larger than requested.
            while (bytes.size() > maxSize && quality > 10) {
                quality -= 10;
                bytes.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
            }
            // The bitmap is not needed once the JPEG bytes are held in memory.
            bitmap.recycle();
            File file = File.createTempFile("check_", ".jpg", AppContext.get().getCacheDir());
            try (FileOutputStream out = new FileOutputStream(file)) {
                bytes.writeTo(out);
            }
            return file;
        } catch (Exception e) {
            // Any decode, compress or write failure is reported and returns null.
            ErrorReporter.report("图片压缩失败", e);
            return null;
        }
    }
}
