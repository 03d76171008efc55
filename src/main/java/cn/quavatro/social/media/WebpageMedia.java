/*
 * Webpage share that adds nothing to ShareLinkMedia; the subclass type alone marks the share kind.
 */
package cn.quavatro.social.media;

/**
 * 网页分享
 */
public class WebpageMedia extends ShareLinkMedia {

    public WebpageMedia(String title, String description, String imagePath, String imageUri, String url) {
        super(title, description, imagePath, imageUri, url);
    }
}
