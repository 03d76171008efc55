/*
 * Link share that adds a video address. The address is exposed as a media Source, while the
 * inherited url stays the share page.
 */
package cn.quavatro.social.media;

/**
 * 视频分享: url 为分享页, videoUrl 为视频地址
 */
public class VideoMedia extends ShareLinkMedia {

    private final String videoUrl;

    public VideoMedia(String title, String description, String imagePath, String imageUri, String url, String videoUrl) {
        super(title, description, imagePath, imageUri, url);
        this.videoUrl = videoUrl;
    }

    /**
     * Builds a new Source on each call; the local path slot is always null and only the video
     * address is set.
     */
    public Source getMedia() {
        return new Source(null, videoUrl);
    }
}
