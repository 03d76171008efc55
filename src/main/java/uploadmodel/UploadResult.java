/*
 * Serializable holder for an uploaded file's URL, which Gson fills by field name.
 */
package uploadmodel;

import java.io.Serializable;

/**
 * 文件上传结果, url 为文件的访问地址
 */
public class UploadResult implements Serializable {

    private static final long serialVersionUID = -6928678300623187224L;

    private String url;

    public String getUrl() {
        return url;
    }
}
