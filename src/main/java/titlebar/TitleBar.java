/*
 * Binds the back, title and more views found under a root view and handles their clicks itself:
 * back triggers the hosting activity's back handling, while more is passed on to the given
 * listener. Setters change visibility, icon and title text of those views.
 */
package titlebar;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import smo.edian.yulu.R;

/**
 * 页面标题栏: 返回(back), 标题(title), 搜索(more); 点击 more 交给 listener, 点击返回退出当前页面
 */
public class TitleBar implements View.OnClickListener {

    public final View backView;
    public final TextView titleView;
    public final ImageView moreView;
    public final View.OnClickListener listener;

    public TitleBar(View root, View.OnClickListener listener) {
        this.listener = listener;
        backView = root.findViewById(R.id.back);
        titleView = root.findViewById(R.id.title);
        moreView = root.findViewById(R.id.more);
        // back and more must exist under root; a null result from findViewById fails here.
        backView.setOnClickListener(this);
        moreView.setOnClickListener(this);
    }

    /**
     * 整个标题栏的显示状态
     */
    public void setVisibility(int visibility) {
        ((View) titleView.getParent()).setVisibility(visibility);
    }

    public void setBackVisibility(int visibility) {
        backView.setVisibility(visibility);
    }

    public void setSearchVisibility(int visibility) {
        moreView.setVisibility(visibility);
    }

    public void setSearchIcon(int resId) {
        moreView.setImageResource(resId);
    }

    public void setTitleText(CharSequence text) {
        titleView.setText(text);
    }

    @Override
    public void onClick(View v) {
        // Back only acts when the view's context is itself an Activity; with a wrapped context the
        // tap does nothing.
        if (v == backView) {
            if (v.getContext() instanceof Activity) {
                ((Activity) v.getContext()).onBackPressed();
            }
        } else if (listener != null) {
            listener.onClick(v);
        }
    }
}
