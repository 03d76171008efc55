/*
 * Starts Fresco at most once per process and records success in a volatile flag that the image
 * views read before choosing a Fresco view. When the imagepipeline native library loads, the
 * default setup is used; otherwise buffer memory chunks are used and native code is turned off.
 * Any Throwable during startup is reported and leaves the flag false, so a later call tries again.
 */
package imageloader;

import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;

import logging.ErrorReporter;

/**
 * Fresco 初始化. 本机代码库(imagepipeline)加载不了时(如在 JVM 上运行)改用纯 Java 的内存与转码;
 * 初始化本身失败时只记录错误, 应用照常运行, 只是不显示图片(见 ImageLoader)
 */
public final class FrescoInitializer {

    private static volatile boolean initialized;

    private FrescoInitializer() {
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void init(Context context) {
        initialize(context);
    }

    public static synchronized void initialize(Context context) {
        // Synchronized, so concurrent callers cannot start Fresco twice; a null context is a
        // silent no-op.
        if (initialized || context == null) {
            return;
        }
        try {
            if (hasNativeCode()) {
                Fresco.initialize(context);
            } else {
                ImagePipelineConfig.Builder builder = ImagePipelineConfig.newBuilder(context)
                        .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY);
                builder.experiment().setNativeCodeDisabled(true);
                Fresco.initialize(context, builder.build(), null, false);
            }
            // The flag is set only after Fresco.initialize returns without throwing.
            initialized = true;
        } catch (Throwable e) {
            ErrorReporter.error("Fresco initialize failed, images are disabled", e);
        }
    }

    /**
     * Fresco 的本机内存块依赖 imagepipeline 库, 库不存在时解码线程会抛出 UnsatisfiedLinkError
     */
    private static boolean hasNativeCode() {
        // Catching Throwable covers UnsatisfiedLinkError when the library is absent.
        try {
            System.loadLibrary("imagepipeline");
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
