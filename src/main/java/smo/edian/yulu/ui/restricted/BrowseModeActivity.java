/*
 * Shows a read-only, endlessly paged list of quotes in either minor mode or a normal browse
 * session, and controls how the user gets in and out. onCreate picks the mode from
 * RestrictedModeManager state and the intent extra. When the requested mode is not allowed, it
 * sends the user back to the splash screen; otherwise it builds the list and calls requestPage.
 * Pages are loaded by FeedsApi on an io thread and delivered to onPageLoaded on the main thread.
 * That method turns the beans into BrowseQuote rows, drops ids already in seenIds and appends the
 * rest to the adapter. The loading, exhausted and loadFailed flags are shared by the scroll
 * listener, the retry tap and updateEmptyState. Leaving minor mode goes through the PIN screen,
 * while leaving normal mode ends the session and returns to splash.
 */
package smo.edian.yulu.ui.restricted;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.reactivex.schedulers.Schedulers;

import smo.edian.yulu.App;
import smo.edian.yulu.R;
import smo.edian.yulu.module.bean.common.Icon;
import smo.edian.yulu.module.bean.feed.FeedsSaidBean;
import smo.edian.yulu.module.restricted.FeedsApi;
import smo.edian.yulu.module.restricted.RestrictedModeManager;
import smo.edian.yulu.ui.splash.SplashActivity;

import common.ToastUtils;

public class BrowseModeActivity extends AppCompatActivity implements View.OnClickListener {
    
    public static final int MODE_NORMAL = 0;
    public static final int MODE_MINOR = 1;
    public static final String EXTRA_BROWSE_MODE = "browse_mode";
    /**
     * Set only in onCreate, when minor mode is requested but not enabled, just before finishing;
     * because it is not MODE_NORMAL, onDestroy leaves the session flag alone.
     */
    public static final int MODE_UNKNOWN = 3;
    
    public RecyclerView recyclerView;
    public View loadingView;
    public TextView emptyView;
    public TextView exitButton;
    public BrowseQuoteAdapter adapter;
    public LinearLayoutManager layoutManager;
    public Disposable loadDisposable;
    /**
     * Ids of every quote already added to the list; a false return from add is how repeats across
     * pages are dropped.
     */
    public final Set<Long> seenIds = new HashSet<>();
    
    public int mode;
    /**
     * Next page number to request, starting at 1 and advanced after every non-empty response, even
     * one whose quotes were all filtered out.
     */
    public int page = 1;
    /**
     * Count of consecutive non-empty responses that added no new quote; reset to 0 as soon as a
     * page adds anything.
     */
    public int emptyRounds;
    public boolean loading;
    public boolean exhausted;
    public boolean loadFailed;
    /**
     * Blocks repeated exit taps; onResume clears it so that coming back from the PIN screen allows
     * another attempt.
     */
    public boolean exiting;
    
    public static void start(Context context, int mode) {
        startWithFlags(context, mode, false);
    }
    
    /**
     * With newTask the whole task is cleared, so this screen becomes the only one in it; without
     * it, a non-Activity context still needs NEW_TASK to start an activity at all.
     */
    public static void startWithFlags(Context context, int mode, boolean newTask) {
        if (context == null) {
            return;
        }
        Intent intent = newIntent(context, mode);
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
    
    public static Intent newIntent(Context context, int mode) {
        Intent intent = new Intent(context, BrowseModeActivity.class);
        intent.putExtra(EXTRA_BROWSE_MODE, mode);
        return intent;
    }
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RestrictedModeManager manager = RestrictedModeManager.getInstance();
        Intent intent = getIntent();
        int requestedMode = intent.getIntExtra(EXTRA_BROWSE_MODE, MODE_NORMAL);
        // Enabled minor mode overrides the requested mode; for example, an intent asking for
        // MODE_NORMAL still opens in MODE_MINOR.
        if (manager.isMinorModeEnabled()) {
            mode = MODE_MINOR;
        } else if (requestedMode == MODE_MINOR) {
            mode = MODE_UNKNOWN;
            SplashActivity.startWithHome(this, true);
            finish();
            return;
        } else {
            mode = MODE_NORMAL;
            // Normal browsing is only allowed while a session is already marked active; otherwise
            // the user goes back to splash.
            if (!manager.isSessionActive()) {
                SplashActivity.startWithHome(this, true);
                finish();
                return;
            }
        }
        // Keeps the session flag on in normal mode and turns it off in minor mode.
        manager.setSessionActive(mode == MODE_NORMAL);
        // Any failure in initServices is swallowed so the screen still opens.
        try {
            App.getInstance2().initServices();
        } catch (Throwable ignored) {
        }
        // The layout must be set before setupWindow and initViews, and initViews must run before
        // requestPage, because updateEmptyState reads the views it finds.
        setContentView(R.layout.activity_browse_mode);
        setupWindow();
        initViews();
        requestPage();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        exiting = false;
    }
    
    @Override
    public void onDestroy() {
        // Disposing the pending load stops its callbacks from touching views after the activity is
        // gone.
        if (loadDisposable != null) {
            loadDisposable.dispose();
            loadDisposable = null;
        }
        // The session ends only on a real finish in normal mode, not when the activity is
        // recreated.
        if (mode == MODE_NORMAL && isFinishing()) {
            RestrictedModeManager.getInstance().setSessionActive(false);
        }
        super.onDestroy();
    }
    
    public final void setupWindow() {
        Window window = getWindow();
        window.setStatusBarColor(Color.parseColor("#F7F4EF"));
        window.setNavigationBarColor(Color.parseColor("#F7F4EF"));
        int flags = window.getDecorView().getSystemUiVisibility();
        // On O and later, both the status bar and the navigation bar get dark icons to suit the
        // light background; on older versions only the status bar flag is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        } else {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
    
    public final void initViews() {
        recyclerView = findViewById(R.id.recycler);
        loadingView = findViewById(R.id.loading);
        emptyView = findViewById(R.id.empty);
        exitButton = findViewById(R.id.btn_exit);
        TextView title = findViewById(R.id.title);
        title.setText(mode == MODE_MINOR ? "未成年模式" : "浏览模式");
        exitButton.setText(mode == MODE_MINOR ? "退出未成年模式" : "退出浏览模式");
        exitButton.setOnClickListener(this);
        emptyView.setOnClickListener(this::onRetryClick);
        adapter = new BrowseQuoteAdapter();
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls count, and nothing is requested while a load runs or after
                // the feed is exhausted.
                if (dy <= 0 || loading || exhausted) {
                    return;
                }
                // Load the next page once the user is close to the end of the list.
                int lastVisible = layoutManager.findLastVisibleItemPosition();
                // Triggers within three items of the end; for example, with 20 items a last
                // visible position of 17 or more requests the next page.
                if (lastVisible >= adapter.getItemCount() - 3) {
                    requestPage();
                }
            }
        });
    }
    
    /**
     * The guard keeps at most one request in flight; loadFailed is reset so updateEmptyState shows
     * the spinner while the list is still empty.
     */
    private void requestPage() {
        if (loading || exhausted) {
            return;
        }
        loading = true;
        loadFailed = false;
        updateEmptyState();
        loadDisposable = FeedsApi.getInstance()
                .loadRecommend(page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPageLoaded, this::onLoadError);
    }
    
    /**
     * Reached through the empty view, which is clickable only after a failed load; it does nothing
     * while a load is running.
     */
    public final void onRetryClick(View view) {
        if (loading || !loadFailed) {
            return;
        }
        loadFailed = false;
        requestPage();
    }
    
    public final void onPageLoaded(List<FeedsSaidBean> beans) {
        loading = false;
        // A null or empty response ends paging at once.
        if (beans == null || beans.isEmpty()) {
            exhausted = true;
            updateEmptyState();
            return;
        }
        List<BrowseQuote> quotes = new ArrayList<>();
        for (FeedsSaidBean bean : beans) {
            BrowseQuote quote = BrowseQuote.fromBean(bean);
            // Beans that fromBean rejects, and ids seen before, are skipped.
            if (quote != null && seenIds.add(quote.id)) {
                quotes.add(quote);
            }
        }
        page++;
        if (quotes.isEmpty()) {
            // Stop paging after three pages in a row bring nothing new.
            emptyRounds++;
            // For example, three pages in a row with only repeats raise emptyRounds to 1, 2 and 3,
            // and the third stops paging; before that, the next page is requested directly, which
            // passes the guard because loading is already false.
            if (emptyRounds >= 3) {
                exhausted = true;
            } else {
                requestPage();
            }
        } else {
            emptyRounds = 0;
            adapter.addQuotes(quotes);
        }
        updateEmptyState();
    }
    
    /**
     * page is not advanced here, so a retry asks for the same page again.
     */
    public final void onLoadError(Throwable throwable) throws Exception {
        loading = false;
        loadFailed = true;
        updateEmptyState();
    }
    
    public final void updateEmptyState() {
        // Once the list has items, both the spinner and the empty view stay hidden, even while
        // later pages load.
        boolean empty = adapter == null || adapter.getItemCount() == 0;
        loadingView.setVisibility(empty && loading ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(empty && !loading ? View.VISIBLE : View.GONE);
        if (empty && !loading) {
            emptyView.setText(loadFailed ? "内容加载失败，点击重试" : "暂无内容");
            // The empty view is clickable only in the failed state, so onRetryClick is reachable
            // only then.
            emptyView.setClickable(loadFailed);
        }
    }
    
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_exit) {
            exit();
        }
    }
    
    @Override
    public void onBackPressed() {
        // Back never closes this screen; it only shows a toast, leaving the exit button as the way
        // out.
        ToastUtils.showToast2(mode == MODE_MINOR ? "请点击右上角退出未成年模式" : "请点击右上角退出浏览模式");
    }
    
    public final void exit() {
        if (exiting) {
            return;
        }
        exiting = true;
        // In minor mode this screen stays open behind the PIN screen, and exiting stays true until
        // onResume runs again.
        if (mode == MODE_MINOR) {
            MinorModePasswordActivity.launchExit(this);
            return;
        }
        // The session is marked inactive before leaving, so a later launch in normal mode is sent
        // back to splash by onCreate.
        RestrictedModeManager.getInstance().setSessionActive(false);
        SplashActivity.startFromBrowseMode(this);
        finish();
    }
    
    /**
     * Immutable row data for the adapter, keyed by the bean id that seenIds tracks.
     */
    public static final class BrowseQuote {
        public final long id;
        public final String title;
        public final String iconUrl;
        
        public BrowseQuote(long id, String title, String iconUrl) {
            this.id = id;
            this.title = title;
            this.iconUrl = iconUrl;
        }
        
        @Nullable
        public static BrowseQuote fromBean(@Nullable FeedsSaidBean bean) {
            // A quote needs a positive id, a non-empty cleaned title and a usable http or https
            // icon URL; if any of these is missing it returns null.
            if (bean == null || bean.getId() <= 0) {
                return null;
            }
            String title = cleanTitle(bean.getTitle());
            if (TextUtils.isEmpty(title)) {
                return null;
            }
            String iconUrl = normalizeUrl(bean.getIcon());
            // Falls back to the icons list when the main icon is unusable, and takes the first
            // valid icon whose URL normalizes.
            if (TextUtils.isEmpty(iconUrl) && bean.getIcons() != null) {
                for (Icon icon : bean.getIcons()) {
                    if (icon != null && icon.isValid()) {
                        iconUrl = normalizeUrl(icon.getUrl());
                        if (!TextUtils.isEmpty(iconUrl)) {
                            break;
                        }
                    }
                }
            }
            if (TextUtils.isEmpty(iconUrl)) {
                return null;
            }
            return new BrowseQuote(bean.getId(), title, iconUrl);
        }
        
        @Nullable
        public static String normalizeUrl(@Nullable String url) {
            if (TextUtils.isEmpty(url)) {
                return null;
            }
            String trimmed = url.trim();
            try {
                Uri uri = Uri.parse(trimmed);
                String scheme = uri.getScheme();
                if (TextUtils.isEmpty(scheme) || TextUtils.isEmpty(uri.getHost())) {
                    return null;
                }
                if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                    return trimmed;
                }
                return null;
            } catch (Exception ignored) {
                return null;
            }
        }
        
        @Nullable
        public static String cleanTitle(@Nullable String value) {
            if (value == null) {
                return null;
            }
            return value.replace("\u200B", "").replace("\uFEFF", "").trim();
        }
    }
}
