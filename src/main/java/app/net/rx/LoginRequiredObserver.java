/*
 * Observer for ResultModel responses that logs the user out when a result carries code -3000;
 * other results are ignored.
 */
package app.net.rx;

import cn.quavatro.core.bean.ResultModel;

import app.user.UserManager;

import io.reactivex.annotations.NonNull;

public class LoginRequiredObserver<T> extends BaseObserver<ResultModel<T>> {
    @Override
    public void onNext(@NonNull ResultModel<T> result) {
        if (result.getCode() == -3000) {
            UserManager.getInstance().logout();
        }
    }
}
