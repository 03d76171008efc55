/*
 * Shows a user's profile: avatar, name, intro, a line of clickable fan, follow and like counts,
 * follow or edit buttons, and a tabbed pager of content lists filtered to that user. The profile
 * id comes from the "id" extra, falling back to the logged-in user's id, and creation stops unless
 * it is positive. Both loadData and onNewIntent call loadUserInfo. They pass the cached detail
 * only when the profile is the logged-in user's own; otherwise they pass null, which starts a
 * server fetch whose success calls loadUserInfo again with the fetched bean. Follow changes are
 * shown at once and reverted if the server reports a non-zero result.
 */
package smo.edian.yulu.ui.user.profile;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import app.interaction.InteractionHelper;
import app.net.rx.BaseObserver;
import app.user.UserManager;

import userdetail.UserDetailStore;

import cn.quavatro.core.bean.ResultModel;
import cn.quavatro.core.bean.user.UserToken;
import cn.quavatro.core.bean.view.DataViewBean;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;

import common.FeedUtils;

import span.SpanTextBuilder;

import router.ClickListeners;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import dataview.DataViewManager;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import player.Tracker;

import status.StatusHost;

import status.StatusArgs;

import span.LinkSpan;
import widget.OffsetChangedListener;

import smo.edian.yulu.R;
import smo.edian.yulu.module.bean.user.UserDetailBean;
import smo.edian.yulu.ui.template.adpater.CommonDataViewFragmentStatePagerAdapter;
import smo.edian.yulu.ui.template.base.BaseAppActivity;
import smo.edian.yulu.ui.user.authorize.UserAuthorizeActivity;

import app.net.RxHttp;

import ui.navigator.MediumZoomTitleAdapter;

import api.UserService;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class UserProfileActivity extends BaseAppActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    /**
     * Id of the profile on screen; set in shouldContinueCreate, replaced by onNewIntent, and used
     * for the fetch, the tab paths and the count links.
     */
    public long userId;
    public View toolbarTitle;
    public StatusHost statusLayout;
    public ViewPager viewPager;
    public MagicIndicator magicIndicator;
    /**
     * Local follow state that drives both follow buttons; it is seeded from the server only when
     * viewing another user's profile.
     */
    public boolean subscribed;
    /**
     * Both follow views are always redrawn together, so they never show different states.
     */
    public TextView subscribeButton;
    public TextView subscribeTextButton;

    /**
     * Ignores a null context or an id below 1; FLAG_ACTIVITY_NEW_TASK is added because Android
     * requires it when starting an activity from a non-Activity context.
     */
    public static void start(Context context, long id) {
        if (context == null || id < 1) {
            return;
        }
        Intent i = new Intent(context, UserProfileActivity.class);
        i.putExtra("id", id);
        if (!(context instanceof Activity)) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(i);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_profile;
    }

    @Override
    public void initViews() {
        findViewById(R.id.back).setOnClickListener(this);
        this.toolbarTitle = findViewById(R.id.toolbar_title);
        this.statusLayout = findViewById(R.id.statusLayout);
        this.viewPager = findViewById(R.id.viewPager);
        this.magicIndicator = findViewById(R.id.tabLayout);
        // Removing first keeps a repeated initViews call from registering this listener twice.
        this.viewPager.removeOnPageChangeListener(this);
        this.viewPager.addOnPageChangeListener(this);

        this.subscribeButton = findViewById(R.id.btn);
        this.subscribeTextButton = findViewById(R.id.t_btn);

        AppBarLayout appBarLayout = findViewById(R.id.appBarLayout);
        // The toolbar title shows only while the app bar is fully collapsed; every other state
        // hides it.
        appBarLayout.addOnOffsetChangedListener(new OffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, State state) {
                if (state == State.COLLAPSED) {
                    UserProfileActivity.getToolbarTitle(UserProfileActivity.this).setVisibility(View.VISIBLE);
                } else {
                    UserProfileActivity.getToolbarTitle(UserProfileActivity.this).setVisibility(View.GONE);
                }
            }
        });

        // Registers the three states by name, then starts in "loading" until loadUserInfo binds
        // data or shows "empty" or "error".
        this.statusLayout.addState("loading", StatusArgs.of("loading", -1));
        this.statusLayout.addState("empty", StatusArgs.ofMessage("empty", -1, 0, "用户状态异常!"));
        this.statusLayout.addState("error", StatusArgs.of("error", -1));
        this.statusLayout.setState("loading", StatusArgs.create("", View.VISIBLE));
    }

    @Override
    public boolean onLoadExtras(Bundle savedInstanceState, HashMap<String, Serializable> extras) {
        return false;
    }

    @Override
    public boolean shouldContinueCreate(Bundle savedInstanceState) {
        // Returning false for an id of zero or less stops the activity from finishing creation.
        this.userId = getIntent().getLongExtra("id", UserManager.getInstance().getUserId());
        return this.userId > 0;
    }

    @Override
    public boolean onRestoreExtras(Bundle savedInstanceState, HashMap<String, Serializable> extras) {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.btn:
            case R.id.t_btn:
                // Following needs a login; checkLoggedIn hands the resulting token to
                // onTokenReady.
                UserAuthorizeActivity.checkLoggedIn(this, this::onTokenReady);
                break;
            case R.id.edit_btn:
            case R.id.t_btn_edit:
                // The edit views get this listener only on the user's own profile.
                ClickListeners.getInstance().navigate(activity, this, "/user/edit");
                break;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // New intents that arrive before initViews has found the views are ignored.
        if(this.statusLayout==null || this.magicIndicator==null || this.viewPager==null){
            return;
        }
        long uid = intent.getLongExtra("id", UserManager.getInstance().getUserId());
        // An id below 1 leaves the current profile in place.
        if(uid<1){
            return;
        }
        this.userId=uid;
        this.statusLayout.setState("loading", StatusArgs.create("", View.VISIBLE));
        // On the user's own profile, while logged in, the cached detail renders with no request;
        // otherwise null forces a fetch.
        loadUserInfo(UserManager.getInstance().isLoggedIn() && this.userId == UserManager.getInstance().getUserId()? UserDetailStore.getInstance().getUserInfo() :null);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (magicIndicator != null) {
            magicIndicator.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (magicIndicator != null) {
            magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (magicIndicator != null) {
            magicIndicator.onPageSelected(position);
        }
        // Every page selection reports a page view.
        Tracker.getInstance().reportPageView();
    }

    @Override
    public void loadData() {
        loadUserInfo(UserManager.getInstance().isLoggedIn() && this.userId == UserManager.getInstance().getUserId()? UserDetailStore.getInstance().getUserInfo() :null);
    }

    /**
     * Builds the tab list from the "user_profile" views, swallowing any lookup exception. A null
     * or empty result falls back to two built-in tabs. Each tab's path then gets the user id
     * appended: with userId 42, "app/lists/user_profile?view=posts" becomes
     * "...?view=posts&id=42", and a path without '?' gets "?id=42".
     */
    public List<DataViewBean> buildDataViews(long userId){
        List<DataViewBean> list=null;
        try{
            list=DataViewManager.getInstance().getViews("user_profile");
        }catch (Exception e){
            //ignore any exception
        }
        //fall back to the built-in tabs
        if(list==null || list.size()<1){
            list=new ArrayList<DataViewBean>();
            list.add(new DataViewBean("posts","帖子","app/lists/user_profile?view=posts",new int[]{101,102,103,10},false,true,true,1,false,"快让他发个心情给大家助助兴","到底了，没有更多了～",1));
            list.add(new DataViewBean("like","点赞","app/lists/user_profile?view=like",new int[]{101,102,103,10},false,true,true,1,false,"还没赞过别人的心情呢","到底了，没有更多了～",1));
        }
        List<DataViewBean> rs=new ArrayList<DataViewBean>();
        for(DataViewBean item:list){
            // setPath is called on the bean built from item, not on item itself.
            DataViewBean bean=new DataViewBean(item);
            String url=item.getPath().contains("?")?(item.getPath()+"&id="):(item.getPath()+"?id=");
            bean.setPath(url+userId);
            rs.add(bean);
        }
        return rs;
    }

    /**
     * toggleSubscribe has already flipped the state, so flipping it again here restores the
     * previous one; a zero result keeps the change.
     */
    public final void onSubscribeResult(Integer n) {
        // a non-zero result reverts the toggle
        if (n != 0) {
            subscribed = !subscribed;
            FeedUtils.bindFollowState(subscribeButton, subscribed);
            FeedUtils.bindFollowState(subscribeTextButton, subscribed);
        }
    }

    public final void onUnsubscribeConfirmed(DialogInterface dialog, int which) {
        toggleSubscribe();
    }

    /**
     * Used as the dialog's "取消" listener; it does nothing beyond the dialog closing on the click.
     */
    private static void dismissUnsubscribeDialog(DialogInterface dialog, int which) {

    }

    public final void onTokenReady(UserToken token) {
        // A null or invalid token aborts without changing the follow state.
        if (token == null || !token.isValid()) {
            return;
        }
        // Unfollowing needs confirmation, which is wired to the negative button, while following
        // happens at once.
        if (subscribed) {
            new AlertDialog.Builder(activity)
                    .setMessage("是否取消对此用户的关注?")
                    .setNegativeButton("确定", this::onUnsubscribeConfirmed)
                    .setPositiveButton("取消", UserProfileActivity::dismissUnsubscribeDialog)
                    .show();
        } else {
            toggleSubscribe();
        }
    }

    /**
     * The buttons are redrawn before the request so feedback is immediate; onSubscribeResult
     * undoes the change on failure.
     */
    private void toggleSubscribe() {
        subscribed = !subscribed;
        FeedUtils.bindFollowState(this.subscribeButton, subscribed);
        FeedUtils.bindFollowState(this.subscribeTextButton, subscribed);
        InteractionHelper.toggleFollow(userId, subscribed, this::onSubscribeResult);
    }

    public final void selectTab(int position) {
        // Called by the tab titles; it scrolls to the page with animation.
        this.viewPager.setCurrentItem(position, true);
    }

    /**
     * With null, fetches the detail and comes back here on success; otherwise binds the bean to
     * the header, buttons and tabs.
     */
    public final void loadUserInfo(UserDetailBean user) {
        if (user == null) {
            //user info from server
            RxHttp.create(UserService.class)
                    .getUserDetail(userId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<ResultModel<UserDetailBean>>() {
                        @Override
                        public void onNext(ResultModel<UserDetailBean> model) {
                            // Code 0 with data binds the user; code -1 shows "error"; any other
                            // code, or missing data, shows "empty".
                            if (model.getCode() == 0 && model.getData() != null) {
                                UserProfileActivity.applyUserInfo(UserProfileActivity.this, model.getData());
                            } else {
                                UserProfileActivity.getStatusLayout(UserProfileActivity.this).showState(model.getCode()==-1?"error":"empty");
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Network or parse failures show the "error" state.
                            UserProfileActivity.getStatusLayout(UserProfileActivity.this).showState("error");
                        }
                    });
            return;
        }
        //bind the user info to the views
        this.statusLayout.showState("");
        ((SimpleDraweeView)findViewById(R.id.avatar)).setImageURI(FeedUtils.getAvatarUrl(user.getAvatar()));
        ((SimpleDraweeView)findViewById(R.id.t_avatar)).setImageURI(FeedUtils.getAvatarUrl(user.getAvatar()));
        ((TextView)findViewById(R.id.name)).setText(user.getName() + "");
        ((TextView)findViewById(R.id.t_name)).setText(user.getName() + "");
        FeedUtils.bindText((TextView) findViewById(R.id.intro),user.getIntro(),"这家伙很懒，什么都没留下!");
        SpanTextBuilder builder = new SpanTextBuilder("粉丝", new LinkSpan("xqqm://view/user/fans/" + userId, getResources().getColor(R.color.colorTitleTextVariant), false));
        builder.appendSized("  " + user.getFans(), new LinkSpan("xqqm://view/user/fans/" + userId, getResources().getColor(R.color.colorTitleText), false,true), new RelativeSizeSpan(1.08f));
        builder.append("      关注", new LinkSpan("xqqm://view/user/follow/" + userId, getResources().getColor(R.color.colorTitleTextVariant), false));
        builder.appendSized("  " + user.getFollow(), new LinkSpan("xqqm://view/user/follow/" + userId, getResources().getColor(R.color.colorTitleText), false,true), new RelativeSizeSpan(1.08f));
        builder.append("      获赞", new LinkSpan("xqqm://view/user/oblike/" + userId+"?count="+user.getOblike(), getResources().getColor(R.color.colorTitleTextVariant), false));
        builder.appendSized("  " + user.getOblike(), new LinkSpan("xqqm://view/user/oblike/" + userId+"?count="+user.getOblike(), getResources().getColor(R.color.colorTitleText), false,true), new RelativeSizeSpan(1.08f));
        TextView other = findViewById(R.id.other);
        // LinkMovementMethod lets the spans receive clicks, and the transparent highlight hides
        // the pressed background.
        other.setMovementMethod(LinkMovementMethod.getInstance());
        other.setHighlightColor(Color.TRANSPARENT);
        other.setText(builder);
        // The user's own profile saves the fresh detail and swaps the follow buttons for edit
        // buttons; any other profile hides the edit views and seeds the follow state.
        if (userId == UserManager.getInstance().getUserId()) {
            UserManager.getInstance().saveUser(user);
            this.subscribeButton.setVisibility(View.GONE);
            this.subscribeTextButton.setVisibility(View.GONE);
            TextView editBtn = findViewById(R.id.edit_btn);
            editBtn.setVisibility(View.VISIBLE);
            editBtn.setOnClickListener(this);
            View editTextBtn = findViewById(R.id.t_btn_edit);
            editTextBtn.setVisibility(View.VISIBLE);
            editTextBtn.setOnClickListener(this);
        } else {
            findViewById(R.id.edit_btn).setVisibility(View.GONE);
            findViewById(R.id.t_btn_edit).setVisibility(View.GONE);
            FeedUtils.bindFollowState(this.subscribeButton, user.isSubscribe());
            this.subscribeButton.setOnClickListener(this);
            this.subscribeButton.setVisibility(View.VISIBLE);
            FeedUtils.bindFollowState(this.subscribeTextButton, user.isSubscribe());
            this.subscribeTextButton.setOnClickListener(this);
            this.subscribeTextButton.setVisibility(View.VISIBLE);
            this.subscribed = user.isSubscribe();
        }
        // The adapter and the titles come from the same list, so tab i matches page i.
        List<DataViewBean> views=buildDataViews(userId);
        this.viewPager.setAdapter(new CommonDataViewFragmentStatePagerAdapter(getSupportFragmentManager(), views));
        List<String> titles = new ArrayList<>();
        for(DataViewBean item:views){
            titles.add(item.getName());
        }
        CommonNavigator navigator = new CommonNavigator(this);
        navigator.setAdapter(new MediumZoomTitleAdapter(titles, this::selectTab));
        this.magicIndicator.setNavigator(navigator);
    }

    /**
     * The static accessors below let the anonymous listener and observer reach this activity's
     * fields.
     */
    public static View getToolbarTitle(UserProfileActivity user) {
        return user.toolbarTitle;
    }

    public static void applyUserInfo(UserProfileActivity user, UserDetailBean info) {
        user.loadUserInfo(info);
    }

    public static StatusHost getStatusLayout(UserProfileActivity user) {
        return user.statusLayout;
    }
}
