/*
 * Uploads the images of a post one at a time and maps each to an Icon. Each image is first written
 * to a temporary file, copied byte for byte for a GIF or recompressed otherwise. That file is
 * named by its content digest and handed to the icon uploader. The temp file is removed once the
 * upload ends, whether it succeeded or failed.
 */
package upload;

import android.graphics.Bitmap;
import android.net.Uri;

import app.AppContext;
import app.support.ServiceLocator;
import app.util.CryptoHash;

import cn.quavatro.core.bean.common.Icon;
import cn.quavatro.imagepicker.entity.MediaEntity;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import service.LocalCacheProvider;

import services.ImageCompressor;

import uploadapi.Uploader;

import uploadmodel.UploadResult;

/**
 * 发布动态的图片上传: GIF(不超过 2MB)原样上传, 其它图片压缩为 1080x1920 以内的 JPEG(质量 80).
 * 文件按内容摘要命名, 前三个字符为目录
 */
public class IconUploader {

    /**
     * 在 io 线程依次上传, 全部成功时发出与图片顺序相同的 Icon 列表, 任何一张失败时报错
     */
    public Observable<List<Icon>> upload(final List<? extends MediaEntity> images) {
        // fromCallable defers all work until subscription and runs it on the io scheduler.
        return Observable.fromCallable(() -> uploadAll(images)).subscribeOn(Schedulers.io());
    }

    public List<Icon> uploadAll(List<? extends MediaEntity> images) throws Exception {
        Uploader uploader = UploadFactory.create("icon");
        List<Icon> icons = new ArrayList<>();
        // Uploads run in order; the first exception stops the loop and propagates, so images
        // uploaded before it stay on the server without any Icon being returned.
        for (MediaEntity image : images) {
            icons.add(uploadIcon(uploader, image));
        }
        return icons;
    }

    public Icon uploadIcon(Uploader uploader, MediaEntity image) throws Exception {
        // String.valueOf turns a null type into "null", which is treated as not GIF.
        boolean gif = String.valueOf(image.getType()).contains("gif");
        Uri uri = Uri.parse(image.getUri());
        // nanoTime gives each temp file a distinct name within the shared temp folder.
        File file = new File(ServiceLocator.get(LocalCacheProvider.class).getDir(AppContext.getContext(), "temp"), System.nanoTime() + (gif ? ".gif" : ".jpg"));
        if (gif) {
            // The limit is 2,097,152 bytes and is checked against the size the entity reports,
            // before any copying.
            if (image.getSize() > 1024 * 1024 * 2) {
                throw new IOException("GIF 图片超过 2MB");
            }
            try (InputStream in = AppContext.getContext().getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
        } else {
            ServiceLocator.get(ImageCompressor.class).compress(uri, file, 1080, 1920, 80, Bitmap.CompressFormat.JPEG);
        }
        try {
            String code = CryptoHash.hashFile(file);
            if (code == null) {
                throw new IOException("读取图片失败!");
            }
            // The directory is built from the digest's first three characters: a digest starting
            // "9f3c" gives "9/f/3", and UploadFactory joins it with the name into the storage key.
            UploadResult result = uploader.upload(file, code.charAt(0) + "/" + code.charAt(1) + "/" + code.charAt(2),
                    code + (gif ? ".gif" : ".jpg"), gif ? image.getType() : "image/jpeg");
            if (result == null) {
                throw new IOException("上传失败!");
            }
            // The width and height come from the media entity, not from the compressed file; kind
            // is 1 for GIF and 2 otherwise.
            return new Icon(result.getUrl(), image.getWidth(), image.getHeight(), gif ? 1 : 2, image.getType());
        } finally {
            // Runs after both success and failure of the upload, so temp files do not pile up.
            if (file != null) {
                file.delete();
            }
        }
    }
}
