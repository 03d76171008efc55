/*
 * Runs the search screen by creating search, history and suggestion presenters and routing
 * SearchCallback events between them. Intent extras "text" and "search" either start a search at
 * once or only fill in the keyword, both on launch and on onNewIntent. Empty input shows the
 * history list and any other input shows suggestions; a search shows results through the
 * suggestion presenter and records the text in history. The static starters build the intent and
 * pick a shared-element transition, a fade or a plain start. If app settings are not initialized,
 * the splash screen is started instead.
 */
package smo.edian.yulu.ui.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.core.view.ViewCompat;

import contract.SearchCallback;

import presenter.HistoryPresenter;
import presenter.SearchPresenter;
import presenter.SuggestPresenter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import smo.edian.yulu.App;
import smo.edian.yulu.R;
import smo.edian.yulu.ui.splash.SplashActivity;
import smo.edian.yulu.ui.template.base.BaseAppActivity;

public class SearchActivity extends BaseAppActivity implements SearchCallback {

    /**
     * Used as the transition names given to the caller's views in startWithTransition.
     */
    public static final String BUNDLE_KEY_BG = "SEARCH_BG";
    public static final String BUNDLE_KEY_TEXT = "SEARCH_TEXT";

    public SearchPresenter searchPresenter;
    public HistoryPresenter historyPresenter;
    public SuggestPresenter suggestPresenter;

    @Override
    public void initViews() {
        // Each presenter is built with this activity passed for both constructor arguments.
        searchPresenter = new SearchPresenter(this, this);
        historyPresenter = new HistoryPresenter(this, this);
        suggestPresenter = new SuggestPresenter(this, this);
    }

    @Override
    public void initData() {
        handleIntent(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // Skips the intent if initViews has not yet created searchPresenter.
        if (intent != null && searchPresenter != null) {
            String text = intent.getStringExtra("text");
            if (!TextUtils.isEmpty(text)) {
                // A missing "search" extra defaults to true, so such an intent searches at once;
                // startInternal always sets it explicitly.
                if (intent.getBooleanExtra("search", true)) {
                    searchPresenter.search(text);
                } else {
                    searchPresenter.setKeyword(text);
                }
            }
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_search;
    }

    @Override
    public boolean restoreState(Bundle bundle, HashMap<String, Serializable> intent) {
        return false;
    }

    @Override
    public boolean saveState(Bundle bundle, HashMap<String, Serializable> intent) {
        return false;
    }

    @Override
    public boolean shouldContinueCreate(Bundle savedInstanceState) {
        // Not yet initialized: go through the splash screen first
        if (!App.getInstance2().getSettings().isInitialized()) {
            startActivity(new Intent(this, SplashActivity.class));
            return false;
        }
        return super.shouldContinueCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        // A presenter state other than 0 is handed to goBack; only at state 0 does back press
        // leave the activity.
        if (this.searchPresenter != null && this.searchPresenter.getState() != 0) {
            this.searchPresenter.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onSearch(String text) {
        // Starts hiding the keyboard before the results are shown.
        onInputFocusChanged(false);
        if (this.suggestPresenter != null) {
            this.suggestPresenter.showResult(getSupportFragmentManager(), text, "");
        }
        if (historyPresenter != null) {
            // Each search, whether typed or picked through onKeywordSelected, is added to history
            // here.
            historyPresenter.addHistory(text);
        }
    }

    @Override
    public void onInputLengthChanged(int count) {
        // Empty input shows the history, otherwise the suggestions
        if (count == 0) {
            if (this.historyPresenter != null) {
                historyPresenter.setVisible(true);
            }
            if (this.suggestPresenter != null) {
                suggestPresenter.setVisible(false);
            }
        } else {
            if (this.historyPresenter != null) {
                historyPresenter.setVisible(false);
            }
            if (this.suggestPresenter != null) {
                suggestPresenter.setVisible(true);
            }
        }
    }

    @Override
    public void onInputFocusChanged(boolean focused) {
        if (!focused && this.searchPresenter != null) {
            // Waits 500 ms, then hides the keyboard using the input view's window token.
            this.searchPresenter.getInputView().postDelayed(this::hideKeyboard, 500);
        }
    }

    public final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses searchPresenter without a null check, relying on onInputFocusChanged having checked
        // it before posting.
        imm.hideSoftInputFromWindow(this.searchPresenter.getInputView().getWindowToken(), 0);
    }

    @Override
    public void onKeywordSelected(String text) {
        if (this.searchPresenter != null) {
            this.searchPresenter.search(text);
        }
    }

    @Override
    public void onInputChanged(String text) {

    }

    @Override
    public void onCancel() {
        onInputFocusChanged(false);
        // Calls the base back handling directly, so presenter goBack is skipped and the activity
        // is left at once.
        super.onBackPressed();
    }

    public static void startWithTransition(Activity context, View ViewBG, View ViewText, Intent intent) {
        // Returns without starting anything when neither view is given.
        if (ViewBG == null && ViewText == null) {
            return;
        }
        List<Pair<View, String>> pairs = new ArrayList<>();
        if (ViewBG != null) {
            ViewCompat.setTransitionName(ViewBG, BUNDLE_KEY_BG);
            pairs.add(new Pair<>(ViewBG, BUNDLE_KEY_BG));
        }
        if (ViewText != null) {
            ViewCompat.setTransitionName(ViewText, BUNDLE_KEY_TEXT);
            pairs.add(new Pair<>(ViewText, BUNDLE_KEY_TEXT));
        }
        // The pairs array holds one or two entries, depending on which views were passed.
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(context, pairs.toArray(new Pair[pairs.size()]));
        ContextCompat.startActivity(context, intent, options.toBundle());
    }

    /**
     * Always passes searchNow false, so the text only fills the input.
     */
    public static void start(Context context, View ViewBG, View ViewText, String text) {
        startInternal(context, ViewBG, ViewText, text, false);
    }

    public static void startInternal(Context context, View ViewBG, View ViewText, String text, boolean searchNow) {
        if (context == null) {
            return;
        }
        boolean isActivity = context instanceof Activity;
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("text", text);
        intent.putExtra("search", searchNow);
        // A context that is not an Activity needs NEW_TASK to start an activity.
        if (!isActivity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Non-Activity contexts start plainly; an Activity with no views starts with a fade; an
        // Activity with at least one view uses the shared-element transition.
        if (!isActivity || (ViewBG == null && ViewText == null)) {
            if (isActivity) {
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            } else {
                context.startActivity(intent);
            }
        } else {
            startWithTransition((Activity) context, ViewBG, ViewText, intent);
        }
    }

    public static void startWithText(Context context, String text) {
        startInternal(context, null, null, text, false);
    }

    public static void startWithSearch(Context context, String text, boolean searchNow) {
        startInternal(context, null, null, text, searchNow);
    }
}
