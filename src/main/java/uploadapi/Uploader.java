package uploadapi;

import java.io.File;

import uploadmodel.UploadResult;

/**
 * 文件上传, 在后台线程调用
 */
public interface Uploader {

    /**
     * @param dir  存储目录, 如 a/b/c
     * @param name 文件名
     * @return 上传结果, 失败时抛出异常
     */
    UploadResult upload(File file, String dir, String name, String mime) throws Exception;
}
