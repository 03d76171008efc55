package cn.quavatro.core.component.media.ed.bean;

import android.text.TextUtils;

import cn.quavatro.core.bean.BaseBean;
import cn.quavatro.core.bean.common.Icon;

/**
 * 自有开屏广告内容: image 为展示的图片;
 * app 为 true 时 url 是安装包地址, params 是用于直接打开应用的参数
 */
public class SplashMediaBean extends BaseBean {

    private static final long serialVersionUID = 8364451026296790359L;

    private Icon image;
    private String title;
    private String url;
    private String params;
    private boolean app;

    public Icon getImage() {
        return image;
    }

    public String getParams() {
        return params;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public boolean isApp() {
        return app;
    }

    /**
     * 没有图片地址时无效
     */
    @Override
    public boolean isValid() {
        return image != null && !TextUtils.isEmpty(image.getUrl());
    }
}
