/*
 * Turns a feed bean into a ShareMedia and hands it to ShareManager, with the activity on top of
 * the app's stack as the host. The share text comes from ConfigStore and defaults to a fixed
 * phrase plus the app name. The image comes from FeedUtils with the icon, and the link is the
 * bean's share URL. share and shareFeed use a ToastShareListener, while the WithListener variants
 * take the caller's listener.
 */
package share;

import android.app.Activity;

import cn.quavatro.social.ShareManager;
import cn.quavatro.social.SocialHandler;
import cn.quavatro.social.media.ShareMedia;
import cn.quavatro.social.media.VideoMedia;
import cn.quavatro.social.media.WebpageMedia;

import smo.edian.yulu.R;

import config.ConfigStore;

import app.AppContext;

import common.FeedUtils;
import common.ToastUtils;

import smo.edian.yulu.App;
import smo.edian.yulu.module.bean.feed.BaseFeedsBean;
import smo.edian.yulu.module.bean.feed.FeedsOldSaidBean;
import smo.edian.yulu.module.bean.feed.FeedsSaidBean;
import smo.edian.yulu.module.bean.feed.FeedsVideoBean;

/**
 * <pre>
 *     desc   : 分享工具类
 * </pre>
 */
public class ShareHelper {

    /**
     * 转换分享所需的参数
     *
     * @param bean 分享内容
     */
    public static ShareMedia buildShareData(BaseFeedsBean bean) {
        if (null == bean) {
            return null;
        }

        ShareMedia sd = null;

        // Video feeds also carry a media URL: params starting with "http" are used as they are,
        // and any other value is appended to the fixed video API path.
        if (bean instanceof FeedsVideoBean) {
            FeedsVideoBean vd = (FeedsVideoBean) bean;
            sd = new VideoMedia(bean.getTitle()
                    , ConfigStore.getInstance().get("share_video", "更多暖心视频，尽在" + AppContext.getContext().getResources().getString(R.string.app_name))
                    , null
                    , FeedUtils.getImageUrl(bean.getIcon(), (byte) 1)
                    , bean.getShareUrl()
                    , vd.getParams().startsWith("http") ? vd.getParams() : ("https://media.example/api/rest/app/video/" + vd.getParams())
            );
        } else {
            // Checked before the FeedsSaidBean branch, so an old-said bean gets the share_old_said
            // text even if its type is 1. Beans matching no branch leave sd null.
            if (bean instanceof FeedsOldSaidBean) {
                sd = new WebpageMedia(bean.getTitle()
                        , ConfigStore.getInstance().get("share_old_said", "更多心语美图，尽在" + AppContext.getContext().getResources().getString(R.string.app_name))
                        , null
                        , FeedUtils.getImageUrl(bean.getIcon(), (byte) 1)
                        , bean.getShareUrl()
                );
            } else if (bean instanceof FeedsSaidBean || bean.getType() == 1) {
                sd = new WebpageMedia(bean.getTitle()
                        , ConfigStore.getInstance().get("share_said", "更多心语美图，尽在" + AppContext.getContext().getResources().getString(R.string.app_name))
                        , null
                        , FeedUtils.getImageUrl(bean.getIcon(), (byte) 1)
                        , bean.getShareUrl()
                );
            }
        }
        return sd;
    }

    public static void share(Class<? extends SocialHandler> target, String event, ShareMedia sd) {
        shareWithListener(target, event, sd, new ToastShareListener());
    }

    public static void shareWithListener(Class<? extends SocialHandler> target, String event, ShareMedia sd, ShareManager.ShareListener cb) {
        // Without a top activity there is nothing to host the share, so a toast is shown and
        // nothing is sent.
        Activity any = App.getApp().getAppManager().getActivityStack().getTopActivity();
        if (null == any) {
            ToastUtils.showToast("获取所属页面失败!");
            return;
        }
        ShareManager.getInstance().share(any, target, event, sd, cb);
    }

    public static void shareFeed(Class<? extends SocialHandler> target, String event, BaseFeedsBean bean) {

        share(target, event, buildShareData(bean));

    }

    public static void shareFeedWithListener(Class<? extends SocialHandler> target, String event, BaseFeedsBean bean, ShareManager.ShareListener cb) {

        shareWithListener(target, event, buildShareData(bean), cb);

    }

}
