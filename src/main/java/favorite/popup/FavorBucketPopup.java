/*
 * Shows a full-width dropdown popup that lists favorite buckets and lets the user pick one or ask
 * for a new one. The constructor inflates the layout, shows the loading state and starts loading
 * the buckets with the popup itself as the callback, and onResult then fills the adapter. showAt
 * stores the caller's callback before showing the popup. A list tap reports the chosen bucket, the
 * create button reports null, and both do nothing while the login service intercepts; otherwise
 * they dismiss.
 */
package favorite.popup;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.interaction.InteractionHelper;

import app.support.ServiceLocator;

import font.FontHelper;

import service.LoginService;

import callback.Callback;

import app.user.UserManager;

import status.StatusHost;

import status.StatusArgs;

import adapter.FavorBucketAdapter;

import java.util.ArrayList;

import smo.edian.yulu.R;
import smo.edian.yulu.module.bean.common.FavorBucketBean;
import smo.edian.yulu.module.bean.user.UserDetailBean;

public class FavorBucketPopup extends PopupWindow implements AdapterView.OnItemClickListener, View.OnClickListener, Callback<ArrayList<FavorBucketBean>> {

    public View contentView;
    public ListView listView;
    public FavorBucketAdapter adapter;
    public StatusHost statusLayout;
    /**
     * Set by showAt, so it stays null until the popup is shown; both click handlers check it
     * before use.
     */
    public Callback<FavorBucketBean> callback;

    public FavorBucketPopup(Activity activity) {
        contentView= LayoutInflater.from(activity).inflate(R.layout.dialog_select_favor_bucket,null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A background drawable is needed, along with outside-touchable, for taps outside the
        // popup to dismiss it.
        setBackgroundDrawable(new BitmapDrawable());
        setAnimationStyle(R.style.up_to_bottom_popwin_anim_style);

        listView=contentView.findViewById(R.id.listView);
        adapter=new FavorBucketAdapter(null);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        statusLayout=contentView.findViewById(cn.quavatro.ui.R.id.statusLayout);
        // The names registered here are the keys later passed to show.
        statusLayout.register("loading", StatusArgs.create("loading",-1426063361));
        statusLayout.register("empty", StatusArgs.create("empty",-1426063361));
        statusLayout.register("error", StatusArgs.create("error",-1426063361));

        TextView put=contentView.findViewById(R.id.id_put);
        FontHelper.getInstance().applyFont(put,"iconfont");
        put.setText(activity.getResources().getString(R.string.icon_new_bucket)+" 新建收藏夹");
        put.setOnClickListener(this);

        statusLayout.show("loading");
        // Loading starts at construction, so onResult may arrive before showAt; that is fine
        // because onResult never touches callback.
        InteractionHelper.loadFavorBuckets(this);
    }

    @Override
    public void onResult(ArrayList<FavorBucketBean> data) {
        if(adapter==null){
            return;
        }
        if(statusLayout!=null){
            statusLayout.show("");
        }
        // The list is rebuilt on each result, so repeated loads never duplicate entries. With two
        // loaded buckets and old_id 5, the positions are 0 for the fixed id-0 bucket, 1 and 2 for
        // the loaded ones, and 3 for id -1 carrying "old_id=5".
        adapter.getData().clear();
        adapter.getData().add(new FavorBucketBean(0,"我的收藏",""));
        if(data!=null){
            adapter.getData().addAll(data);
        }
        // Users migrated from the old version get an extra bucket for their old favorites
        UserDetailBean userDetailBean=UserManager.getInstance().getUser();
        if(userDetailBean!=null&&userDetailBean.getOld_id()>0){
            adapter.getData().add(new FavorBucketBean(-1,"旧版本收藏","old_id="+userDetailBean.getOld_id()));
        }
        adapter.notifyDataSetChanged();
    }

    public FavorBucketPopup withDismissListener(OnDismissListener listener){
        super.setOnDismissListener(listener);
        return this;
    }

    /**
     * The callback is replaced even when the popup is already showing, so a repeat call redirects
     * the selection without reopening it.
     */
    public void showAt(View view,Callback<FavorBucketBean>callback){
        this.callback=callback;
        if(!isShowing()){
            super.showAsDropDown(view);
        }
    }

    @Override
    public void onClick(View v) {
        // When login intercepts, the popup stays open and no callback fires.
        if(ServiceLocator.get(LoginService.class).shouldIntercept()){
            return;
        }
        if(callback!=null){
            // Null tells the caller that the create entry was chosen rather than a bucket.
            callback.onResult(null);
        }
        this.dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(ServiceLocator.get(LoginService.class).shouldIntercept()){
            return;
        }
        if(adapter==null){
            return;
        }

        if(callback!=null){
            // The position indexes the adapter's data in the order onResult built it.
            callback.onResult(adapter.getItem(position));
        }
        this.dismiss();
    }
}
