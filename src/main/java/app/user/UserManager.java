/*
 * Tracks the signed-in user's token and permission rule through a lazily created shared instance,
 * restoring the token from ConfigCache and refreshing it with the server on creation. Login, token
 * refresh and rule fetching run as Rx requests on an io thread, with results delivered on the main
 * thread. TokenObserver stores a valid token and then fetches the rule and user detail; a -3000
 * code clears both token and rule. Logout and profile edits update the stored token and announce
 * the change through EventBus.
 */
package app.user;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import api.UserService;

import app.api.ApiService;
import app.net.rx.BaseObserver;
import app.net.rx.LoginRequiredObserver;
import app.support.ConfigCache;

import cn.quavatro.core.bean.ResultModel;
import cn.quavatro.core.bean.user.UserRule;
import cn.quavatro.core.bean.user.UserToken;

import io.reactivex.Observer;

import app.util.CryptoHash;
import app.util.DensityUtils;

import callback.Callback;

import model.UserTokenHolder;

import smo.edian.yulu.module.bean.user.UserDetailBean;

import userdetail.UserDetailStore;

import app.net.RxHttp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import org.greenrobot.eventbus.EventBus;

public class UserManager {

    /**
     * May hold a token that is no longer valid; isLoggedIn checks both presence and validity.
     */
    public UserToken token;
    /**
     * Cached after a successful fetch and cleared on logout or a -3000 response.
     */
    public UserRule rule;

    public static UserManager instance;

    public UserManager() {
        try {
            token = (UserToken) ConfigCache.getInstance().getValue("user_authorize_token");
            if (token != null) {
                // With a restored token this object becomes the shared instance before the refresh
                // starts, so the refresh result, applied through getInstance, lands here; any
                // failure while restoring leaves the token null.
                instance = this;
                refreshToken();
            }
        } catch (Exception ignore) {
        }
    }

    public static UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    public boolean hasPermission(String name) {
        // Until a rule is fetched, every permission check fails.
        if (rule == null) return false;
        return rule.check(name);
    }

    public long getUserId() {
        return isLoggedIn() ? token.getUid() : -1;
    }

    public UserRule getValidRule() {
        return isLoggedIn() ? rule : null;
    }

    public UserToken getToken() {
        return token;
    }

    /**
     * 当前登录用户的详细资料, 见 UserDetailStore
     */
    public UserDetailBean getUserDetail() {
        return UserDetailStore.getInstance().getUserDetail();
    }

    public UserDetailBean getUser() {
        return getUserDetail();
    }

    public void saveUser(UserDetailBean user) {
        UserDetailStore.getInstance().save(user);
    }

    public boolean isLoggedIn() {
        return token != null && token.isValid();
    }

    public void fetchRule(Callback<UserRule> callback) {
        // Answers at once with null when logged out, or with the cached rule; only otherwise does
        // it call the server, and RuleObserver stores and reports the result.
        if (!isLoggedIn()) {//未登录
            if (callback != null) callback.onResult(null);
            return;
        }
        if (rule != null) {
            if (callback != null) callback.onResult(rule);
            return;
        }
        RxHttp.create(ApiService.class)
                .fetchUserRules()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RuleObserver(callback));
    }

    /**
     * 读取当前登录用户的详细资料并保存, 见 UserDetailStore
     */
    public void fetchUserDetail() {
        // The detail is saved only on code 0 with data; other responses save nothing.
        RxHttp.create(UserService.class)
                .getUserDetail(getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResultModel<UserDetailBean>>() {
                    @Override
                    public void onNext(ResultModel<UserDetailBean> model) {
                        if (model.getCode() == 0 && model.getData() != null) saveUser(model.getData());
                    }
                });
    }

    /**
     * 密码登录
     */
    public void loginWithPassword(String username, String password, LoginCallback callback) {
        Map<String, String> body = new HashMap<>();
        body.put("type", "common");
        body.put("username", username);
        // The password goes into the request only in hashed form.
        body.put("password", CryptoHash.hash(password));
        loginWithParams(body, callback);
    }

    /**
     * 结果回调会在 UI 线程执行
     */
    public void loginWithParams(@NonNull Map<String, String> body, LoginCallback callback) {
        // An empty body fails through the callback without any request.
        if (body == null || body.size() < 1) {
            if (callback != null) {
                callback.onResult(false, "登录信息不完整!", null);
            }
            return;
        }
        // Writes into the caller's map, so the body must be mutable.
        body.put("device", "android");
        // The body is sent as a JSON string together with the device brand, model and screen info.
        RxHttp.create(ApiService.class)
                .login(new JSONObject(body).toString(), Build.BRAND, Build.MODEL, DensityUtils.getScreenInfo())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TokenObserver(true, callback));
    }

    public void logout() {
        if (isLoggedIn()) {
            // uid is captured before saveToken(null) wipes the token, so the logout event can
            // still name the user.
            final long uid = token.getUid();
            RxHttp.create(ApiService.class)
                    .logout()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<ResultModel<String>>());
            // Local state is cleared at once, without waiting for the server's logout reply.
            saveToken(null);
            saveUser(null);
            //通知用户身份信息变化
            EventBus.getDefault().post(new UserTokenHolder(uid));
            rule = null;
            // A fresh UserRule is posted so rule listeners learn of the change.
            EventBus.getDefault().post(new UserRule());
        }
    }

    public final void saveToken(UserToken token) {
        // When the new token has the same uid but lacks a name or avatar, the old non-empty value
        // is carried over; for example, a refreshed token for uid 7 with an empty name keeps the
        // stored name.
        if (token != null && TextUtils.isEmpty(token.getName()) && this.token != null && this.token.getUid() == token.getUid() && !TextUtils.isEmpty(this.token.getName())) {
            token.setName(this.token.getName());
        }
        if (token != null && TextUtils.isEmpty(token.getAvatar()) && this.token != null && this.token.getUid() == token.getUid() && !TextUtils.isEmpty(this.token.getAvatar())) {
            token.setAvatar(this.token.getAvatar());
        }
        this.token = token;
        // Stored with timeout 0 under the key the constructor reads back.
        ConfigCache.getInstance().saveWithTimeout("user_authorize_token", token, 0);
    }

    public void updateProfile(String username, String avatar) {
        if (isLoggedIn()) {
            // An empty argument keeps the current name or avatar.
            if (!TextUtils.isEmpty(username)) token.setName(username);
            if (!TextUtils.isEmpty(avatar)) token.setAvatar(avatar);
            saveToken(token);
            //通知用户身份信息变化
            EventBus.getDefault().post(new UserTokenHolder(token.getUid(), token));
        }
    }

    public final void refreshToken() {
        // Needs a valid token, whose refresh token is sent; the result goes through TokenObserver
        // with no callback and no login event.
        if (!isLoggedIn()) return;
        RxHttp.create(ApiService.class)
                .refreshToken(this.token.getRef_token())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TokenObserver(false, null));
    }

    public static void applyToken(UserManager manager, UserToken token) {
        manager.saveToken(token);
    }

    public static void setRule(UserManager manager, UserRule rule) {
        manager.rule = rule;
    }

    public static UserRule getRule(UserManager manager) {
        return manager.rule;
    }

    /**
     * Handles login and refresh responses once: the callback is dropped after a result, an error
     * or completion, so it fires at most once.
     */
    public static class TokenObserver implements Observer<ResultModel<UserToken>> {

        public LoginCallback callback;

        /**
         * True for a login, which posts UserTokenHolder events; false for a silent refresh, which
         * passes the current token to fillInfo first.
         */
        public final boolean notifyResult;

        public TokenObserver(boolean notifyResult, LoginCallback callback) {
            this.callback = callback;
            this.notifyResult = notifyResult;
        }

        @Override
        public void onSubscribe(@NonNull io.reactivex.disposables.Disposable d) {

        }

        @Override
        public void onNext(@NonNull ResultModel<UserToken> tokenResultModel) {
            if (tokenResultModel == null) {
                if (callback != null)
                    callback.onResult(false, "未知错误，请联系管理员！", null);
                return;
            } else if (tokenResultModel.getCode() == 0 && tokenResultModel.getData() != null && tokenResultModel.getData().isValid()) {
                // Reached only with code 0, data present and isValid true; any other response
                // either clears the login on -3000 or reports the server's message.
                UserToken model = tokenResultModel.getData();
                if (!this.notifyResult) model.fillInfo(UserManager.getInstance().getToken());
                applyToken(UserManager.getInstance(), model);
                if (callback != null) callback.onResult(true, "", model);
                if (notifyResult)
                    EventBus.getDefault().post(new UserTokenHolder(model.getUid(), model));
                // Runs after the token is stored, so isLoggedIn holds; fetchRule goes to the
                // server only when no rule is cached.
                UserManager.getInstance().fetchRule(null);
                UserManager.getInstance().fetchUserDetail();
            } else if (tokenResultModel.getCode() == -3000) {
                // -3000 means the login has lapsed: token and rule are cleared and, for a login, a
                // UserTokenHolder(-1) event signals that no user is signed in.
                applyToken(UserManager.getInstance(), null);
                setRule(UserManager.getInstance(), null);
                if (callback != null) callback.onResult(false, "登陆失效", null);
                if (notifyResult) EventBus.getDefault().post(new UserTokenHolder(-1));
            } else {
                if (callback != null) {
                    callback.onResult(false, tokenResultModel.getMsg(), null);
                }
            }
            callback = null;
        }

        @Override
        public void onError(@NonNull Throwable e) {
            if (callback != null) {
                callback.onResult(false, "连接服务器错误！", null);
            }
            callback = null;
        }

        @Override
        public void onComplete() {
            callback = null;
        }
    }

    public static class RuleObserver extends LoginRequiredObserver<UserRule> {
        public Callback<UserRule> callback;

        public RuleObserver(Callback<UserRule> callback) {
            this.callback = callback;
        }

        @Override
        public void onNext(@NonNull ResultModel<UserRule> rule) {
            // A non-zero code or missing data stores null, so a later fetchRule asks the server
            // again.
            setRule(
                    UserManager.getInstance(),
                    rule.getCode() == 0 && rule.getData() != null ? rule.getData() : null);
            if (callback != null) {
                callback.onResult(getRule(UserManager.getInstance()));
            }
            // The rule event is posted only when a rule was stored.
            if (getRule(UserManager.getInstance()) != null) {
                EventBus.getDefault().post(getRule(UserManager.getInstance()));
            }
            callback = null;
        }

        @Override
        public void onError(@NonNull Throwable e) {
            // A failed request reports the rule currently held and leaves it unchanged.
            if (callback != null) {
                callback.onResult(getRule(UserManager.getInstance()));
            }
            callback = null;
        }

    }

    public interface LoginCallback {
        void onResult(boolean ok, String message, UserToken token);

        /**
         * 登录失败后重置输入
         */
        default void resetForm() {
        }
    }
}
