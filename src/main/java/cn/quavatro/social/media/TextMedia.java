/*
 * Plain text share. The text goes to BaseMedia as the description with a null title, and is also
 * kept here for getText.
 */
package cn.quavatro.social.media;

/**
 * 纯文字分享
 */
public class TextMedia extends BaseMedia {

    private final String text;

    public TextMedia(String text) {
        super(null, text);
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
