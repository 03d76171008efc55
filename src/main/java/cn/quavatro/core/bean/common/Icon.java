package cn.quavatro.core.bean.common;

import java.io.Serializable;

/**
 * 上传后的图片: 地址、宽高、类型(1 为 gif, 2 为其他图片)与文件 mime 类型
 */
public class Icon implements Serializable {

    private static final long serialVersionUID = -6672600719087482545L;

    private String url;
    private int w;
    private int h;
    private int type;
    private String mime;

    public Icon(String url, int w, int h, int type, String mime) {
        this.url = url;
        this.w = w;
        this.h = h;
        this.type = type;
        this.mime = mime;
    }

    public int getH() {
        return h;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public int getW() {
        return w;
    }
}
