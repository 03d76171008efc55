/*
 * Implementing classes get the application-wide ImageLoader from BaseApplication's resource cache;
 * getImageLoader is an alias of imageLoader.
 */
package loader;

import cn.quavatro.core.BaseApplication;

/**
 * 提供应用的图片加载器
 */
public interface ImageLoaderProvider {

    default ImageLoader imageLoader() {
        return BaseApplication.getInstance().getResourceCache();
    }

    default ImageLoader getImageLoader() {
        return imageLoader();
    }
}
