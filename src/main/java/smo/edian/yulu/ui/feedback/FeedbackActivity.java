/*
 * Shows a feedback web page inside the shared web activity, with a white status bar, navigation
 * bar and title bar and a fixed title. start launches it from any context. initData then loads the
 * page in one of two ways: when a user detail is available it POSTs that user's nickname, avatar
 * and id, and otherwise it does a plain GET.
 */
package smo.edian.yulu.ui.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebView;

import cn.quavatro.core.component.web.ui.CustomWebActivity;

import app.AppContext;

import service.StatusBarService;

import java.net.URLEncoder;

import app.user.UserManager;

import smo.edian.yulu.R;
import smo.edian.yulu.module.bean.user.UserDetailBean;

public class FeedbackActivity extends CustomWebActivity {
    public static final String FEEDBACK_URL = "https://support.qq.com/embed/phone/PRODUCT_ID";

    public static void start(Context context) {
        // A null context falls back to the application context, which is not an Activity, so the
        // new-task flag below is then added.
        if (null == context) {
            context = AppContext.get();
        }
        Intent intent = new Intent(context, FeedbackActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // The slide transition is only applied when the caller is an Activity; for other contexts
        // no transition is overridden.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    @Override
    public void applyWindowStyle(StatusBarService barCompat) {
        barCompat.setStatusBarColor(getWindow(), Color.WHITE);
        barCompat.setNavigationBarColor(getWindow(), Color.WHITE);
    }

    @Override
    public void initViews() {
        findViewById(R.id.id_titlebar).setBackgroundColor(Color.WHITE);
        super.initViews();
    }

    @Override
    public boolean shouldContinueCreate(Bundle params) {
        // Creation always continues, whatever the params hold.
        return true;
    }

    @Override
    public void onTitleChanged(WebView view, String title) {
        // The page's own title is discarded, so the bar always shows the fixed text.
        super.onTitleChanged(view, "帮助反馈");
    }

    @Override
    public void initData() {
        // Without a controller or WebView there is nothing to load into, so no request is made.
        if (webController == null || webController.webView == null) {
            return;
        }
        UserDetailBean userDetailBean = UserManager.getInstance().getUserDetail();
        if (null != userDetailBean) {
            // A logged-in user's profile is posted so the feedback page can identify them
            String data = "";
            try {
                // Name and avatar are URL-encoded as form values, while the id is appended as is;
                // for example a name "a b" is sent as "a+b".
                data = "nickname=" + URLEncoder.encode(userDetailBean.getName(), "UTF-8") +
                        "&avatar=" + URLEncoder.encode(userDetailBean.getAvatar(), "UTF-8") +
                        "&openid=" + userDetailBean.getId();
            } catch (Exception e) {
            }
            // postUrl sends the form string as the body of a POST to the page, instead of the GET
            // used for anonymous users.
            webController.webView.postUrl(FEEDBACK_URL, data.getBytes());
        } else {
            webController.webView.loadUrl(FEEDBACK_URL);
        }
    }
}
