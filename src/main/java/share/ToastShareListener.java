/*
 * A share callback that shows the channel string as a toast, and only when the result action is
 * -1.
 */
package share;

import java.util.Map;

import cn.quavatro.social.ShareManager;

import common.ToastUtils;

public class ToastShareListener implements ShareManager.ShareListener {
    @Override
    public void onShareResult(int action, String channel, Map<String, String> map) {
        // 仅在结果码为 -1 时提示返回的文字
        if (action == -1) {
            ToastUtils.showToast(channel + "");
        }
    }
}
