/*
 * An activity that shows one web page under a title bar. The URL comes from the intent data, and
 * shouldContinueCreate stops creation when it is empty. initViews wires the title, progress bar,
 * status layout and buttons, then builds a WebPageHelper that reports page events back through the
 * listener methods here. Those callbacks toggle the progress bar, the status page, the title text
 * and the close button. Back presses go to the helper's history first, and the helper is destroyed
 * with the activity.
 */
package cn.quavatro.core.component.web.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import smo.edian.yulu.R;
import cn.quavatro.core.app.base.BaseActivity;
import cn.quavatro.core.widget.status.layout.StatusFrameLayout;

import app.support.ServiceLocator;

import service.LoginService;

import java.io.Serializable;
import java.util.HashMap;

import status.StatusEntry;
import status.StatusHost;

import status.StatusArgs;

public class CustomWebActivity extends BaseActivity implements View.OnClickListener,
        StatusHost.EventListener, WebPageHelper.PageEventListener, WebPageHelper.BackPressListener {

    public static void start(Context context, String url) {
        startWithClass(context, url, CustomWebActivity.class);
    }

    /**
     * Takes a class so subclasses can launch themselves with the same setup. A non-activity
     * context needs FLAG_ACTIVITY_NEW_TASK. An empty url leaves the intent with no data, so
     * shouldContinueCreate later stops the activity.
     */
    public static void startWithClass(Context context, String url, Class<? extends CustomWebActivity> clazz) {
        Intent intent = new Intent(context, clazz);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (!TextUtils.isEmpty(url)) {
            intent.setData(Uri.parse(url));
        }
        context.startActivity(intent);
        // The enter animation can only be set when the caller is an Activity.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    public WebPageHelper webController;

    public TextView titleView;
    public ProgressBar progressBar;
    public ImageView closeButton;
    public ImageView settingButton;
    public StatusFrameLayout statusLayout;

    @Override
    public void finish() {
        // Every exit path, including the close button and the system back key, gets the reverse
        // slide animation.
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void initData() {
        // Reads the same intent data that shouldContinueCreate already checked for emptiness.
        String url = getIntent().getDataString();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (webController != null) {
            webController.loadUrl(url);
        }
    }

    /**
     * Registers the "error" status page with the given background. Subclasses may override this to
     * register more pages.
     */
    public void initStatusLayout(StatusHost layout, int bg) {
        layout.addStatus("error", StatusArgs.create("error", bg, 0, null));
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_custom_web;
    }

    @Override
    public boolean shouldContinueCreate(Bundle savedInstanceState) {
        return !TextUtils.isEmpty(getIntent().getDataString());
    }

    @Override
    public void initViews() {
        titleView = this.findViewById(R.id.title);
        closeButton = this.findViewById(R.id.close);
        settingButton = this.findViewById(R.id.setting);
        progressBar = this.findViewById(R.id.web_progress);
        statusLayout = this.findViewById(R.id.statusLayout);
        WebView webView = this.findViewById(R.id.webview);
        statusLayout.setEventListener(this);
        initStatusLayout(statusLayout, getResources().getColor(R.color.windowBackground));
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The helper is created before setup is called at the end of initViews, after all
        // listeners are attached.
        webController = new WebPageHelper(webView, this, this);
        if (closeButton != null) {
            closeButton.setOnClickListener(this);
        }
        if (settingButton != null) {
            settingButton.setOnClickListener(this);
        }
        View back = this.findViewById(R.id.back);
        if (back != null) {
            back.setOnClickListener(this);
        }
        if (this.webController != null) {
            this.webController.setup();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (webController != null) {
            webController.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // goBack returns true when it handled the press by going back in web history. Only false,
        // or a missing helper, lets the activity close.
        if (webController == null || !webController.goBack()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Every click first asks the login service. When requireLogin returns true the click is
        // dropped.
        LoginService service = ServiceLocator.get(LoginService.class);
        if (service.requireLogin("web")) {
            return;
        }
        int id = v.getId();
        if (id == R.id.setting) {
        } else if (id == R.id.close) {
            finish();
        } else if (id == R.id.back) {
            onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        if (webController != null) {
            webController.destroy();
            webController = null;
        }
        super.onDestroy();
    }

    @Override
    public void onJsCommand(StatusEntry entry, String cmd, String data) {
        // "reload" is the only command handled from the status pages. It reloads the current page.
        if ("reload".equals(cmd)) {
            if (webController != null) {
                webController.reload();
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String url = intent.getDataString();
        // Only URLs starting with "http", which includes https, are loaded from a new intent.
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            if (webController != null) {
                webController.loadUrl(url);
            }
        }
    }

    @Override
    public void onPageError(WebView view, String url, int errorCode, String description) {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (statusLayout != null) {
            statusLayout.showStatus("error");
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (statusLayout != null) {
            statusLayout.showStatus(null);
        }
        if (closeButton != null) {
            // The close button appears only when there is history to go back through, giving a
            // one-tap way out.
            closeButton.setVisibility(view.canGoBack() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url) {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        if (statusLayout != null) {
            statusLayout.showStatus("loading");
        }
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        if (progressBar == null) {
            return;
        }
        // The animated setProgress(int, boolean) overload needs API 24 or later.
        progressBar.setProgress(progress, true);
    }

    @Override
    public void onTitleChanged(WebView view, String title) {
        if (titleView != null) {
            titleView.setText(title == null ? "" : title);
        }
    }

    @Override
    public boolean onInterceptRestore(Bundle savedInstanceState, HashMap<String, Serializable> fragment) {
        return false;
    }

    @Override
    public boolean onInterceptSave(Bundle outState, HashMap<String, Serializable> fragment) {
        return false;
    }
}
