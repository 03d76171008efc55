package cleanup;

import com.facebook.drawee.backends.pipeline.Fresco;

import logging.ErrorReporter;

/**
 * 内存不足时释放图片资源: 清空 Fresco 的内存缓存(磁盘缓存保留)
 */
public final class ResourceCleaner {

    private ResourceCleaner() {
    }

    public static void release() {
        try {
            if (Fresco.hasBeenInitialized()) {
                Fresco.getImagePipeline().clearMemoryCaches();
            }
        } catch (Throwable e) {
            ErrorReporter.report("释放图片缓存出错", e);
        }
    }
}
