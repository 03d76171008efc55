package cn.quavatro.core.bean.core;

import java.io.Serializable;

/**
 * 文件登记到服务器存储后的结果, url 为文件的访问地址
 */
public class StoreDataResult implements Serializable {

    private static final long serialVersionUID = 4535421785058586942L;

    private String url;

    public String getUrl() {
        return url;
    }
}
