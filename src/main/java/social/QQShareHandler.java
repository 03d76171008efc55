/*
 * Shares to QQ without its SDK by targeting ACTION_SEND intents at the QQ package. share checks
 * that QQ is installed and then hands over to SocialHandler's own share. createBuilder supplies
 * QQMessageBuilder, which turns each media type into an intent, and shareMessage starts a built
 * intent. Login and pay always report failure with code -1. init does nothing, and the config
 * checks pass whatever the config holds.
 */
package social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import cn.quavatro.social.Social;
import cn.quavatro.social.SocialHandler;
import cn.quavatro.social.media.BaseMedia;
import cn.quavatro.social.media.EmojiMedia;
import cn.quavatro.social.media.ImageMedia;
import cn.quavatro.social.media.MiniProgramMedia;
import cn.quavatro.social.media.MusicMedia;
import cn.quavatro.social.media.ShareMedia;
import cn.quavatro.social.media.TextMedia;
import cn.quavatro.social.media.VideoMedia;
import cn.quavatro.social.media.WebpageMedia;

import common.UriHelper;

import java.io.File;
import java.util.Map;

import social.builder.MessageBuilder;
import social.util.ImageUtils;

/**
 * QQ 分享与登录. 应用不带 QQ 的 SDK: 未安装 QQ 时报告未发现客户端; 已安装时用系统分享把文字与链接
 * (图片分享为图片文件)交给 QQ, QQ 授权登录不可用
 */
public class QQShareHandler extends SocialHandler<Intent> {

    /**
     * Used for the install check and set as the package of every intent, so only QQ's activities
     * can receive them.
     */
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";

    @Override
    public boolean isAvailable(Map<String, String> config) {
        // Returns true for any config; whether QQ is present is checked later, at share and login.
        return true;
    }

    @Override
    public void init(Context context) {
    }

    @Override
    public boolean isConfigValid(Context context, Map<String, String> config) {
        return true;
    }

    public boolean isQQInstalled(Context context) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, the only
            // failure caught here; flag 0 asks for no extra details.
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void share(Activity activity, String scene, BaseMedia media, Social.Callback callback) {
        // Checked before the base class runs, so nothing is built when QQ is missing.
        if (!isQQInstalled(activity)) {
            if (null != callback) {
                callback.onResult(-1, "未发现QQ客户端!", null);
            }
            return;
        }
        super.share(activity, scene, media, callback);
    }

    @Override
    public void shareMessage(Activity activity, String scene, Intent message, Social.Callback callback) {
        // A null message means the builder could not convert the media; e.g. a text share with
        // every part empty, or an image whose file could not be obtained.
        if (null == message) {
            if (null != callback) {
                callback.onResult(-1, "转换分享内容失败!", null);
            }
            return;
        }
        try {
            activity.startActivity(message);
            if (null != callback) {
                // Code 2 only says QQ's activity was started; the outcome of the share inside QQ
                // is not known here.
                callback.onResult(2, "", null);
            }
        } catch (Exception e) {
            if (null != callback) {
                callback.onResult(-1, "分享失败:" + e.getMessage(), null);
            }
        }
    }

    @Override
    public void login(Activity activity, Social.Callback callback) {
        // Without a callback there is nobody to tell, so nothing happens, not even the install
        // check.
        if (null == callback) {
            return;
        }
        if (!isQQInstalled(activity)) {
            callback.onResult(-1, "未发现QQ客户端!", null);
        } else {
            callback.onResult(-1, "暂不支持QQ授权登陆!", null);
        }
    }

    @Override
    public void pay(Activity activity, Map<String, String> params, Social.Callback callback) {
        if (null != callback) {
            callback.onResult(-1, "暂不支持QQ支付!", null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public MessageBuilder<Intent> createBuilder(String flag) {
        // The flag becomes the builder's key.
        return new QQMessageBuilder(flag);
    }

    /**
     * 转换为发给 QQ 的 ACTION_SEND
     */
    public static class QQMessageBuilder extends MessageBuilder<Intent> {

        public QQMessageBuilder(String key) {
            super(key);
        }

        /**
         * Joins the non-empty parts with newlines in title, text, url order; e.g. ("T", "", "U")
         * gives "T\nU". Returns null when all three are empty, which shareMessage reports as a
         * conversion failure.
         */
        public Intent text(String title, String text, String url) {
            StringBuilder sb = new StringBuilder();
            for (String part : new String[]{title, text, url}) {
                if (!TextUtils.isEmpty(part)) {
                    // The separator goes only before the second and later parts, so there is no
                    // leading or trailing newline.
                    sb.append(sb.length() > 0 ? "\n" : "").append(part);
                }
            }
            if (sb.length() < 1) {
                return null;
            }
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setPackage(QQ_PACKAGE);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, sb.toString());
            return intent;
        }

        public Intent image(File file) {
            // A null uri for the file aborts the image share with null.
            Uri uri = UriHelper.getUri(file, QQ_PACKAGE);
            if (null == uri) {
                return null;
            }
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setPackage(QQ_PACKAGE);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // Read access to the uri goes to the receiving app along with the intent.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return intent;
        }

        public Intent link(ShareMedia media) {
            // Web page, video, music and mini-program shares all become plain text of title,
            // description and url.
            return text(media.getTitle(), media.getDescription(), media.getUrl());
        }

        @Override
        public Intent createEmojiMessage(BaseMedia media) {
            // Emoji arrives as BaseMedia, hence the instanceof check; its file is shared like an
            // image, and maxSize 0 means no size limit.
            return media instanceof EmojiMedia ? image(ImageUtils.toFile(((EmojiMedia) media).getFile(), 0L)) : null;
        }

        @Override
        public Intent createImageMessage(ImageMedia media) {
            return image(ImageUtils.toFile(media.getImage(), 0L));
        }

        @Override
        public Intent createMiniProgramMessage(MiniProgramMedia media) {
            return link(media);
        }

        @Override
        public Intent createMusicMessage(MusicMedia media) {
            return link(media);
        }

        @Override
        public Intent createTextMessage(TextMedia media) {
            // Plain text shares carry only the text, with no title or url line.
            return text(null, media.getText(), null);
        }

        @Override
        public Intent createVideoMessage(VideoMedia media) {
            return link(media);
        }

        @Override
        public Intent createWebpageMessage(WebpageMedia media) {
            return link(media);
        }
    }
}
