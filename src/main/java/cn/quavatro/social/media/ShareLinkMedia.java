/*
 * Marks share content whose main body is its link. It adds no state or behaviour beyond
 * ShareMedia.
 */
package cn.quavatro.social.media;

/**
 * 以链接为主体的分享内容, 复制链接时带上 url
 */
public class ShareLinkMedia extends ShareMedia {

    public ShareLinkMedia(String title, String description, String imagePath, String imageUri, String url) {
        super(title, description, imagePath, imageUri, url);
    }
}
