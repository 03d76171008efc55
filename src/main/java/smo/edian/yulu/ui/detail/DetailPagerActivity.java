/*
 * Shows feeds as full-screen detail pages the user swipes through, and returns the position
 * reached in the caller's list. A caller starts it either by feed id, which makes a new
 * DefaultItemFactory load a list, or with a DetailSource passed through the static pendingSource.
 * initData runs loadFromIntent, which fills the FeedsPagerAdapter from either start. onDataLoaded
 * appends loaded pages, and onPageSelected asks for more near the end. finish copies loader state
 * back into the source and reports the current index.
 */
package smo.edian.yulu.ui.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.quavatro.core.bean.BaseBean;
import cn.quavatro.core.widget.status.layout.StatusFrameLayout;

import service.StatusBarService;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import loader.DataLoader;
import loader.DataLoadListener;

import player.Tracker;

import factory.DefaultItemFactory;

import status.StatusArgs;

import smo.edian.yulu.R;
import smo.edian.yulu.module.bean.feed.BaseFeedsBean;
import smo.edian.yulu.module.bean.feed.FeedsOldSaidBean;
import smo.edian.yulu.module.bean.feed.FeedsSaidBean;
import smo.edian.yulu.module.bean.feed.FeedsVideoBean;
import smo.edian.yulu.ui.detail.page.BaseDetailFragment;
import smo.edian.yulu.ui.detail.page.SaidDetailFragment;
import smo.edian.yulu.ui.detail.page.VideoDetailFragment;
import smo.edian.yulu.ui.template.base.BaseAppActivity;

import common.ToastUtils;

public class DetailPagerActivity extends BaseAppActivity implements ViewPager.OnPageChangeListener, DataLoadListener {
    /**
     * Request code used by startWithBundle whenever a fragment or activity can receive the result.
     */
    public static final int REQUEST_CODE = 145;
    /**
     * Static hand-off of the caller's list and loader, which are not put into the intent; read in
     * shouldContinueCreate and loadFromIntent, and replaced by each start call. The screen keeps
     * the one it read in source, and clears it in onDestroy unless a configuration change
     * rebuilds the screen.
     */
    public static DetailSource pendingSource = null;
    /**
     * The hand-off this instance took over. onDataLoaded appends to its list, finish reports
     * positions in it, and onDestroy clears it.
     */
    public DetailSource source;
    public StatusFrameLayout statusLayout;
    public ViewPager viewPager;
    public FeedsPagerAdapter adapter;
    /**
     * Owned by this screen: a new DefaultItemFactory for an id start, or for a source whose own
     * loader is one. Paging here never moves the caller's loader until finish copies the state
     * back.
     */
    public DataLoader loader;
    /**
     * Id asked for in an id start; onDataLoaded uses it to pick the page to show.
     */
    public long feedId;


    public static void startById(Context context
            , Fragment fragment, long fid, String path, boolean hasComment){
        // Ids below 1 are ignored, which matches the positive-id check in shouldContinueCreate.
        if(null == context || fid < 1){
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("type","id");
        bundle.putLong("id", fid);
        bundle.putBoolean("comment", hasComment);
        bundle.putString("path", path);
        startWithBundle(context, fragment, bundle);
    }

    public static void startWithBundle(Context context, Fragment fragment, Bundle bundle){
        if(null == context){
            return;
        }
        if(null == bundle){
            return;
        }
        Intent intent = new Intent(context, DetailPagerActivity.class);
        // A context that is not an activity needs FLAG_ACTIVITY_NEW_TASK to start one, and cannot
        // receive a result.
        boolean isNonActivity = !(context instanceof Activity);
        if(isNonActivity){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtras(bundle);
        // A fragment is preferred so the result goes to it. Otherwise an activity context receives
        // the result, and a plain context receives none.
        if(null != fragment){
            fragment.startActivityForResult(intent, REQUEST_CODE);
            return;
        }
        if(!isNonActivity){
            Activity activity = (Activity) context;
            activity.startActivityForResult(intent, REQUEST_CODE);
            return;
        }
        context.startActivity(intent);
    }

    public static void start(Context context
            , Fragment fragment, final DetailSource source, boolean hasComment){
        // Old-format said feeds never become detail pages, so a start on one does nothing.
        if(null == context || null == source || !source.hasFeed() || source.feed instanceof FeedsOldSaidBean){
            return;
        }
        // The source travels through this static field rather than the intent. It must therefore
        // be set before launch, and the new screen reads it during creation.
        DetailPagerActivity.pendingSource = source;

        Bundle bundle = new Bundle();
        bundle.putString("type","source");
        bundle.putBoolean("comment", hasComment);

        startWithBundle(context, fragment, bundle);
    }


    @Override
    public int getLayoutId(){
        // Zero, because initContentView builds the layout in code instead of inflating one.
        return 0;
    }

    @Override
    public void initContentView(){
        statusLayout = new StatusFrameLayout(this);
        // Registers the two overlays this screen switches to: loading while fetching by id, and
        // error when nothing usable arrives.
        statusLayout.registerStatus("loading"
                , StatusArgs.ofType("loading", 0x88FFFFFF));
        statusLayout.registerStatus("error"
                , StatusArgs.ofTypeIcon("error", 0x88FFFFFF, R.mipmap.ic_error,"内容走丢了呢..."));

        viewPager = new ViewPager(this);
        // Removing the listener first keeps it registered only once, even if this code runs again.
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        viewPager.setId(R.id.viewPager);
        statusLayout.addView(viewPager, ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.MATCH_PARENT);
        adapter = new FeedsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        setContentView(statusLayout);
    }

    @Override
    public boolean onSaveState(Bundle savedInstanceState, HashMap<String, Serializable> param){
        return false;
    }

    @Override
    public boolean shouldContinueCreate(Bundle savedInstanceState){
        Intent intent = getIntent();
        if(null == intent){
            return false;
        }
        String type = intent.getStringExtra("type");
        // Returns true only for a source start whose pending source has a feed, or for an id start
        // with a positive id. A missing or unknown type gives false.
        if("source".equals(type)){
            if(null != pendingSource && pendingSource.hasFeed()){
                return true;
            }
        }else if("id".equals(type)){
            return intent.getLongExtra("id", -1) > 0;
        }
        return false;
    }


    public final void loadFromIntent(Intent intent){
        if(null == intent){
            return;
        }
        String type = intent.getStringExtra("type");
        if("source".equals(type) && null != pendingSource && pendingSource.hasFeed()){
            source = pendingSource;
            statusLayout.showStatus("success");
            // Clearing first means a repeated call rebuilds the pages instead of appending
            // duplicates.
            adapter.getFeeds().clear();
            if(null != pendingSource.loader
                    && pendingSource.loader instanceof DefaultItemFactory){
                // The caller's loader state is copied into a new loader through saveState and
                // restoreState. A failed restore is only printed. A loader of any other type is
                // not copied, so no further pages load in this mode.
                this.loader = new DefaultItemFactory(this);
                HashMap<String, Serializable> param = new HashMap<>();
                if(pendingSource.loader.saveState(param)){
                    try {
                        loader.restoreState(param);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
            if(null != pendingSource.items){
                for (BaseBean baseBean : pendingSource.items) {
                    // Only feed beans with a detail page become pages (old-format posts have none), so
                    // pager positions can differ from source list positions; finish maps back with
                    // positionOf.
                    if(null != baseBean && baseBean instanceof BaseFeedsBean && !(baseBean instanceof FeedsOldSaidBean)){
                        adapter.getFeeds().add((BaseFeedsBean) baseBean);
                    }
                }
            }
            // Example: if the filtered pages are A, B, C, opening B selects 1. Opening D, which is
            // absent, gives D, A, B, C with D at 0.
            int currentIndex = adapter.getFeeds().indexOf(pendingSource.feed);
            if(currentIndex < 0){
                // 列表中没有当前Feed时，将其插入首位
                adapter.getFeeds().add(0, pendingSource.feed);
                currentIndex = 0;
            }
            adapter.notifyDataSetChanged();
            // Passing false jumps to the page without the swipe animation.
            viewPager.setCurrentItem(currentIndex, false);
            return;
        }
        // Id start: shows the loading overlay and asks a new loader for a list; the pages arrive
        // later in onDataLoaded.
        if("id".equals(type)){
            statusLayout.updateStatus("loading"
                    , StatusArgs.ofMessage("详情加载中...", 0));
            feedId = intent.getLongExtra("id", -1);
            String path = intent.getStringExtra("path");
            this.loader =  new DefaultItemFactory(this);
            // No path gives the recommend list. A path without a query gets ?sid=, and a path with
            // one gets &sid=. For example, path a/b?x=1 with id 7 gives a/b?x=1&sid=7.
            loader.start(path == null
                    ? "app/lists/recommend?sid="+feedId
                    : (path + (path.contains("?") ? "&" : "?") + "sid="+ feedId)
                    , true, 1,0, null);
        }
    }

    public void showStatusMessage(String message){
        if(null != statusLayout){
            this.statusLayout.showStatus(message);
        }
    }


    @Override
    public boolean onRestoreState(Bundle savedInstanceState, HashMap<String, Serializable> data){
        return false;
    }

    @Override
    public void initData(){
        loadFromIntent(getIntent());
    }

    @Override
    public void onError(String flag, boolean isBasisData, int msgType, String msg){
        // Prefixing an empty string turns a null message into text instead of passing null on.
        ToastUtils.showToast("" + msg);
        // Only errors flagged isBasisData replace the pages with the error overlay; any other
        // error just shows the toast.
        if(isBasisData){
            statusLayout.updateStatus("error"
                    , StatusArgs.ofMessage(msg, R.mipmap.ic_error));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy(){
        if(null != adapter){
            // Empties the list and drops pending visibility callbacks, so none of them runs after
            // the screen is gone.
            adapter.clearAll();
        }
        if(null != viewPager){
            viewPager.removeOnPageChangeListener(this);
        }
        // Clears this screen's source so its items do not outlive it.
        if(null != source && !isChangingConfigurations()){
            source.clear();
            // Nulled only while it still points to this source; a newer start may already have put
            // another source there.
            if(pendingSource == source){
                pendingSource = null;
            }
        }
        source = null;
        super.onDestroy();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels){

    }

    @Override
    public void onPageSelected(int position){
        Tracker.getInstance().notifyPageChanged();

        // Loads more when fewer than five pages remain after the selected one. With 20 pages,
        // selecting 16 leaves 4 and triggers a load, while selecting 15 leaves 5 and does not. The
        // hasMore and isLoading checks avoid useless or overlapping requests.
        if (null != loader && loader.hasMore()
                && !loader.isLoading() && adapter.getCount() - position < 5) {
            loader.loadMore();
        }
    }


    @Override
    public void onPageScrollStateChanged(int state){

    }

    @Override
    public void applyWindowStyle(StatusBarService statusBarService){
        // Lets the status bar service style this window before the base class applies its own
        // styling.
        statusBarService.applyToWindow(this.getWindow());
        super.applyWindowStyle(statusBarService);
    }

    @Override
    public void initViews(){

    }

    @Override
    public void finish(){
        // RESULT_OK is sent even without a source, for example after an id start, and then the
        // intent carries no index.
        Intent intent = new Intent();
        if(null != source){
            HashMap<String, Serializable> sourceParams = new HashMap<>();
            // Copies this screen's loader state into the caller's loader, so the caller's list can
            // continue past the pages loaded here. Restore failures are ignored.
            if(null != source.loader
                    && null != loader
                    && loader.saveState(sourceParams)){
                try {
                    source.loader.restoreState(sourceParams);
                }catch (Exception ignore){

                }
            }
            int index = viewPager.getCurrentItem();
            // getCurrentItem is a pager position. positionOf turns it into a source list position,
            // which can differ when items were filtered out or the opened feed was put first.
            if(null != adapter && null != viewPager
                    && adapter.getFeeds().size() > index){
                // 返回当前页在源列表中的位置
                intent.putExtra("index", source.positionOf(adapter.getFeeds().get(index)));
            }
        }
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    public void onExtendLoaded(String flag, Object data){

    }

    @Override
    public void onDataLoaded(String flag, boolean parse2Basis, boolean hasMore
            , List originList, List convertList){
        // Any delivery, even an empty one, replaces the loading or error overlay with the pages.
        statusLayout.showStatus("success");
        if(null != convertList && convertList.size() > 0){
            if(null != source && source.hasFeed()){
                // items is the same list object the caller gave to the source, so new items show
                // up there too. This keeps the positions that finish reports in step with that
                // list.
                source.items.addAll(convertList);
            }
            BaseBean bean2Show = null;
            for (Object feed : convertList) {
                if(null == feed || !(feed instanceof BaseFeedsBean) || feed instanceof FeedsOldSaidBean){
                    continue;
                }
                adapter.getFeeds().add((BaseFeedsBean) feed);
                // When parse2Basis is true, the feed whose id equals feedId becomes the page to
                // show.
                if(parse2Basis && feedId == ((BaseFeedsBean) feed).getId()){
                    bean2Show = (BaseBean) feed;
                }
            }
            adapter.notifyDataSetChanged();
            if(null != bean2Show){
                int targetPosition = adapter.getFeeds().indexOf(bean2Show);
                // Position 0 is skipped, since the pager already shows the first page.
                if(targetPosition > 0){
                    viewPager.setCurrentItem(targetPosition, false);
                }
            }
        }
    }

    @Override
    public void onNoData(String flag, boolean isBasisData){
        // An empty load flagged isBasisData shows the error overlay; any other empty load changes
        // nothing.
        if(isBasisData){
            statusLayout.updateStatus("error"
                    , StatusArgs.ofMessage("内容走丢了呢...", R.mipmap.ic_error));
        }
    }


    /**
     * Holds the feed list shown by the pager and builds one detail fragment per feed. The base
     * class saves and destroys fragments for pages that leave the pager's range.
     */
    public static class FeedsPagerAdapter extends FragmentStatePagerAdapter{

        /**
         * The activity changes this list directly through getFeeds, and each change must be
         * followed by notifyDataSetChanged.
         */
        public final List<BaseFeedsBean> feeds;
        public final Handler handler;
        /**
         * The page most recently made primary. It is cleared when that fragment is destroyed, so a
         * destroyed fragment is never kept here.
         */
        public BaseDetailFragment currentFragment;

        /**
         * Constructor for {@link FeedsPagerAdapter}.
         *
         * @param fm  The {@link FragmentManager} that this adapter will use.
         */
        public FeedsPagerAdapter(@NonNull FragmentManager fm) {
            // With this behavior only the current fragment reaches the resumed state; the other
            // pages stop at started.
            super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.feeds = new ArrayList<>();
            this.handler = new Handler(Looper.getMainLooper());
        }

        public List<BaseFeedsBean> getFeeds(){
            return this.feeds;
        }

        public void clearAll(){
            this.currentFragment = null;
            this.feeds.clear();
            this.handler.removeCallbacksAndMessages(null);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object){
            super.destroyItem(container, position, object);
            if(this.currentFragment == object){
                this.currentFragment = null;
            }
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object)
        {
            super.setPrimaryItem(container, position, object);
            if(null == object || !(object instanceof BaseDetailFragment)){
                return;
            }
            // setPrimaryItem repeats on layout passes, so a callback is scheduled only when the
            // primary page changes. Removing earlier posts means fast swipes notify only the last
            // page, 120 ms after it became primary.
            if(this.currentFragment != object){
                this.currentFragment = (BaseDetailFragment) object;
                // 短暂延时触发页面显示
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(new FragmentPrimaryTask(currentFragment), 120);
            }
        }

        @Override
        public int getCount() {
            return feeds.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // The pager asks only for positions below getCount, so the modulo leaves the position
            // unchanged.
            BaseFeedsBean bean = feeds.get(position % feeds.size());
            Bundle b = new Bundle();
            b.putSerializable("data", bean);
            Fragment fragment = null;
            // Said feeds and video feeds each get their own fragment type, and both receive the
            // feed as the data argument.
            if(bean instanceof FeedsSaidBean){
                fragment = new SaidDetailFragment();
                fragment.setArguments(b);
            }else if(bean instanceof FeedsVideoBean){
                fragment = new VideoDetailFragment();
                fragment.setArguments(b);
            }
            return fragment;
        }
    }

    /**
     * Delayed callback that tells a detail fragment it is now the visible page.
     */
    public static class FragmentPrimaryTask implements Runnable {
        /**
         * Held weakly so a pending post does not keep a destroyed fragment alive; the reference is
         * cleared once the task runs.
         */
        public WeakReference<BaseDetailFragment> fragmentRef;

        public FragmentPrimaryTask(BaseDetailFragment fragment){
            this.fragmentRef = null == fragment ? null : new WeakReference<>(fragment);
        }

        @Override
        public void run() {
            BaseDetailFragment fragment = null == fragmentRef ? null : fragmentRef.get();
            if(null != fragment){
                fragment.onPageVisible();
            }
            if(null != fragmentRef){
                fragmentRef.clear();
            }
        }
    }

    /**
     * Carries the caller's loader, its item list and the feed that was opened, all passed in
     * through pendingSource.
     */
    public static class DetailSource {
        public DataLoader loader;
        public BaseFeedsBean feed;
        public List<BaseBean> items;

        public static DetailSource create(DataLoader loader
                , List<BaseBean> list, BaseFeedsBean defaultFeed){
            return new DetailSource(loader, list, defaultFeed);
        }

        public DetailSource(DataLoader loader
                , List<BaseBean> items
                , BaseFeedsBean feed){
            this.loader = loader;
            this.items = items;
            this.feed = feed;
        }

        public void clear(){
            // onDestroy relies on this to drop the caller's items. hasFeed still returns true
            // afterwards, because feed is kept.
            this.items = null;
        }

        /**
         * Returns the feed's index in items. It returns -1 for a null or empty list, and whenever
         * that index equals the index of this source's own feed. Example: with items X, F, Y and F
         * opened, positionOf(Y) is 2, positionOf(F) is -1, and an absent Z is -1.
         */
        public int positionOf(Object feed){
            if(null == this.items || this.items.isEmpty()){
                return -1;
            }
            int dudIndex = items.indexOf(this.feed);
            int index = items.indexOf(feed);
            return index == dudIndex ? -1 : index;
        }

        public boolean hasFeed(){
            return null != feed;
        }
    }

}
