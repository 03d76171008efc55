/*
 * Turns the platform-neutral media types into WeChat SDK WXMediaMessage objects, with one create
 * method per media kind, each wrapping a type-specific WX object. Local images are resolved to
 * files or paths through ImageUtils. Emoji and image files are exposed to the WeChat package
 * through a URI from UriHelper. Every method that attaches a thumbnail builds it with
 * ImageUtils.thumbnail and drops it when it exceeds 30 KB, so the message still goes out without a
 * preview. Emoji and image messages return null when their file cannot be resolved; the other
 * kinds always return a message.
 */
package social.wechat;

import android.net.Uri;
import android.text.TextUtils;

import cn.quavatro.social.media.BaseMedia;
import cn.quavatro.social.media.EmojiMedia;
import cn.quavatro.social.media.ImageMedia;
import cn.quavatro.social.media.MiniProgramMedia;
import cn.quavatro.social.media.MusicMedia;
import cn.quavatro.social.media.TextMedia;
import cn.quavatro.social.media.VideoMedia;
import cn.quavatro.social.media.WebpageMedia;

import com.tencent.mm.opensdk.modelmsg.WXEmojiObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import common.UriHelper;

import social.builder.MessageBuilder;
import social.util.ImageUtils;

import java.io.File;

/**
 * Keyed by the string passed to the MessageBuilder constructor; WeChatShareHandler.createBuilder
 * supplies it.
 */
public class WeChatMessageBuilder extends MessageBuilder<WXMediaMessage> {
    public WeChatMessageBuilder(String key) {
        super(key);
    }

    @Override
    public WXMediaMessage createEmojiMessage(BaseMedia method) {
        // Callers hand in the base type, so anything other than an EmojiMedia yields null rather
        // than a cast failure.
        if(!(method instanceof EmojiMedia)){
            return null;
        }
        EmojiMedia emoji = (EmojiMedia) method;
        // Passes 8 × 1024 × 1024 = 8,388,608 as the size argument to toFile; a null result aborts
        // the message.
        File file = ImageUtils.toFile(emoji.getFile(), 1024 * 1024 * 8L);
        if(null == file){
            return null;
        }
        WXEmojiObject emojiObject = new WXEmojiObject();
        // Requests a URI for the file scoped to the WeChat package name; when none comes back the
        // emoji path stays unset but the message is still built.
        Uri uri = UriHelper.getUri(file,"com.tencent.mm");
        if(null != uri){
            emojiObject.setEmojiPath(uri.toString());
        }
        WXMediaMessage mediaMessage = new WXMediaMessage(emojiObject);
        if(!TextUtils.isEmpty(emoji.getTitle())){
            mediaMessage.title = emoji.getTitle();
        }
        // The thumbnail is made from the same file; anything over 30 × 1024 = 30,720 bytes is
        // discarded, so a 40,000-byte result leaves thumbData null.
        mediaMessage.thumbData = ImageUtils.thumbnail(file.getAbsolutePath(), 150);
        if(mediaMessage.thumbData != null && mediaMessage.thumbData.length > 30 * 1024){
            mediaMessage.thumbData = null;
        }
        return mediaMessage;
    }

    @Override
    public WXMediaMessage createImageMessage(ImageMedia image) {
        // Uses the same 8,388,608 size argument and null return as the emoji path, but sets no
        // title.
        File file = ImageUtils.toFile(image.getImage(), 1024 * 1024 * 8L);
        if(null == file){
            return null;
        }
        WXImageObject object = new WXImageObject();
        Uri uri = UriHelper.getUri(file,"com.tencent.mm");
        if(null != uri){
            object.setImagePath(uri.toString());
        }
        WXMediaMessage mediaMessage = new WXMediaMessage();
        mediaMessage.mediaObject = object;
        mediaMessage.thumbData = ImageUtils.thumbnail(file.getAbsolutePath(), 150);
        if(mediaMessage.thumbData != null && mediaMessage.thumbData.length > 30 * 1024){
            mediaMessage.thumbData = null;
        }
        return mediaMessage;
    }

    @Override
    public WXMediaMessage createMiniProgramMessage(MiniProgramMedia image) {
        // The explicit image path wins; only when it is null or empty is a path derived from the
        // image URI.
        String imagePath;
        if(!TextUtils.isEmpty(image.getImagePath())){
            imagePath = image.getImagePath();
        }else{
            imagePath = ImageUtils.getPath(image.getImageUri());
        }
        WXMiniProgramObject miniProgram = new WXMiniProgramObject();
        miniProgram.webpageUrl = image.getUrl();
        miniProgram.userName = image.getName();
        miniProgram.path = image.getPath();
        // A numeric type such as "2" sets miniprogramType to 2; a non-numeric value is swallowed
        // by the catch and the field keeps its initial value.
        if(!TextUtils.isEmpty(image.getType())){
            try {
                miniProgram.miniprogramType = Integer.parseInt(image.getType());
            } catch (Exception ignored) {
            }
        }
        WXMediaMessage mediaMessage = new WXMediaMessage(miniProgram);
        mediaMessage.title = image.getTitle();
        mediaMessage.description = image.getDescription();
        // Without a usable path the message carries no thumbnail at all.
        if(!TextUtils.isEmpty(imagePath)){
            mediaMessage.thumbData = ImageUtils.thumbnail(imagePath, 150);
            if(mediaMessage.thumbData != null && mediaMessage.thumbData.length > 30*1024){
                mediaMessage.thumbData = null;
            }
        }
        return mediaMessage;
    }

    @Override
    public WXMediaMessage createMusicMessage(MusicMedia image) {
        WXMusicObject musicObject = new WXMusicObject();
        // The same URL fills both the normal and low-band music fields.
        musicObject.musicLowBandUrl = musicObject.musicUrl = image.getUrl();
        // Only a media URI starting with "http", which also matches "https", becomes the data URL;
        // other URIs are ignored.
        if(null != image.getMedia()
                && null != image.getMedia().getUri()
                && image.getMedia().getUri().startsWith("http")){
            musicObject.musicLowBandDataUrl = musicObject.musicDataUrl = image.getMedia().getUri();
        }
        WXMediaMessage mediaMessage = new WXMediaMessage(musicObject);
        mediaMessage.title = image.getTitle();
        mediaMessage.description = image.getDescription();
        // Passes 0 as the size argument, unlike the 8,388,608 used for emoji and images; a missing
        // file just means no thumbnail.
        File file = ImageUtils.toFile(image.getImage(), 0L);
        if(null != file){
            mediaMessage.thumbData = ImageUtils.thumbnail(file.getAbsolutePath(), 150);
            if(mediaMessage.thumbData != null && mediaMessage.thumbData.length > 30 * 1024){
                mediaMessage.thumbData = null;
            }
        }
        return mediaMessage;
    }

    @Override
    public WXMediaMessage createTextMessage(TextMedia text) {
        WXTextObject object = new WXTextObject();
        object.text = text.getText();
        WXMediaMessage mediaMessage = new WXMediaMessage();
        mediaMessage.mediaObject = object;
        // The description mirrors the text, so both fields carry the same string.
        mediaMessage.description = text.getText();
        return mediaMessage;
    }

    @Override
    public WXMediaMessage createVideoMessage(VideoMedia image) {
        WXVideoObject videoObject = new WXVideoObject();
        // Video URLs are set only for URIs beginning with "http"; otherwise the video object is
        // sent with no URL.
        if(null != image.getMedia()
                && null != image.getMedia().getUri()
                && image.getMedia().getUri().startsWith("http")){
            videoObject.videoLowBandUrl = videoObject.videoUrl = image.getMedia().getUri();
        }
        WXMediaMessage mediaMessage = new WXMediaMessage(videoObject);
        mediaMessage.title = image.getTitle();
        mediaMessage.description = image.getDescription();
        File file = ImageUtils.toFile(image.getImage(), 0L);
        if(null != file){
            mediaMessage.thumbData = ImageUtils.thumbnail(file.getAbsolutePath(), 150);
            if(mediaMessage.thumbData != null && mediaMessage.thumbData.length > 30 * 1024){
                mediaMessage.thumbData = null;
            }
        }
        return mediaMessage;
    }

    @Override
    public WXMediaMessage createWebpageMessage(WebpageMedia image) {
        // Path resolution matches createMiniProgramMessage: explicit path first, then one derived
        // from the URI.
        String imagePath;
        if(!TextUtils.isEmpty(image.getImagePath())){
            imagePath = image.getImagePath();
        }else{
            imagePath = ImageUtils.getPath(image.getImageUri());
        }
        WXWebpageObject object = new WXWebpageObject();
        object.webpageUrl= image.getUrl();
        WXMediaMessage mediaMessage = new WXMediaMessage(object);
        mediaMessage.title = image.getTitle();
        mediaMessage.description = image.getDescription();
        if(!TextUtils.isEmpty(imagePath)){
            mediaMessage.thumbData = ImageUtils.thumbnail(imagePath, 150);
            if(mediaMessage.thumbData != null && mediaMessage.thumbData.length > 30*1024){
                mediaMessage.thumbData = null;
            }
        }
        return mediaMessage;
    }
}
