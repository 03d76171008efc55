package listener;

import android.text.TextUtils;
import android.view.View;

import app.support.ServiceLocator;

import cn.quavatro.core.component.photos.PhotoActivity;

import service.LoginService;

import smo.edian.yulu.R;

/**
 * 点击图片全屏查看, 图片地址取自视图的 R.id.icon 标签
 */
public class ImageClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        if (ServiceLocator.get(LoginService.class).isBlocked()) {
            return;
        }
        Object url = v.getTag(R.id.icon);
        if (url instanceof String && !TextUtils.isEmpty((String) url)) {
            PhotoActivity.launch(v.getContext(), v, (String) url);
        }
    }
}
