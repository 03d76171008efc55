/*
 * Immutable share payload for a mini program. It adds an id, a page path and a version type to the
 * title, description, cover image and fallback url that its parent classes hold.
 */
package cn.quavatro.social.media;

/**
 * 小程序分享: name 为小程序原始 id, path 为页面路径, type 为版本类型(数字), url 为低版本兼容网页
 */
public class MiniProgramMedia extends ShareLinkMedia {

    private final String name;
    private final String path;
    /**
     * Kept as text exactly as given; nothing here parses it as a number.
     */
    private final String type;

    public MiniProgramMedia(String title, String description, String imagePath, String imageUri, String url, String name, String path, String type) {
        super(title, description, imagePath, imageUri, url);
        this.name = name;
        this.path = path;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getType() {
        return type;
    }
}
