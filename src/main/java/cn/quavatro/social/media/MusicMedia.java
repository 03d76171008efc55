/*
 * Link share that adds an audio address. The address is exposed as a media Source, while the
 * inherited url stays the share page.
 */
package cn.quavatro.social.media;

/**
 * 音乐分享: url 为分享页, musicUrl 为音频地址
 */
public class MusicMedia extends ShareLinkMedia {

    private final String musicUrl;

    public MusicMedia(String title, String description, String imagePath, String imageUri, String url, String musicUrl) {
        super(title, description, imagePath, imageUri, url);
        this.musicUrl = musicUrl;
    }

    /**
     * Builds a new Source on each call; the local path slot is always null and only the address is
     * set.
     */
    public Source getMedia() {
        return new Source(null, musicUrl);
    }
}
