/*
 * Opens a single DataViewBean page with a title bar whose left button closes it. start checks the
 * context and the bean, resets the shared Tracker, and puts the bean and an optional title into
 * the Intent. onCreate then wires the back button and shows the passed title, or the bean's name
 * when no title was given.
 */
package smo.edian.yulu.ui.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.quavatro.core.bean.view.DataViewBean;

import player.Tracker;

import smo.edian.yulu.R;
import smo.edian.yulu.ui.template.base.BaseDataViewActivity;

/**
 * 过渡 activity 使 基础的功能 拥有 onclick事件
 */
public class CommonDataViewActivity extends BaseDataViewActivity implements View.OnClickListener {

    public static void start(Context context, String title,DataViewBean bean) {
        // A null context, a null bean or a bean that fails isValid opens nothing.
        if (null == context || null == bean || !bean.isValid()) {
            return;
        }
        Tracker.getInstance().reset();
        boolean isActivity = context instanceof Activity;
        Intent intent = new Intent(context, CommonDataViewActivity.class);
        intent.putExtra("data", bean);
        // An empty title is not passed, so onCreate falls back to the bean's name.
        if(!TextUtils.isEmpty(title)){
            intent.putExtra("title",title);
        }
        if (!isActivity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_data_view;
    }

    @Override
    public void onClick(View v) {
        // Every click closes the screen; the left button is the only view registered.
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = findViewById(R.id.left);
        // If the layout has no left button, the title is not set either.
        if (null == view) {
            return;
        }
        view.setOnClickListener(this);
        String title= getIntent().getStringExtra("title");
        ((TextView) findViewById(R.id.title)).setText(TextUtils.isEmpty(title)?getDataViewBean().getName():title);
    }
}
