/*
 * Runs the same request flow as a headless fragment added to a host FragmentManager instead of a
 * separate activity. attachAndRequest stores the callback and the arguments, then commits the add.
 * onCreateView inflates the presenter's layout and onViewCreated starts the presenter with those
 * arguments. System results go to the presenter, whose onResult call forwards them once to the
 * callback and removes the fragment.
 */
package cn.quavatro.core.module.permissions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

import logging.ErrorReporter;

import ui.PermissionsPresenter;
import ui.PermissionsView;

/**
 * 代理权限请求与授权结果回调的 Fragment。
 *
 */
public class PermissionsRequestFragment extends Fragment implements PermissionsView {

    public static final int REQUEST_CODE = 102;

    public final PermissionsPresenter presenter = new PermissionsPresenter(this);
    public PermissionsHelper.PermissionCallback callback;

    public void removeSelf() {
        try {
            // 本 Fragment 被添加在宿主的 FragmentManager 中
            FragmentManager manager = getParentFragmentManager();
            // A destroyed manager can't run transactions, so removal is skipped. Exceptions are
            // swallowed, for example when the fragment is not attached and has no parent manager.
            if (manager == null || manager.isDestroyed()) {
                return;
            }
            manager.beginTransaction().remove(this).commitNowAllowingStateLoss();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onResult(boolean granted, List<String> grant, List<String> denied, boolean showRationale) {
        if (callback != null) {
            callback.onResult(granted, grant, denied, showRationale);
            callback = null;
        }
        // Removal follows every result, so the tag is free for the next request.
        removeSelf();
    }

    @Override
    public <T extends View> T findViewById(int id) {
        // Looks views up in the fragment's root view and returns null before that view exists, so
        // the presenter can find views just as on an activity.
        return getView() == null ? null : getView().findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and the callback it holds, across configuration changes.
        setRetainInstance(true);
        ErrorReporter.log("EdPermissions", "PermissionsRequestFragment");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(presenter.getLayoutId(), container, false);
    }

    @Override
    public void onDestroy() {
        // Drops an undelivered callback without calling it.
        callback = null;
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        presenter.onRequestResult(permissions, grantResults);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        // Without arguments there is nothing to request, so the fragment removes itself without
        // calling back.
        if (args == null) {
            removeSelf();
            return;
        }
        presenter.start(getContext(),
                args.getStringArray("permissions"),
                args.getString("hint"),
                args.getBoolean("confirmable", false));
    }

    @Override
    public void requestPermissions(String[] permissions) {
        super.requestPermissions(permissions, REQUEST_CODE);
    }

    /**
     * 保存请求参数并把本 Fragment 添加到宿主。
     *
     * @return true 表示已成功提交；false 表示宿主不可用或提交失败
     */
    public boolean attachAndRequest(FragmentManager manager, String[] permissions, CharSequence hint,
                                    boolean confirmed, PermissionsHelper.PermissionCallback callback) {
        // Stored before the checks, so the callback stays set even on a false return; the caller
        // reports that failure itself.
        this.callback = callback;
        try {
            if (manager == null || manager.isDestroyed()) {
                return false;
            }
            Bundle bundle = new Bundle();
            bundle.putStringArray("permissions", permissions);
            // A null hint is stored as absent.
            bundle.putString("hint", hint == null ? null : hint.toString());
            bundle.putBoolean("confirmable", confirmed);
            setArguments(bundle);
            // The synchronous commit, allowed even after state is saved, lets the view lifecycle
            // and presenter.start follow directly from this add.
            manager.beginTransaction()
                    .add(this, PermissionsRequestFragment.class.getName())
                    .commitNowAllowingStateLoss();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
