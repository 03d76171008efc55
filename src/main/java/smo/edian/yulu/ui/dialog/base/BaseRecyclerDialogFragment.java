/*
 * Base for full-height dialog fragments that show a paged list. The adapter holds three groups in
 * display order: header, data and footer. A DataLoader from createPresenter delivers pages through
 * the DataLoadListener callbacks. These replace or append data, put an empty tip at the head of
 * the footer group and keep one status FooterBean at its end. A LoadmodeHelper listens to the
 * recycler's scrolling and calls loadMore; it is enabled only while the loader reports more pages.
 * Views are inflated once into rootView, and after each view creation bindScrollListener attaches
 * the helper and starts loading.
 */
package smo.edian.yulu.ui.dialog.base;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.quavatro.core.bean.common.FooterBean;
import cn.quavatro.core.helper.LoadmodeHelper;
import cn.quavatro.core.widget.CustomRecyclerView;
import cn.quavatro.core.widget.adapter.recycler.GodCellRecyclerAdapter;
import cn.quavatro.core.widget.adapter.recycler.manager.CellLinearLayoutManager;

import app.support.ServiceLocator;

import common.ToastUtils;

import service.LoginService;

import app.util.DensityUtils;

import java.util.List;

import loader.DataLoader;
import loader.DataLoadListener;

import status.StatusHost;

import status.StatusArgs;

import smo.edian.yulu.R;
import smo.edian.yulu.module.bean.common.CommonTipBean;

public abstract class BaseRecyclerDialogFragment extends androidx.fragment.app.DialogFragment implements DataLoadListener, View.OnClickListener, LoadmodeHelper.OnLoadMoreListener, CustomRecyclerView.OnItemClickListener {
    public TextView titleView;
    public StatusHost statusLayout;
    public CustomRecyclerView recyclerView;
    public GodCellRecyclerAdapter adapter;
    public DataLoader pageLoader;
    /**
     * Built with 500 dp converted to pixels and with this fragment as its load-more listener.
     * Being final, it outlives view re-creation.
     */
    public final LoadmodeHelper loadModeHelper = new LoadmodeHelper(DensityUtils.dp2px(500.0F), this);

    public CommonTipBean getEmptyTip(){
        // The default empty tip is the empty icon with no text; override this to add a message.
        return  new CommonTipBean(R.mipmap.ic_empty,"");
    }

    public int getLayoutId(){
        return R.layout.dialog_recycler_view;
    }

    public int getAnimStyle(){
        return R.style.up_to_bottom_popwin_anim_style;
    }

    public void bindScrollListener(View rootView){
        // Removing before adding keeps the helper registered once, even when this method runs
        // again on a re-created view.
        this.recyclerView.removeOnScrollListener(loadModeHelper);
        this.recyclerView.addOnScrollListener(loadModeHelper);
        // The first page, or the next page, is requested from here, once the recycler exists.
        this.checkAndLoad();
    }

    @Override
    public void onExtendLoaded(String loadPath, Object appendData) {

    }

    public abstract void registerCells(GodCellRecyclerAdapter adapter);

    public abstract DataLoader createPresenter(DataLoadListener dataLoadListener);

    public abstract void loadFirstPage(DataLoader presenter);

    @Override
    public void loadMore() {
        if(null != this.pageLoader){
            this.pageLoader.loadMore();
        }
    }

    @Override
    public void onDataLoaded(String loadPath, boolean isRefresh, boolean isLoadMode, List headerList, List listData) {
        if(null == this.adapter){
            return;
        }
        // While more pages exist, state 0 removes the status footer; otherwise the all-loaded
        // footer is shown.
        this.setFooterState(isLoadMode ? 0 : 2);
        this.loadModeHelper.setLoadEnabled(isLoadMode);
        // A refresh replaces the header group (when given) and the data group. A non-refresh page
        // is appended to data, and header and footer stay as they are.
        if(isRefresh){
            if(null != headerList){
                this.adapter.resetGroup("header",headerList);
            }if(null == listData || listData.size() < 1){
                this.adapter.getOrCreateGroup("data").clear();
                this.onNoData(loadPath,isRefresh);
            }else {
                this.adapter.resetGroup("data",listData);
                // With real data, the empty tip is removed if it heads the footer group.
                if(this.adapter.getOrCreateGroup("footer").size() > 0 && this.adapter.getOrCreateGroup("footer").get(0) instanceof CommonTipBean){
                    this.adapter.getOrCreateGroup("footer").remove(0);
                }
            }
            // A refresh can change every group, so the whole adapter is notified.
            this.adapter.notifyDataSetChanged();
        }else {
            this.adapter.appendItems("data",listData,true);
        }
        // The helper's current load is ended for every page that reaches here.
        loadModeHelper.finishLoad();
    }

    @Override
    public void onNoData(String loadPath, boolean isRefresh) {
        if(null == this.adapter){
            return;
        }
        // With no data, the empty tip is inserted only if the footer group does not already start
        // with one.
        if(this.adapter.getOrCreateGroup("data").size() < 1){
            int footerCount = this.adapter.getOrCreateGroup("footer").size();
            if(footerCount < 1 || !(this.adapter.getOrCreateGroup("footer").get(0) instanceof CommonTipBean)){
                // The tip's adapter position is the item count minus the footer size, right after
                // the last data item. For example, 2 header items, 0 data and 1 footer item give
                // position 2.
                int lastPosition = this.adapter.getItemCount() - footerCount;
                this.adapter.getOrCreateGroup("footer").add(0,this.getEmptyTip());
                this.adapter.notifyItemInserted(lastPosition);
            }
            // State 0 removes a trailing FooterBean if there is one, leaving only the tip.
            this.setFooterState(0);
        }else {
            // Data exists but no more pages remain: drop a leading tip if present and show the
            // all-loaded footer.
            int footerCount = this.adapter.getOrCreateGroup("footer").size();
            if(footerCount > 0 && this.adapter.getOrCreateGroup("footer").get(0) instanceof CommonTipBean){
                int lastPosition = this.adapter.getItemCount() - footerCount;
                this.adapter.getOrCreateGroup("footer").remove(0);
                this.adapter.notifyItemRemoved(lastPosition);
            }
            this.setFooterState(2);
        }
        // No further data always turns load-more off.
        this.loadModeHelper.setLoadEnabled(false);
        loadModeHelper.finishLoad();
    }

    @Override
    public void onError(String loadPath, boolean isRefresh, int error, String message) {
        if(null == this.adapter){
            return;
        }

        // Prefixing an empty string turns a null message into the text "null" rather than passing
        // null.
        ToastUtils.showToast("" + message);
        // State 3 shows the connection-failure footer. Load-more stays off until a later
        // onDataLoaded turns it back on.
        this.setFooterState(3);
        this.loadModeHelper.setLoadEnabled(false);
        loadModeHelper.finishLoad();
    }

    public void initLayoutManager(CustomRecyclerView listView){
        // This configures the recyclerView field with a CellLinearLayoutManager.
        this.recyclerView.setLayoutManager(new CellLinearLayoutManager(this.getContext()));

        if(this.recyclerView.getItemAnimator() != null){
            // A zero change duration stops the change animation when items such as the footer are
            // refreshed through notifyItemChanged.
            this.recyclerView.getItemAnimator().setChangeDuration(0);
        }
    }

    @Override
    public void onItemClick(@NonNull RecyclerView parent, @NonNull View itemView, @NonNull RecyclerView.ViewHolder viewHolder, int position, float x, float y) {

    }

    @Override
    public boolean onLongClick(@NonNull RecyclerView parent, @NonNull View itemView, @NonNull RecyclerView.ViewHolder viewHolder, int position, float x, float y) {
        return false;
    }

    public void initViews(View rootView) {
        this.titleView = rootView.findViewById(R.id.title);
        this.statusLayout = (StatusHost) rootView.findViewById(R.id.statusLayout);

        final View closeView = rootView.findViewById(R.id.close);
        if(closeView != null){
            closeView.setOnClickListener(this);
        }

        this.recyclerView = rootView.findViewById(R.id.recyclerView);

        this.recyclerView.setOnItemClickListener(this);
        this.initLayoutManager(this.recyclerView);

        // These names fix the display order, and every other method in this class addresses a
        // group by one of them.
        this.adapter = new GodCellRecyclerAdapter("header","data","footer");
        this.registerCells(this.adapter);
        this.recyclerView.setAdapter(this.adapter);
        // Load-more starts off and is switched on by onDataLoaded when the loader reports more
        // pages.
        this.loadModeHelper.setLoadEnabled(false);

        // Registers loading, empty and error states on the status host, each with the same colour
        // argument.
        this.statusLayout.addStatus("loading", StatusArgs.create("loading", -1426063361));
        this.statusLayout.addStatus("empty", StatusArgs.create("empty", -1426063361));
        this.statusLayout.addStatus("error", StatusArgs.create("error", -1426063361));
    }

    public void adjustWindow(WindowManager.LayoutParams windowParams, DisplayMetrics metrics){

    }

    public void checkAndLoad(){
        // getPresenter creates the loader on first use, so pageLoader is non-null inside this
        // block. Empty data loads the first page. Otherwise the loading footer is shown and the
        // next page is requested, which happens when bindScrollListener runs again with data kept
        // from before.
        if(null != this.adapter && this.getPresenter() != null){
            if(this.adapter.getOrCreateGroup("data").size() < 1){
                this.loadFirstPage(this.pageLoader);
            }else {
                this.setFooterState(1);
                this.pageLoader.loadMore();
            }
        }
    }

    // 1: loading, 2: all loaded, 3: error, anything else removes the footer
    public void setFooterState(int status){
        if(null == this.adapter){
            return;
        }
        // Only a FooterBean at the end of the footer group counts as the status footer, so an
        // empty tip at the head is never touched. For example, a footer group of [tip,
        // FooterBean(1)] gives lastBeanIndex 2 and picks the bean at index 1.
        int lastBeanIndex = this.adapter.getOrCreateGroup("footer").size();
        FooterBean lastFooterBean = lastBeanIndex > 0 && this.adapter.getOrCreateGroup("footer").get(lastBeanIndex - 1) instanceof FooterBean ? (FooterBean)this.adapter.getOrCreateGroup("footer").get(lastBeanIndex - 1):null;

        if(1 == status){
            if(null == lastFooterBean){
                lastFooterBean = new FooterBean(status,"Loading...");
                this.adapter.appendItem("footer",lastFooterBean,true);
            }else if(lastFooterBean.getStatus() != status){
                lastFooterBean.setStatus(status);
                lastFooterBean.setMsg("Loading...");
                this.adapter.notifyItemChanged(this.adapter.getItemCount() - 1);
            }
        }else if(2 == status){
            if(null == lastFooterBean){
                lastFooterBean = new FooterBean(status,"我是有底线的...");
                this.adapter.appendItem("footer",lastFooterBean,true);
            }else if(lastFooterBean.getStatus() != status){
                lastFooterBean.setStatus(status);
                lastFooterBean.setMsg("我是有底线的...");
                this.adapter.notifyItemChanged(this.adapter.getItemCount() - 1);
            }
        }else if(3 == status){
            if(null == lastFooterBean){
                lastFooterBean = new FooterBean(status,"连接服务器失败!");
                this.adapter.appendItem("footer",lastFooterBean,true);
            }else if(lastFooterBean.getStatus() != status){
                lastFooterBean.setStatus(status);
                lastFooterBean.setMsg("连接服务器失败!");
                this.adapter.notifyItemChanged(this.adapter.getItemCount() - 1);
            }
        }else {
            // Any other value, 0 included, removes the trailing FooterBean if there is one.
            if(null == lastFooterBean){
                return;
            }
            this.adapter.removeFromGroup("footer",lastBeanIndex - 1,true);
        }
    }

    /**
     * The inflated view is kept across onCreateView calls until onDestroyView clears it.
     */
    public View rootView;

    public DataLoader getPresenter(){
        if(null == this.pageLoader){
            // Created lazily with this fragment as its listener; checkAndLoad relies on this to
            // fill pageLoader.
            this.pageLoader = this.createPresenter(this);
        }
        return this.pageLoader;
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.close){
            this.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onCreate(@androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CommonFragmentDialog);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup container, @androidx.annotation.Nullable Bundle savedInstanceState) {
        // Views are inflated and initViews runs only when no root view is held.
        if(this.rootView == null){
            this.rootView = inflater.inflate(this.getLayoutId(),container);
            this.initViews(this.rootView);
        }
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        if(null != this.recyclerView){
            // The helper is detached because it lives on with the fragment while the recycler is
            // released.
            this.recyclerView.removeOnScrollListener(loadModeHelper);
        }
        // The root view is handed to LoginService.release before the view references are cleared.
        ServiceLocator.get(LoginService.class).release(this.rootView);
        this.recyclerView = null;
        this.rootView = null;
        super.onDestroyView();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.gravity = Gravity.BOTTOM;

        DisplayMetrics d = this.getResources().getDisplayMetrics(); // 获取屏幕宽、高

        windowParams.width = d.widthPixels; //设置宽度
        // The height fills the screen. The animation style is applied only when getAnimStyle
        // returns a positive id.
        windowParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        final int animStyle = this.getAnimStyle();
        if(animStyle > 0){
            windowParams.windowAnimations = animStyle;
        }

        // adjustWindow sees the defaults and can change them before they are applied.
        this.adjustWindow(windowParams,d);
        window.setAttributes(windowParams);
    }

    @Override
    public void onViewCreated(@NonNull View view, @androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after the view exists, so the helper attaches to the current recycler and
        // loading starts.
        this.bindScrollListener(this.rootView);
    }
}
