/*
 * Immutable base for share content holding a title and a description. Source is an immutable pair
 * of local path and address for an attached file.
 */
package cn.quavatro.social.media;

/**
 * 分享内容的基类: 标题与描述
 */
public abstract class BaseMedia {

    /**
     * 一个媒体文件: 本地路径或地址(http、content、file)
     */
    public static class Source {
        private final String path;
        private final String uri;

        /**
         * Both values are stored as given; nothing here requires either one to be set.
         */
        public Source(String path, String uri) {
            this.path = path;
            this.uri = uri;
        }

        public String getPath() {
            return path;
        }

        public String getUri() {
            return uri;
        }
    }

    private final String title;
    private final String description;

    public BaseMedia(String title, String description) {
        this.title = title;
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
