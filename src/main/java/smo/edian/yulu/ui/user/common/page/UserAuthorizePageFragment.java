/*
 * Shows the account-and-security screen: a list of five fixed rows for phone, WeChat, QQ, password
 * and account removal, each of which opens another page, starts a third-party authorization or
 * asks to unbind a login. Row labels are rebuilt from the cached user detail in UserDetailStore
 * every time the list redraws, so each change made here or on other pages shows after
 * notifyDataSetChanged. Binding goes through SocialManager.authorize, which calls back
 * onAuthorizeResult; that callback and unbindAuthorization both post a JSON body to
 * ApiService.loginAuth. On a code of 0 they update the cached authorizations and redraw the list.
 * The status layout shows a loading overlay while a request runs and is cleared with an empty
 * status afterwards.
 */
package smo.edian.yulu.ui.user.common.page;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import userdetail.UserDetailStore;

import app.api.ApiService;

import cn.quavatro.core.bean.ResultModel;
import cn.quavatro.social.SocialManager;
import cn.quavatro.ui.FragmentHandlerActivity;

import common.ToastUtils;

import app.net.RxHttp;

import io.reactivex.disposables.Disposable;

import service.LoginService;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import io.reactivex.Observer;

import io.reactivex.schedulers.Schedulers;

import smo.edian.yulu.R;
import smo.edian.yulu.module.bean.user.UserDetailBean;

import social.QQShareHandler;
import social.wechat.WeChatShareHandler;

import status.StatusHost;

import status.StatusArgs;

import app.support.ServiceLocator;

import app.user.UserManager;

/**
 * 账户中心模块
 * 账户与安全页面
 */
public class UserAuthorizePageFragment extends FragmentHandlerActivity.HandlerFragment implements AdapterView.OnItemClickListener, SocialManager.AuthorizeListener {

    /**
     * Set in initView; onItemClick, the network callbacks and onResume use all three fields.
     */
    private ListView listView;
    /**
     * Holds the row keys, and onItemClick reads the clicked key back by position from it.
     */
    private AuthorizeAdapter adapter;
    /**
     * Loading overlay; setStatus("") is used to hide it again after a request.
     */
    private StatusHost statusLayout;

    @Override
    public int getLayoutRes() {
        return R.layout.page_user_authorize;
    }

    @Override
    public void initView(View view) {
        // The cast assumes the statusLayout view in page_user_authorize implements StatusHost.
        statusLayout = (StatusHost) view.findViewById(R.id.statusLayout);
        listView = view.findViewById(R.id.listView);

        // The insertion order of these keys is the on-screen row order, and getView and
        // onItemClick both branch on the same strings.
        adapter = new AuthorizeAdapter();
        adapter.items.add("phone");
        adapter.items.add("weixin");
        adapter.items.add("qq");
        adapter.items.add("password");
        adapter.items.add("cancel");
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(this);
        // The loading, empty and error statuses must be registered here before
        // showStatus("loading", ...) is used by the click and authorize paths.
        statusLayout.registerStatus("loading", StatusArgs.ofColor("loading", -1426063361));
        statusLayout.registerStatus("empty", StatusArgs.ofColor("empty", -1426063361));
        statusLayout.registerStatus("error", StatusArgs.ofColor("error", -1426063361));

        // A logged-out user leaves at once by triggering the activity's back handling, but only if
        // the fragment is still attached.
        if (!UserManager.getInstance().isLoggedIn()) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        }
    }

    /**
     * Returning false for both results and back presses leaves them to the host's default
     * handling.
     */
    @Override
    public boolean onInterceptResult(Bundle args, HashMap<String, Serializable> activityArgs) {
        return false;
    }

    @Override
    public boolean onInterceptBack(Bundle args, HashMap<String, Serializable> activityArgs) {
        return false;
    }

    /**
     * The guards run in order: a busy login service drops the click, no cached user detail sends
     * the user back, and an out-of-range position is ignored. Only after that is the row key read.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (ServiceLocator.get(LoginService.class).isBusy()) {
            return;
        }
        // The cached detail may be null until it has loaded; every branch below relies on it being
        // non-null.
        UserDetailBean user = UserDetailStore.getInstance().getUserDetail();
        if (user == null) {
            ToastUtils.showToast2("请登陆或等待初始化完成后操作!");
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
            return;
        }
        if (adapter.getCount() <= position) {
            return;
        }
        String value = adapter.getItem(position);
        if ("phone".equals(value)) {
            // 绑定或更换手机号
            if (TextUtils.isEmpty(user.getPhone())) {
                super.startFragment(BindPhonePageFragment.class.getSimpleName(), "", true);
            } else {
                super.startFragment(VerifyPhonePageFragment.class.getSimpleName(), "bind_phone", true);
            }
        } else if ("weixin".equals(value)) {
            // 解绑或绑定微信登陆
            if (user.isAuthorization(11)) {
                if (TextUtils.isEmpty(user.getPhone())) {
                    ToastUtils.showToastShort("必须绑定手机号后，才可以解除微信绑定！");
                } else {
                    // The destructive action sits on the negative button labelled 解除绑定 and the
                    // dismiss action on the positive 取消 button.
                    new AlertDialog.Builder(getContext()).setMessage("解除微信绑定后，该账号将无法使用微信登陆！是否解除登陆绑定？")
                            .setNegativeButton("解除绑定", (d, which) -> {
                                onUnbindWeixin(d, which);

                            })
                            .setPositiveButton("取消", (d, which) -> onWeixinCancel(d, which)).show();
                }
            } else {
                // The overlay stays up until onAuthorizeResult clears it, or, after a state of 2,
                // until the server request ends.
                statusLayout.showStatus("loading", StatusArgs.ofMessage("启动微信授权中...", 0));
                SocialManager.getInstance().authorize(getActivity(), WeChatShareHandler.class, this);
            }
        } else if ("qq".equals(value)) {
            // 解绑或绑定QQ登陆
            if (user.isAuthorization(15)) {
                if (TextUtils.isEmpty(user.getPhone())) {
                    ToastUtils.showToastShort("必须绑定手机号后，才可以解除QQ绑定！");
                } else {
                    new AlertDialog.Builder(getContext()).setMessage("解除QQ绑定后，该账号将无法使用QQ登陆！是否解除登陆绑定？")
                            .setNegativeButton("解除绑定", (d, which) -> {
                                onUnbindQq(d, which);
                            })
                            .setPositiveButton("取消", (d, which) -> onQqCancel(d, which)).show();
                }
            } else {
                statusLayout.showStatus("loading", StatusArgs.ofMessage("启动QQ授权中...", 0));
                SocialManager.getInstance().authorize(getActivity(), QQShareHandler.class, this);
            }
        } else if ("wx_applet".equals(value)) {
            // 解绑微信小程序
            if (user.isAuthorization(15)) {
                if (TextUtils.isEmpty(user.getPhone())) {
                    ToastUtils.showToastShort("必须绑定手机号后，才可以解除微信小程序绑定！");
                } else {
                    new AlertDialog.Builder(getContext()).setMessage("解除微信小程序绑定后，该账号将无法使用微信小程序登陆！是否解除登陆绑定？")
                            .setNegativeButton("解除绑定", (d, which) -> {
                                onUnbindWxApplet(d, which);
                            })
                            .setPositiveButton("取消", (d, which) -> onWxAppletCancel(d, which)).show();
                }
            } else {
                // This row cannot start a new binding from the app; it can only unbind an existing
                // one.
                ToastUtils.showToastShort("不能通过APP绑定微信小程序！");
            }
        } else if ("password".equals(value)) {
            // 修改密码
            if (TextUtils.isEmpty(user.getPhone())) {
                super.startFragment(BindPhonePageFragment.class.getSimpleName(), "", true);
            } else {
                super.startFragment(ChangePasswordPageFragment.class.getSimpleName(), user.getPhone(), true);
            }
        } else if ("cancel".equals(value)) {
            // 注销账户
            super.startFragment(CancelUserPageFragment.class.getSimpleName(), null, true);
        }
    }

    /**
     * Empty handler; an AlertDialog button dismisses the dialog on its own, so nothing more is
     * needed.
     */
    private static void onWeixinCancel(DialogInterface dialog, int which) {

    }

    /**
     * The value 11 is the same one the WeChat row checks with isAuthorization and that
     * onAuthorizeResult adds for type "weixin".
     */
    private void onUnbindWeixin(DialogInterface dialog, int which) {
        unbindAuthorization(11);
    }

    private static void onQqCancel(DialogInterface dialog, int which) {

    }

    /**
     * Passes 15, the value the QQ row checks and adds for type "qq".
     */
    private void onUnbindQq(DialogInterface dialog, int which) {
        unbindAuthorization(15);
    }

    private static void onWxAppletCancel(DialogInterface dialog, int which) {

    }

    /**
     * Sends the same value, 15, that the QQ unbind sends.
     */
    private void onUnbindWxApplet(DialogInterface dialog, int which) {
        unbindAuthorization(15);
    }

    /**
     * Redraws the rows on return from bind, verify or password pages, since getView reads the user
     * detail afresh; the null check covers a resume before initView has run.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onReset() {

    }

    @Override
    public String getTitle() {
        return "账户与安全";
    }

    /**
     * For example, tid 15 posts {"type":"unbind","tid":"15"}. The request runs on the io scheduler
     * and its result is delivered on the main thread, so the callbacks can touch views directly.
     */
    public void unbindAuthorization(int tid) {
        statusLayout.showStatus("loading", StatusArgs.ofMessage("", 0));
        Map<String, String> param = new HashMap<>();
        param.put("type", "unbind");
        // The map is typed String to String, so the int is turned into text by concatenation.
        param.put("tid", tid + "");
        RxHttp.create(ApiService.class)
                .loginAuth(new JSONObject(param).toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResultModel<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ResultModel<String> stringResultModel) {
                        // A code of 0 removes the authorization from the cached user detail only,
                        // then redraws so the row shows 去绑定. The detail is not fetched again from
                        // the server.
                        if (stringResultModel.getCode() == 0) {
                            UserDetailBean userDetailBean = UserDetailStore.getInstance().getUserDetail();
                            if (userDetailBean != null) {
                                userDetailBean.removeAuthorization(tid);
                            }
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            // A code of -3000 logs the user out locally and closes the whole
                            // activity, not just this page. Any other code shows the server's
                            // message.
                            if (stringResultModel.getCode() == -3000) {
                                UserManager.getInstance().logout();
                                ToastUtils.showToast2("登陆失效，请重新登陆！");
                                if (getActivity() != null) {
                                    getActivity().finish();
                                }
                            } else {
                                // Prefixing "" turns a null message into the text "null" rather
                                // than passing null to the toast.
                                ToastUtils.showToastLong("" + stringResultModel.getMsg());
                            }
                        }
                        // Every server reply, whatever its code, clears the overlay here; the null
                        // check covers a view that has been torn down.
                        if (statusLayout != null) {
                            statusLayout.setStatus("");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A transport or parse failure changes no cached state, only clears the
                        // overlay and shows a generic error.
                        if (statusLayout != null) {
                            statusLayout.setStatus("");
                        }
                        ToastUtils.showToastLong("连接服务器出错，请稍后重试！");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * A state of -1 ends with a failure toast, and a state of 2 forwards the params to the server.
     * Any other state returns without touching the overlay or sending a request.
     */
    @Override
    public void onAuthorizeResult(int state, String message, final Map<String, String> params) {
        if (state == -1) {
            if (statusLayout != null) {
                statusLayout.setStatus("");
            }
            ToastUtils.showToast("授权失败:" + message);
            return;
        }
        if (state == 2) {
            statusLayout.showStatus("loading", StatusArgs.ofMessage("", 0));
            // The params map from the social handler becomes the request body unchanged, so its
            // "type" entry decides which authorization is added locally below.
            RxHttp.create(ApiService.class).loginAuth(new JSONObject(params).toString())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ResultModel<String>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(ResultModel<String> stringResultModel) {
                            if (stringResultModel.getCode() == 0) {
                                UserDetailBean userDetailBean = UserDetailStore.getInstance().getUserDetail();
                                if (userDetailBean != null) {
                                    // A type of "weixin" adds 11 and "qq" adds 15. Any other type
                                    // leaves the cached detail as it is, but the list is still
                                    // redrawn.
                                    if ("weixin".equals(params.get("type"))) {
                                        userDetailBean.addAuthorization(11);
                                    } else if ("qq".equals(params.get("type"))) {
                                        userDetailBean.addAuthorization(15);
                                    }
                                }
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                ToastUtils.showToastLong("" + stringResultModel.getMsg());
                            }
                            if (statusLayout != null) {
                                statusLayout.setStatus("");
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (statusLayout != null) {
                                statusLayout.setStatus("");
                            }
                            ToastUtils.showToastLong("连接服务器出错，请稍后重试！");
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }


    /**
     * The adapter only holds the row keys; titles and tips are worked out in getView from the
     * current user detail.
     */
    public static class AuthorizeAdapter extends BaseAdapter {

        private final List<String> items;
        /**
         * Created lazily from the first parent's context and then reused for every row.
         */
        private LayoutInflater inflater;

        public AuthorizeAdapter() {
            this.items = new ArrayList<>();
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public String getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder holder;
            // A new row view is inflated only when there is no view to recycle; a recycled view
            // already carries its ViewHolder as a tag.
            if (convertView == null) {
                if (inflater == null) {
                    inflater = LayoutInflater.from(parent.getContext());
                }
                view = inflater.inflate(R.layout.list_item_setting_view, parent, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            // A null user makes every row fall back to its unbound text, such as 去绑定 or 设置密码.
            UserDetailBean user = UserDetailStore.getInstance().getUserDetail();
            String value = getItem(position);
            if ("phone".equals(value)) {
                // A bound phone is shown as whatever getEncryptPhone returns, not as the raw
                // number.
                holder.setItem("手机号", (user != null && !TextUtils.isEmpty(user.getPhone())) ? user.getEncryptPhone() : "去绑定");
            } else if ("weixin".equals(value)) {
                holder.setItem("微信", (user != null && user.isAuthorization(11)) ? "已绑定" : "去绑定");
            } else if ("qq".equals(value)) {
                holder.setItem("QQ", (user != null && user.isAuthorization(15)) ? "已绑定" : "去绑定");
            } else if ("password".equals(value)) {
                // 修改密码 is shown only when a phone is present and isAuthorization(0) holds; in any
                // other case the row reads 设置密码. The click handler does not check
                // isAuthorization(0).
                holder.setItem((user != null && !TextUtils.isEmpty(user.getPhone()) && user.isAuthorization(0)) ? "修改密码" : "设置密码", "");
            } else if ("cancel".equals(value)) {
                holder.setItem("注销账号", "");
            }
            return view;
        }

        /**
         * Caches the row's two text views so a recycled row skips the findViewById lookups.
         */
        public static class ViewHolder {
            public View itemView;
            public TextView tipView;
            public TextView titleView;

            public ViewHolder(View view) {
                this.itemView = view;
                this.tipView = view.findViewById(R.id.tip);
                this.titleView = view.findViewById(R.id.title);
            }

            /**
             * A null title or tip is shown as empty text, and a layout missing either view is
             * skipped without failing.
             */
            public void setItem(String title, String tip) {
                if (this.tipView != null) {
                    this.tipView.setText(tip == null ? "" : tip);
                }
                if (this.titleView != null) {
                    this.titleView.setText(title == null ? "" : title);
                }
            }
        }
    }
}
