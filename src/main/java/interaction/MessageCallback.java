/*
 * Turns a result code into a toast: 0 shows the given message, while null or any other code, e.g.
 * -1, shows the generic failure text.
 */
package interaction;

import callback.Callback;

import common.ToastUtils;

/**
 * 操作结果提示: 结果码为 0 时显示给定的文字, 否则提示操作失败
 */
public class MessageCallback implements Callback<Integer> {

    public final String message;

    public MessageCallback(String message) {
        this.message = message;
    }

    @Override
    public void onResult(Integer code) {
        if (code != null && code == 0) {
            ToastUtils.showToast(message);
        } else {
            ToastUtils.showToast("连接服务器失败,操作失败!");
        }
    }
}
