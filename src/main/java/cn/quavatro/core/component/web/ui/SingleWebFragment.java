/*
 * A fragment that shows one web page, built in code as a StatusFrameLayout wrapping a
 * CustomWebView. createContentView builds the views and the WebPageHelper, and initViews then runs
 * setup and installs a back-key listener on the root view. The URL is read from the "data"
 * argument. Page events switch the status layout between its loading, error and content states.
 * Unlike the activity, this fragment lets the helper save and restore web state.
 */
package cn.quavatro.core.component.web.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import smo.edian.yulu.R;
import cn.quavatro.core.app.base.BaseFragment;
import cn.quavatro.core.component.web.CustomWebView;
import cn.quavatro.core.widget.status.layout.StatusFrameLayout;

import java.io.Serializable;
import java.util.HashMap;

import status.StatusEntry;
import status.StatusHost;

import status.StatusArgs;

public class SingleWebFragment extends BaseFragment implements StatusHost.EventListener, WebPageHelper.PageEventListener, WebPageHelper.BackPressListener {

    public WebPageHelper webController;
    public StatusFrameLayout statusLayout;

    /**
     * Both "loading" and "error" are registered here, so showStatus can switch to either.
     */
    public void addStatusPages(StatusHost layout, int bg) {
        layout.addStatus("loading", StatusArgs.create("loading", bg, 0, null));
        layout.addStatus("error", StatusArgs.create("error", bg, 0, null));
    }

    public final boolean handleKey(View v, int keyCode, KeyEvent event) {
        // Only key-up is handled, so the down event is passed on and each press is acted on once.
        if (event.getAction() != KeyEvent.ACTION_UP) {
            return false;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (webController != null) {
                    // Consumes back only when the helper went back in history. Otherwise false
                    // lets the host activity handle it.
                    return webController.goBack();
                }
                break;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (webController != null) {
            webController.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View createContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        statusLayout = new StatusFrameLayout(getContext());
        statusLayout.setEventListener(this);
        addStatusPages(statusLayout, getResources().getColor(R.color.windowBackground));
        WebView webView = new CustomWebView(getContext());
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        statusLayout.addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Created here but set up later in initViews, after the view is returned.
        this.webController = new WebPageHelper(webView, this, this);
        return statusLayout;
    }

    @Override
    public int getLayoutResId() {
        // 0 because createContentView builds the view itself rather than inflating a layout.
        return 0;
    }

    @Override
    public void initViews(View parent) {
        if (this.webController != null) {
            webController.setup();
        }
        // The root must be focusable and focused for its key listener to receive the back key.
        parent.setFocusableInTouchMode(true);
        parent.requestFocus();
        parent.setOnKeyListener(this::handleKey);
    }

    @Override
    public void initData() {
        // Expects an arguments bundle. A missing or empty "data" string falls back to "" and
        // nothing loads.
        String url = getArguments().getString("data", "");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (webController != null) {
            webController.loadUrl(url);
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
        if ("reload".equals(cmd)) {
            if (webController != null) {
                webController.reload();
            }
        }
    }

    @Override
    public void onPageError(WebView view, String url, int errorCode, String description) {
        if (statusLayout != null) {
            statusLayout.showStatus("error");
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (statusLayout != null) {
            statusLayout.showStatus(null);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url) {
        if (statusLayout != null) {
            statusLayout.showStatus("loading");
        }
    }

    /**
     * Left empty because this layout has no progress bar.
     */
    @Override
    public void onProgressChanged(WebView view, int progress) {

    }

    @Override
    public void onTitleChanged(WebView view, String title) {
        // Passes the page title to the fragment's own title, with null turned into an empty
        // string.
        setTitle(title == null ? "" : title);
    }

    @Override
    public boolean onInterceptRestore(Bundle savedInstanceState, HashMap<String, Serializable> fragment) {
        // Delegates to the helper, returning false when it has already been destroyed.
        return webController == null ? false : webController.restoreState(savedInstanceState, fragment);
    }

    @Override
    public boolean onInterceptSave(Bundle outState, HashMap<String, Serializable> fragment) {
        return webController == null ? false : webController.saveState(outState, fragment);
    }
}
