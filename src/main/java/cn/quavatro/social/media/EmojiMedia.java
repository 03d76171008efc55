/*
 * Emoji share content: a title with no description, plus one Source file built from path and uri.
 */
package cn.quavatro.social.media;

/**
 * 表情(动图)分享
 */
public class EmojiMedia extends BaseMedia {

    private final Source file;

    public EmojiMedia(String title, String path, String uri) {
        super(title, null);
        this.file = new Source(path, uri);
    }

    public Source getFile() {
        return file;
    }
}
