package cn.quavatro.core.bean.core;

import java.io.Serializable;

/**
 * 文件上传参数(common/upload/params 返回)
 */
public class UploadConfig implements Serializable {

    private static final long serialVersionUID = -497493939808904100L;
}
