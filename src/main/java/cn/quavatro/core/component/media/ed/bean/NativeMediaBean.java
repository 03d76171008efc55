package cn.quavatro.core.component.media.ed.bean;

import cn.quavatro.core.bean.BaseBean;

/**
 * 自有信息流广告内容: type 为 0、1 时是单图样式, 更大时是组图样式;
 * app 为 true 时 url 是安装包地址, params 是用于直接打开应用的参数
 */
public class NativeMediaBean extends BaseBean {

    private static final long serialVersionUID = -3496213521061531207L;

    private int type;
    private String title;
    private String url;
    private String params;
    private boolean app;

    public String getParams() {
        return params;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public boolean isApp() {
        return app;
    }
}
