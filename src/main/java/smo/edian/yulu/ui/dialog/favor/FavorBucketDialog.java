/*
 * Shows a list of favourite buckets and reports the user's choice through a Callback<Long>. The
 * caller opens it with showForSelection, which stores the listener. When a bucket list arrives
 * through onResult, the adapter is rebuilt with a fixed default entry first. A row click passes
 * that row's id to the listener, and the new-bucket button passes -1. Each of these closes the
 * dialog, and onDismiss then drops the listener.
 */
package smo.edian.yulu.ui.dialog.favor;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.interaction.InteractionHelper;

import font.FontHelper;

import service.LoginService;

import callback.Callback;

import status.StatusHost;

import status.StatusArgs;

import app.support.ServiceLocator;

import common.ToastUtils;

import adapter.FavorBucketAdapter;

import java.util.ArrayList;

import smo.edian.yulu.R;
import smo.edian.yulu.module.bean.common.FavorBucketBean;
import smo.edian.yulu.ui.dialog.base.BaseDialogFragment;

import app.user.UserManager;

public class FavorBucketDialog extends BaseDialogFragment implements View.OnClickListener, AdapterView.OnItemClickListener, Callback<ArrayList<FavorBucketBean>> {
    public ListView listView;
    public StatusHost statusLayout;
    public FavorBucketAdapter adapter;
    /**
     * Set only by showForSelection and cleared in onDismiss, so a callback never outlives the
     * dialog that stored it.
     */
    public Callback<Long> listener;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_dialog_favor_bucket;
    }

    @Override
    public void loadData(View view, @Nullable Bundle arguments, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void initView(View view, @Nullable Bundle arguments, @Nullable Bundle savedInstanceState) {
        statusLayout = view.findViewById(R.id.statusLayout);
        listView = view.findViewById(R.id.listView);
        view.findViewById(R.id.back).setOnClickListener(this);
        TextView textView = view.findViewById(R.id.id_put);
        FontHelper.getInstance().setTypeface(textView, "iconfont");
        // The icon glyph comes from the string resource and needs the icon font set on the line
        // above to render.
        textView.setText(getResources().getString(R.string.icon_new_bucket) + " 新建");
        textView.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        adapter = new FavorBucketAdapter(null);
        listView.setAdapter(adapter);
        statusLayout.addState("loading", StatusArgs.create("loading", -1426063361));
        // The loading state stays up until onResult switches the host to the empty-named state.
        statusLayout.showState("loading");
        InteractionHelper.register(this);
    }



    @Override
    public void adjustWindow(WindowManager.LayoutParams params, DisplayMetrics metrics) {
        super.adjustWindow(params, metrics);
        // The height is 96% of the shorter screen side; on a 1080x1920 screen that is 1080 * 0.96
        // = 1036.8, stored as 1036.
        params.height = (int) (Math.min(metrics.widthPixels, metrics.heightPixels) * 0.96f);
    }

    @Override
    public void onResult(ArrayList<FavorBucketBean> buckets) {
        if (adapter == null) {
            return;
        }
        if (statusLayout != null) {
            statusLayout.showState("");
        }
        adapter.getItems().clear();
        // The default bucket with id 0 always comes first; a null buckets list leaves it as the
        // only row.
        adapter.getItems().add(new FavorBucketBean(0L, "默认收藏", ""));
        if (buckets != null) {
            adapter.getItems().addAll(buckets);
        }
        adapter.notifyDataSetChanged();
    }


    /**
     * Returns false without showing or storing the callback when no user is logged in, so the
     * caller can tell the dialog never opened.
     */
    public boolean showForSelection(@NonNull FragmentManager manager, Callback<Long> callback) {
        if (!UserManager.getInstance().isLoggedIn()) {
            ToastUtils.showToast2("请登陆后操作!");
            return false;
        }
        listener = callback;
        super.show(manager, FavorBucketDialog.class.getSimpleName());
        return true;
    }

    @Override
    public void onClick(View v) {
        // While the login service reports busy, the click is ignored and the dialog stays open.
        if (ServiceLocator.get(LoginService.class).isBusy()) {
            return;
        }
        if (v.getId() == R.id.id_put) {
            // 新建
            if (listener != null) {
                // The value -1 marks a request to create a bucket, as distinct from the default
                // bucket's 0 and real bucket ids.
                listener.onResult((long) -1);
            }
        }
        // Reached by the back button too, which closes the dialog without calling the listener.
        dismissAllowingStateLoss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CommonFragmentDialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        listener = null;
        super.onDismiss(dialog);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (ServiceLocator.get(LoginService.class).isBusy()) {
            return;
        }
        if (listener != null) {
            // The id argument is the row id the adapter reports for the clicked position and is
            // passed on unchanged.
            listener.onResult(id);
        }
        dismissAllowingStateLoss();
    }
}
