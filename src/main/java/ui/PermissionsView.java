/*
 * Lets PermissionsPresenter find views, launch the system request and receive the sorted result
 * through one interface.
 */
package ui;

import android.view.View;

import java.util.List;

/**
 * 代理权限请求的界面
 */
public interface PermissionsView {

    <T extends View> T findViewById(int id);

    void requestPermissions(String[] permissions);

    /**
     * @param granted       是否全部授权
     * @param showRationale 被拒绝的权限中是否还可以再次请求
     */
    void onResult(boolean granted, List<String> grant, List<String> denied, boolean showRationale);
}
