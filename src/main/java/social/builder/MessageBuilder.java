/*
 * Turns a share media object into a platform message of type T by testing its runtime type and
 * calling the matching abstract create method. Subclasses such as the QQ builder supply the
 * conversions. The key is stored for callers and not read here.
 */
package social.builder;

import cn.quavatro.social.media.BaseMedia;
import cn.quavatro.social.media.EmojiMedia;
import cn.quavatro.social.media.ImageMedia;
import cn.quavatro.social.media.MiniProgramMedia;
import cn.quavatro.social.media.MusicMedia;
import cn.quavatro.social.media.ShareMedia;
import cn.quavatro.social.media.TextMedia;
import cn.quavatro.social.media.VideoMedia;
import cn.quavatro.social.media.WebpageMedia;

/**
 * 把分享内容转换为平台消息 T; 可能读取或下载图片, 需在后台线程调用 build
 */
public abstract class MessageBuilder<T> {

    public final String key;

    public MessageBuilder(String key) {
        this.key = key;
    }

    /**
     * 按内容类型分派; 其它 ShareMedia 按网页消息构建
     *
     * @return 平台消息, 无法转换时为 null
     */
    public T build(BaseMedia media) {
        // The specific types are tested before the ShareMedia fallback, so a video, music or
        // mini-program share reaches its own create method rather than the web page one.
        if (media instanceof EmojiMedia) {
            // Emoji is passed as BaseMedia without a cast, so its create method must check the
            // type itself.
            return createEmojiMessage(media);
        } else if (media instanceof TextMedia) {
            return createTextMessage((TextMedia) media);
        } else if (media instanceof ImageMedia) {
            return createImageMessage((ImageMedia) media);
        } else if (media instanceof VideoMedia) {
            return createVideoMessage((VideoMedia) media);
        } else if (media instanceof MusicMedia) {
            return createMusicMessage((MusicMedia) media);
        } else if (media instanceof MiniProgramMedia) {
            return createMiniProgramMessage((MiniProgramMedia) media);
        } else if (media instanceof WebpageMedia) {
            return createWebpageMessage((WebpageMedia) media);
        } else if (media instanceof ShareMedia) {
            ShareMedia share = (ShareMedia) media;
            // Copies title, description, image path, image uri and url into a new WebpageMedia so
            // any other ShareMedia is sent as a web page.
            return createWebpageMessage(new WebpageMedia(share.getTitle(), share.getDescription(),
                    share.getImagePath(), share.getImageUri(), share.getUrl()));
        }
        // Any other media, including null, yields null.
        return null;
    }

    public abstract T createEmojiMessage(BaseMedia media);

    public abstract T createImageMessage(ImageMedia media);

    public abstract T createMiniProgramMessage(MiniProgramMedia media);

    public abstract T createMusicMessage(MusicMedia media);

    public abstract T createTextMessage(TextMedia media);

    public abstract T createVideoMessage(VideoMedia media);

    public abstract T createWebpageMessage(WebpageMedia media);
}
