/*
 * Single-image share with no description, passing the image path and uri to ShareMedia.
 */
package cn.quavatro.social.media;

/**
 * 单张图片分享
 */
public class ImageMedia extends ShareMedia {

    public ImageMedia(String title, String imagePath, String imageUri) {
        super(title, null, imagePath, imageUri, null);
    }
}
