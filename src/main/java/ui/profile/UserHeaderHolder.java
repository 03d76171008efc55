/*
 * Binds a profile header: avatar, name and a spannable count line whose three labels and numbers
 * link to fans, follow and posts URIs. A logged-in user with a non-null bean sees real values;
 * otherwise the line shows zeros and a login prompt.
 */
package ui.profile;

import android.content.Context;
import android.graphics.Color;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import cn.quavatro.ui.R;

import com.facebook.drawee.view.SimpleDraweeView;

import common.FeedUtils;

import span.SpanTextBuilder;

import span.LinkSpan;

import app.user.UserManager;

import smo.edian.yulu.module.bean.user.UserDetailBean;

public class UserHeaderHolder {

    public SimpleDraweeView avatar;
    public TextView nameView;
    public TextView countView;

    public View header;

    public UserHeaderHolder(View view, View.OnClickListener clickListener) {
        avatar = view.findViewById(R.id.avatar);
        nameView = view.findViewById(R.id.name);
        // The count and header ids come from a different R class than the avatar and name ids.
        countView = view.findViewById(smo.edian.yulu.R.id.count);
        header = view.findViewById(smo.edian.yulu.R.id.header);

        // LinkMovementMethod makes the LinkSpans clickable, and the transparent highlight keeps a
        // tap from painting a background behind the link.
        countView.setHighlightColor(Color.TRANSPARENT);
        countView.setMovementMethod(LinkMovementMethod.getInstance());

        // Only the header view gets the click listener; taps on the count links are handled by
        // their spans.
        header.setOnClickListener(clickListener);
    }

    public boolean isClickConsumed(View view) {
        // The default always returns false.
        return false;
    }

    public void bind(UserDetailBean bean) {
        // The application context is used only to look up span colours.
        Context context = avatar.getContext().getApplicationContext();
        // A logged-in user with a null bean gets the logged-out placeholder below.
        if (UserManager.getInstance().isLoggedIn() && bean != null) {
            // Each pair is a label in the variant colour followed by its value in the title
            // colour, with two spaces before a value and six before the next label; for example,
            // 12 fans gives "粉丝  12      关注  …". A label and its value share one target URI.
            SpanTextBuilder builder = new SpanTextBuilder("粉丝", new LinkSpan("xqqm://view/user/fans/", context.getResources().getColor(R.color.colorTitleTextVariant), false));
            builder.append("  " + bean.getFans(), new LinkSpan("xqqm://view/user/fans/", context.getResources().getColor(cn.quavatro.core.R.color.colorTitleText), false, true));
            builder.append("      关注", new LinkSpan("xqqm://view/user/follow/", context.getResources().getColor(R.color.colorTitleTextVariant), false));
            builder.append("  " + bean.getFollow(), new LinkSpan("xqqm://view/user/follow/", context.getResources().getColor(cn.quavatro.core.R.color.colorTitleText), false, true));
            builder.append("      投稿", new LinkSpan("xqqm://view/user/posts/", context.getResources().getColor(R.color.colorTitleTextVariant), false));
            builder.append("  " + bean.getPosts(), new LinkSpan("xqqm://view/user/posts/", context.getResources().getColor(cn.quavatro.core.R.color.colorTitleText), false, true));

            // The avatar URL is built by FeedUtils from the bean's avatar field.
            this.avatar.setImageURI(FeedUtils.getAvatarUrl(bean.getAvatar()));
            this.nameView.setText(bean.getName());
            this.countView.setText(builder);
        } else {
            // Same layout as the logged-in branch, with each value fixed at 0.
            SpanTextBuilder builder = new SpanTextBuilder("粉丝", new LinkSpan("xqqm://view/user/fans/", context.getResources().getColor(R.color.colorTitleTextVariant), false));
            builder.append("  0", new LinkSpan("xqqm://view/user/fans/", context.getResources().getColor(cn.quavatro.core.R.color.colorTitleText), false, true));
            builder.append("      关注", new LinkSpan("xqqm://view/user/follow/", context.getResources().getColor(R.color.colorTitleTextVariant), false));
            builder.append("  0", new LinkSpan("xqqm://view/user/follow/", context.getResources().getColor(cn.quavatro.core.R.color.colorTitleText), false, true));
            builder.append("      投稿", new LinkSpan("xqqm://view/user/posts/", context.getResources().getColor(R.color.colorTitleTextVariant), false));
            builder.append("  0", new LinkSpan("xqqm://view/user/posts/", context.getResources().getColor(cn.quavatro.core.R.color.colorTitleText), false, true));

            this.avatar.setImageURI(FeedUtils.getAvatarUrl(""));
            // Login prompt shown in place of the user's name.
            this.nameView.setText("请登录 / 注册");
            this.countView.setText(builder);
        }
    }
}
