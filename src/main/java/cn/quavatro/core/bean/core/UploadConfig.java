package cn.quavatro.core.bean.core;

import java.io.Serializable;

/**
 * 文件上传参数(common/upload/params 返回): url 为上传地址, prefix 为存储路径的前缀
 */
public class UploadConfig implements Serializable {

    private static final long serialVersionUID = -497493939808904100L;

    private String url;
    private String prefix;

    public String getUrl() {
        return url;
    }

    public String getPrefix() {
        return prefix;
    }
}
