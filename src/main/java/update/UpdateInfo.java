/*
 * Serializable holder read by UpdateChecker and UpdateController through getters only; it has no
 * setters or constructors of its own.
 */
package update;

import java.io.Serializable;

/**
 * 应用更新信息(common/update/android 返回), 没有新版本时 data 为空
 */
public class UpdateInfo implements Serializable {

    /**
     * A fixed serialVersionUID keeps earlier serialized instances readable while the fields stay
     * compatible.
     */
    private static final long serialVersionUID = -2709911648104786419L;

    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * 新版本的内容: name 版本名, content 更新说明, url 安装包地址
     */
    public static class Data implements Serializable {

        private static final long serialVersionUID = -7586699006900230463L;

        private String name;
        private String content;
        private String url;

        public String getName() {
            return name;
        }

        public String getContent() {
            return content;
        }

        public String getUrl() {
            return url;
        }
    }
}
