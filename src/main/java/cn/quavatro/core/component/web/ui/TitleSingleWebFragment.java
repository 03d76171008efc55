/*
 * A variant of the web fragment that inflates the activity_custom_web layout instead of building
 * views in code. It adds a centered title, a progress bar and a back button. initViews finds the
 * views, creates its own WebPageHelper, then calls super.initViews to install focus and the
 * back-key listener. Only the "error" status page is kept, and the progress bar tracks loading.
 * Web state saving and restoring are turned off.
 */
package cn.quavatro.core.component.web.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import smo.edian.yulu.R;

import app.support.ServiceLocator;

import service.LoginService;

import java.io.Serializable;
import java.util.HashMap;

import status.StatusHost;

public class TitleSingleWebFragment extends SingleWebFragment implements View.OnClickListener {

    public TextView titleView;
    public ProgressBar progressBar;
    public ImageView backButton;
    public ImageView settingButton;

    @Override
    public View createContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        // attachToRoot is false because the fragment attaches the returned view itself.
        return inflater.inflate(getLayoutResId(), container, false);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_custom_web;
    }

    @Override
    public void initViews(View parent) {
        titleView = parent.findViewById(R.id.title);
        backButton = parent.findViewById(R.id.back);
        settingButton = parent.findViewById(R.id.setting);
        progressBar = parent.findViewById(R.id.web_progress);
        statusLayout = parent.findViewById(R.id.statusLayout);
        WebView webView = parent.findViewById(R.id.webview);
        titleView.setGravity(Gravity.CENTER);
        statusLayout.setEventListener(this);
        // This goes through the override below, so "loading" is removed right after being added.
        addStatusPages(statusLayout, getResources().getColor(R.color.windowBackground));
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webController = new WebPageHelper(webView, this, this);
        if (backButton != null) {
            backButton.setOnClickListener(this);
        }
        if (settingButton != null) {
            settingButton.setOnClickListener(this);
            // The setting button gets a listener but starts hidden.
            settingButton.setVisibility(View.GONE);
        }
        if (this.webController != null) {
            this.webController.setup();
        }
        // Runs last so the helper already exists when the parent sets up key handling.
        super.initViews(parent);
    }

    @Override
    public void addStatusPages(StatusHost layout, int bg) {
        super.addStatusPages(layout, bg);
        // Leaves only "error" registered. Loading is shown by the progress bar instead.
        layout.remove("loading");
    }

    @Override
    public void onClick(View v) {
        // Every click is first gated by the login service, as in the activity.
        LoginService service = ServiceLocator.get(LoginService.class);
        if (service.requireLogin("web")) {
            return;
        }
        int id = v.getId();
        if (id == R.id.setting) {
        } else if (id == R.id.close) {
        } else if (id == R.id.back) {
            if (webController != null) {
                // The result of goBack is not used here, unlike the back-key path.
                webController.goBack();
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
        if (backButton != null) {
            // The back button is visible only while the page has history to go back to.
            backButton.setVisibility(view.canGoBack() ? View.VISIBLE : View.GONE);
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
        progressBar.setProgress(progress, true);
    }

    @Override
    public void onTitleChanged(WebView view, String title) {
        // Super updates the fragment title, and this also writes the text into the title bar.
        super.onTitleChanged(view, title);
        if (titleView != null) {
            titleView.setText(title == null ? "" : title);
        }
    }

    @Override
    public boolean onInterceptRestore(Bundle savedInstanceState, HashMap<String, Serializable> fragment) {
        // Returns false instead of delegating as the parent does, so the helper's state is neither
        // saved nor restored.
        return false;
    }

    @Override
    public boolean onInterceptSave(Bundle outState, HashMap<String, Serializable> fragment) {
        return false;
    }
}
