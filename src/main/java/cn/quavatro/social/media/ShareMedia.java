/*
 * Share content with a cover image and a target url, on top of the title and description that
 * BaseMedia keeps. The image is held both as a local path and as a URI, and getImage pairs them.
 */
package cn.quavatro.social.media;

/**
 * 带封面图与链接的分享内容; 不是更具体的类型时按网页分享
 */
public class ShareMedia extends BaseMedia {

    private final String imagePath;
    private final String imageUri;
    private final String url;

    public ShareMedia(String title, String description, String imagePath, String imageUri, String url) {
        super(title, description);
        this.imagePath = imagePath;
        this.imageUri = imageUri;
        this.url = url;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getImageUri() {
        return imageUri;
    }

    /**
     * 封面图
     */
    public Source getImage() {
        // Creates a new Source on every call from the two stored fields, either of which may be
        // null.
        return new Source(imagePath, imageUri);
    }

    public String getUrl() {
        return url;
    }
}
