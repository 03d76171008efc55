/*
 * Keeps at most one DialogFragment instance per class inside each named group. The instance is
 * created reflectively on first use and reused afterwards. The show methods find a FragmentManager
 * from a context or from the top activity, fetch or create the instance through getOrCreate, and
 * call showNow only when the dialog is not already visible. A missing group name becomes default.
 * dismissGroup closes a group and forgets its instances, while dismissIn closes one dialog but
 * keeps it for reuse.
 */
package app.support;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import cn.quavatro.core.BaseApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * desc   : 业务对话框管理，需要数据类型更新时可以使用相同的Bundle传入数据更新显示内容
 * 例：如果多处弹出同一种要显示不同数据类型的对话框，可以使用分组管理，不需要原对话框时可以按分组关闭
 */
public class DialogManager {

    public static DialogManager instance;

    /**
     * Maps a group key to a map from fully qualified dialog class name to instance.
     */
    public final Map<String, Map<String, DialogFragment>> dialogs = new HashMap<>();

    public static DialogManager getInstance() {
        if (instance == null) {
            instance = new DialogManager();
        }
        return instance;
    }

    public static void release() {
        if (instance != null) {
            // A null sign dismisses and clears every group.
            instance.dismissGroup(null);
            instance = null;
        }
    }

    /**
     * 关闭指定分组的对话框，分组为空时关闭全部
     *
     * @param sign 分组标识
     */
    public void dismissGroup(String sign) {
        // Unlike groupKey, a null or empty sign here means every group, not just the default one.
        if (sign == null || sign.isEmpty()) {
            for (Map.Entry<String, Map<String, DialogFragment>> entry : dialogs.entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                for (DialogFragment fragment : entry.getValue().values()) {
                    if (fragment != null) {
                        try {
                            // Exceptions are swallowed so that one failing dismissal does not stop
                            // the rest.
                            fragment.dismissAllowingStateLoss();
                        } catch (Exception ignored) {
                        }
                    }
                }
                entry.getValue().clear();
            }
            dialogs.clear();
        } else {
            // The group is removed, so later getOrCreate calls for it build new instances.
            Map<String, DialogFragment> group = dialogs.remove(sign);
            if (group != null) {
                for (DialogFragment fragment : group.values()) {
                    if (fragment != null) {
                        try {
                            fragment.dismissAllowingStateLoss();
                        } catch (Exception ignored) {
                        }
                    }
                }
                group.clear();
            }
        }
    }

    /**
     * 获取对话框，如果对话框不存在就自动新建，这样每一个类型只会初始化一次，避免每次都初始化弹窗
     *
     * @param sign 分组标识
     * @param type 待初始化的对话框类型
     * @param <T>  匹配的类型T
     * @return 返回新建，或者已经初始化过的对话框
     */
    public <T extends DialogFragment> T getOrCreate(String sign, @NonNull Class<? extends T> type) {
        if (type == null) {
            return null;
        }
        // A null or empty sign becomes default, so show and showIn called without a sign share
        // this group.
        sign = groupKey(sign);
        String key = type.getName();
        Map<String, DialogFragment> dialogs = this.dialogs.get(sign);
        if (dialogs == null) {
            dialogs = new HashMap<>();
            this.dialogs.put(sign, dialogs);
        }
        //已经存在则直接返回
        DialogFragment fragment = dialogs.get(key);
        if (fragment != null) {
            // An unchecked cast: if the stored instance is not a T, the caller gets a
            // ClassCastException where it uses the result.
            return (T) fragment;
        }
        //新建对话框实例
        try {
            // Needs an accessible no-argument constructor; on IllegalAccessException or
            // InstantiationException the trace is printed, nothing is recorded and null is
            // returned.
            fragment = type.newInstance();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        //记录并返回
        if (fragment != null) {
            dialogs.put(key, fragment);
        }
        return (T) fragment;
    }

    public FragmentManager fragmentManagerOf(Context context) {
        FragmentManager fm = null;
        // The context's own manager is preferred; otherwise the top activity tracked by the
        // application's lifecycle callbacks is used, and the result is null when neither is a
        // FragmentActivity.
        if (context instanceof FragmentActivity) {
            fm = ((FragmentActivity) context).getSupportFragmentManager();
        }
        if (fm == null && BaseApplication.getInstance() != null) {
            Activity activity = BaseApplication.getInstance().getInitializer().getLifecycleCallbacks().getTopActivity();
            if (activity != null && activity instanceof FragmentActivity) {
                fm = ((FragmentActivity) activity).getSupportFragmentManager();
            }
        }
        return fm;
    }

    public final String groupKey(String sign) {
        return sign == null || sign.isEmpty() ? "default" : sign;
    }

    public void dismissInDefault(@NonNull Class<? extends DialogFragment> type) {
        dismissIn(null, type);
    }

    public void dismissIn(String sign, @NonNull Class<? extends DialogFragment> type) {
        if (type == null) {
            return;
        }
        String key = type.getName();
        DialogFragment fragment = null;
        // Only dismisses; the instance stays registered, so the next show reuses it.
        Map<String, DialogFragment> dialogs = this.dialogs.get(groupKey(sign));
        if (dialogs != null) {
            fragment = dialogs.get(key);
        }
        if (fragment != null) {
            fragment.dismissAllowingStateLoss();
        }
    }

    /**
     * 给指定的上下文显示默认分组下的对话框，已在显示时不重复显示
     *
     * @param context 显示对话框的上下文
     * @param type    对话框类型
     * @param bundle  对话框的参数传递，更新对话框时可以重复传递
     * @param <T>     对话框对应的类型，可以是父级
     * @return fragment 返回匹配的类型
     */
    public <T extends DialogFragment> T show(Context context, @NonNull Class<? extends T> type, Bundle bundle) {
        return showIn(context, null, type, bundle);
    }

    /**
     * 显示对话框到指定的上下文和分组管理中，已在显示时不重复显示
     *
     * @param context 显示对话框的上下文
     * @param sign    对话框分组，类似一个业务中
     * @param type    对话框类型
     * @param bundle  对话框的参数传递，更新对话框时可以重复传递
     * @param <T>     对话框对应的类型，可以是父级
     * @return fragment 返回匹配的类型
     */
    public <T extends DialogFragment> T showIn(
            Context context, String sign, @NonNull Class<? extends T> type, Bundle bundle) {
        FragmentManager fm = fragmentManagerOf(context);
        // Without a FragmentManager nothing is created or shown.
        if (fm == null) {
            return null;
        }
        return showInGroup(fm, sign, type, bundle);
    }

    /**
     * 默认分组下显示对话框，已在显示时不重复显示
     *
     * @param fm     显示对话框FragmentManager
     * @param type   对话框类型
     * @param bundle 对话框的参数传递，更新对话框时可以重复传递
     * @param <T>    对话框对应的类型，可以是父级
     * @return fragment 返回匹配的类型
     */
    public <T extends DialogFragment> T showWith(
            FragmentManager fm, @NonNull Class<? extends T> type, Bundle bundle
    ) {
        return showInGroup(fm, null, type, bundle);
    }

    /**
     * 显示对话框到指定的上下文和分组管理中，已在显示时不重复显示
     *
     * @param fm     显示对话框FragmentManager
     * @param sign   分组标识
     * @param type   对话框类型
     * @param bundle 对话框的参数传递，更新对话框时可以重复传递
     * @param <T>    对话框对应的类型，可以是父级
     * @return fragment 返回匹配的类型
     */
    public <T extends DialogFragment> T showInGroup(
            FragmentManager fm, String sign, @NonNull Class<? extends T> type, Bundle bundle
    ) {

        DialogFragment fragment = getOrCreate(sign, type);
        if (fragment != null && fm != null) {
            try {
                // While the fragment is resumed or its dialog is showing, the call neither shows
                // it again nor applies bundle; otherwise the new arguments are set before showing.
                if (!fragment.isResumed() && (fragment.getDialog() == null || !fragment.getDialog().isShowing())) {
                    if (bundle != null) {
                        fragment.setArguments(bundle);
                    }
                    // showNow commits synchronously with the class name as the tag; exceptions
                    // from it or from setArguments are swallowed and the fragment is returned
                    // unshown.
                    fragment.showNow(fm, type.getName());
                }
            } catch (Exception ignored) {
                //忽略显示过程中的异常
            }
        }
        // Null only when the instance could not be created; a non-null result may not be showing.
        return (T) fragment;
    }
}
