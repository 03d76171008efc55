/*
 * Base fragment that inflates its layout, hands the root view to initViews, and then runs initData
 * from onViewCreated. The title survives recreation through the saved-state bundle.
 */
package cn.quavatro.core.app.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import state.StateHandler;

public abstract class BaseFragment extends Fragment implements StateHandler {

    /**
     * May be null or empty; getTitle then falls back to the class name.
     */
    public String title;

    /**
     * 获取当前布局文件
     *
     * @return
     */
    @LayoutRes
    public abstract int getLayoutResId();

    /**
     * 注入view
     *
     * @param view
     */
    public abstract void initViews(View view);

    /**
     * 提取布局文件,如果采用注解,可以重写一下该方法,或者是不创建View直接注入
     */
    public View createContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        int layoutId = getLayoutResId();
        if (layoutId > 0) {
            // attachToRoot is false because the fragment manager attaches the returned view
            // itself.
            return inflater.inflate(layoutId, container, false);
        }
        // With a null view, initViews receives null and Android skips onViewCreated, so initData
        // does not run.
        return null;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Restored before the views are built, so initViews can already read the title.
            this.title = savedInstanceState.getString("fragment_title", null);
        }
        View view = createContentView(inflater, container);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        saveState(outState, toString());
        outState.putString("fragment_title", this.title);
    }

    public String getTitle() {
        // A null or empty title returns the fully qualified class name of the subclass.
        return TextUtils.isEmpty(this.title) ? getClass().getName() : this.title;
    }

}
