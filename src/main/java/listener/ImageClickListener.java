/*
 * Opens a full-size photo when a tagged view is clicked, taking the image address from the view's
 * R.id.icon tag.
 */
package listener;

import android.text.TextUtils;
import android.view.View;

import cn.quavatro.core.component.photos.PhotoActivity;

import smo.edian.yulu.R;

/**
 * 点击图片打开大图: 图片地址取自 View 的 R.id.icon 标签
 */
public class ImageClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        Object url = v.getTag(R.id.icon);
        // Views whose tag is missing, is not a String, or is an empty String are ignored, so
        // clicking them does nothing.
        if (url instanceof String && !TextUtils.isEmpty((String) url)) {
            PhotoActivity.launch(v.getContext(), v, (String) url);
        }
    }
}
