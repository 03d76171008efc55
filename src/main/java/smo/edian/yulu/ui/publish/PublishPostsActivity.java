/*
 * Builds the screen for composing and publishing a post made of text, up to nine images and an
 * optional topic. Entry goes through a login check before the activity is launched. The picker and
 * the preview work on the image list held by SelectIconAdapter, and the chosen topic comes back
 * through onActivityResult. Publishing runs as a chain: verifyContent gathers text and images for
 * a security check, onSecurityChecked hands over to uploadIcons, and uploadIcons calls submitPost
 * with the uploaded icons. The publish button stays disabled and the status layout shows loading
 * across that chain, and each failure branch restores both.
 */
package smo.edian.yulu.ui.publish;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import cn.quavatro.core.bean.ResultModel;
import cn.quavatro.core.bean.common.Icon;
import cn.quavatro.core.bean.user.UserToken;
import cn.quavatro.imagepicker.ImagePicker;
import cn.quavatro.imagepicker.ImagePreviewActivity;
import cn.quavatro.imagepicker.entity.ImageEntity;
import cn.quavatro.imagepicker.entity.MediaEntity;
import cn.quavatro.social.media.ShareMedia;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.gson.Gson;

import app.support.ConfigCache;
import app.support.ServiceLocator;

import service.LoginService;

import app.util.DensityUtils;

import font.FontHelper;

import status.StatusHost;

import status.StatusArgs;

import security.SecurityChecker;

import upload.IconUploader;

import logging.ErrorReporter;

import app.net.RxHttp;

import app.api.ApiService;

import list.BaseListAdapter;

import app.net.rx.BaseObserver;

import common.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import smo.edian.yulu.App;
import smo.edian.yulu.R;
import smo.edian.yulu.common.widget.grid.GridNineLayout;
import smo.edian.yulu.module.bean.topic.TopicItemBean;
import smo.edian.yulu.ui.dialog.share.ShareMediaDialogFragment;
import smo.edian.yulu.ui.splash.SplashActivity;
import smo.edian.yulu.ui.template.base.BaseAppActivity;
import smo.edian.yulu.ui.topic.TopicSelectActivity;
import smo.edian.yulu.ui.user.authorize.UserAuthorizeActivity;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class PublishPostsActivity extends BaseAppActivity
        implements GridNineLayout.OnItemClickListener, View.OnClickListener {
    /**
     * Holds the selected images; its data list is what gets previewed, security-checked, uploaded
     * and replaced by the picker.
     */
    public SelectIconAdapter adapter;
    public EditText contentEdit;
    public TextView topicView;
    public TextView topicTipsView;
    public TextView publishView;
    /**
     * Currently chosen topic, or null when none; null shows the placeholder label and is sent as
     * topic id 0.
     */
    public TopicItemBean topic;

    public StatusHost statusLayout;
    public GridNineLayout iconGrid;

    /**
     * Grid adapter whose cells are the selected images, followed by one add-image cell while fewer
     * than nine are selected.
     */
    public static class SelectIconAdapter extends BaseListAdapter<ImageEntity, SelectIconAdapter.SelectIconHolder> {
        public SelectIconAdapter(List<ImageEntity> data) {
            super(data);
        }

        @Override
        public String getItemKey(int position) {
            return "select_icon";
        }

        @Override
        public int getCount() {
            int count = super.getCount();
            // Adds one cell for the add button until the nine-image cap: 4 images give 5 cells, 9
            // images give 9 cells with no add cell, and an empty list gives 0.
            if (count > 0) {
                return count < 9 ? (count + 1) : 9;
            }
            return 0;
        }

        public final void onRemoveClick(View view) {
            try {
                // The tag is the position set in onBindViewHolder. Notifying after the removal
                // rebinds every cell, so the tags stay in step with the shorter list. A missing
                // tag or a stale index is swallowed.
                int i = (int) view.getTag(R.id.data);
                getData().remove(i);
                notifyDataSetChanged();
            } catch (Exception ignored) {
            }
        }

        @Override
        public void onBindViewHolder(SelectIconHolder holder, int position) {
            // The position is stored on the close button before the branch so that onRemoveClick
            // knows which entry to drop.
            holder.closeView.setTag(R.id.data, position);
            // super.getCount() is the real image count, so any position at or past it is the extra
            // add cell.
            if (position >= super.getCount()) {
                holder.closeView.setVisibility(View.GONE);
                holder.markView.setVisibility(View.GONE);
                // trailing cell shows the add-image button
                holder.iconView.setImageURI(Uri.parse("res://" + holder.iconView.getContext().getPackageName() + "/2131558509"));
            } else {
                holder.closeView.setVisibility(View.VISIBLE);
                ImageEntity item = getItem(position);
                Uri uri = null;
                try {
                    if (null != item && !TextUtils.isEmpty(item.getUri())) {
                        uri = Uri.parse(item.getUri());
                    }
                } catch (Exception ignore) {
                }
                if (null != uri) {
                    // Prefixing with an empty string turns a null type into the text "null"
                    // instead of throwing.
                    String type = "" + item.getType();
                    if (type.contains("gif")) {
                        holder.markView.setVisibility(View.VISIBLE);
                        holder.markView.setText("gif");
                    } else {
                        float height = (float) item.getHeight();
                        float width = (float) item.getWidth();
                        // Marks tall images whose height is more than twice the width; for
                        // example, 400x1000 gives 2.5. With a zero width the float division yields
                        // infinity or NaN rather than throwing.
                        if ((height / width) > 2F) {
                            holder.markView.setVisibility(View.VISIBLE);
                            holder.markView.setText("长图");
                        } else {
                            holder.markView.setVisibility(View.GONE);
                        }
                    }
                    // Decodes at about 120dp square so thumbnails don't load full-size bitmaps.
                    // Passing the old controller lets Fresco reuse it when the cell is recycled.
                    ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).setResizeOptions(new ResizeOptions(DensityUtils.dp2px(120F), DensityUtils.dp2px(120F))).build();
                    DraweeController controller = Fresco.newDraweeControllerBuilder().setImageRequest(request).setOldController(holder.iconView.getController()).build();
                    holder.iconView.setController(controller);
                } else {
                    // An entry without a parseable URI clears the cell instead of leaving a
                    // recycled image behind.
                    holder.markView.setVisibility(View.GONE);
                    holder.iconView.setImageURI((Uri) null);
                }
            }
        }

        @Override
        public SelectIconHolder onCreateViewHolder(ViewGroup parent, String viewName) {
            SelectIconHolder holder = new SelectIconHolder(
                    getInflater(parent.getContext())
                            .inflate(R.layout.cell_item_nine_select_icon_grid_view, parent, false)
            );
            // One listener per holder; the position comes from the view tag rather than a captured
            // value, so recycled holders still remove the right entry.
            holder.closeView.setOnClickListener(this::onRemoveClick);
            return holder;
        }

        public static class SelectIconHolder extends BaseListAdapter.BaseHolder {
            public SimpleDraweeView iconView;
            public TextView markView;
            public View closeView;

            public SelectIconHolder(View itemView) {
                super(itemView);
                iconView = itemView.findViewById(R.id.icon);
                markView = itemView.findViewById(R.id.mark);
                closeView = itemView.findViewById(R.id.close);
            }
        }
    }

    /**
     * Opens the screen with no preset topic.
     */
    public static void start(Context context, String from) {
        startAfterAuth(context, from, null);
    }

    public static void startAfterAuth(Context context, String from, TopicItemBean topicItem) {
        if (null == context) return;
        // On this path the screen is launched only from the login callback, once a token is
        // available.
        UserAuthorizeActivity.checkLoggedIn(context, token -> launch(context, from, topicItem, token));
    }

    /**
     * The from value travels as the param extra; initViews opens the picker straight away when it
     * equals image.
     */
    public static void launch(Context context, String from, TopicItemBean topicItem, UserToken token) {
        Intent intent = new Intent(context, PublishPostsActivity.class);
        intent.putExtra("param", from);
        if (null != topicItem) {
            intent.putExtra("topic", topicItem);
        }
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, and
        // only an Activity can override the transition animation.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_publish_posts;
    }

    @Override
    public void initViews() {
        contentEdit = findViewById(R.id.edit);
        publishView = findViewById(R.id.publish);
        statusLayout = findViewById(R.id.statusLayout);
        iconGrid = findViewById(R.id.icons);
        topicView = findViewById(R.id.topic);
        topicTipsView = findViewById(R.id.topic_tips);

        // All three statuses use a translucent white background so the form stays visible under
        // the overlay.
        statusLayout.addStatus("loading", StatusArgs.ofBackground("loading", 0x66FFFFFF));
        statusLayout.addStatus("empty", StatusArgs.ofBackground("empty", 0x66FFFFFF));
        statusLayout.addStatus("error", StatusArgs.ofBackground("error", 0x66FFFFFF));

        List<ImageEntity> icons = null;
        try {
            // Restores a previously stored image list; any lookup failure leaves null, which is
            // passed to the adapter as is.
            icons = ConfigCache.getInstance().getValueOr("publish_edit_icons", null);
        } catch (Exception ignore) {
        }
        adapter = new SelectIconAdapter(icons);
        iconGrid.setAdapter(adapter);
        iconGrid.setOnItemClickListener(this);
        iconGrid.setAutoSpan(true);

        topicView.setOnClickListener(this);
        publishView.setOnClickListener(this);
        topicTipsView.setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
        findViewById(R.id.select_icons).setOnClickListener(this);
        findViewById(R.id.select_topic).setOnClickListener(this);

        FontHelper.getInstance().apply(topicView, "iconfont");
        Intent intent = getIntent();
        if (null == intent) {
            intent = new Intent();
        }
        try {
            // A topic passed by startAfterAuth is preselected; a wrong extra type is caught and
            // leaves topic null.
            topic = (TopicItemBean) intent.getSerializableExtra("topic");
        } catch (Exception ignore) {
        }
        updateTopicView();

        // Entry with param image skips straight to the picker after a prompt.
        if ("image".equals(getIntent().getStringExtra("param"))) {
            ToastUtils.showToast2("请选择要发表的图片!");
            pickIcons();
        }
    }

    @Override
    public boolean onInterceptBundle(Bundle savedInstanceState, HashMap<String, Serializable> values) {
        return false;
    }

    @Override
    public boolean shouldContinueCreate(Bundle state) {
        // If app startup hasn't finished, the splash screen is opened and creation of this screen
        // is halted by returning false.
        if (App.getInstance2().getStartupState().isReady()) {
            return super.shouldContinueCreate(state);
        }
        startActivity(new Intent(PublishPostsActivity.this, SplashActivity.class));
        return false;
    }

    @Override
    public boolean onPrepareBundle(Bundle savedInstanceState, HashMap<String, Serializable> values) {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // TopicSelectActivity returns the chosen topic under the data extra; other results go to
        // the base class.
        if (requestCode == TopicSelectActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK && null != data) {
            topic = (TopicItemBean) data.getSerializableExtra("data");
            updateTopicView();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        // A blocked login state disables every button handled here, including close.
        if (ServiceLocator.get(LoginService.class).isBlocked()) {
            return;
        }
        switch (v.getId()) {
            case R.id.close:
                onBackPressed();
                break;
            case R.id.publish:
                // Publishing re-checks login at tap time, so a session that expired while editing
                // leads to authorization first.
                UserAuthorizeActivity.checkLoggedIn(PublishPostsActivity.this, token -> onAuthorized(token));
                break;
            case R.id.select_icons:
                pickIcons();
                break;
            case R.id.topic:
            case R.id.topic_tips:
            case R.id.select_topic:
                TopicSelectActivity.startFromActivity(PublishPostsActivity.this);
                break;
        }
    }

    @Override
    public void onItemClick(GridNineLayout grid, View view, int position) {
        if (null == adapter) {
            return;
        }
        // Taps on an image open the preview at that index. The add cell's position equals the data
        // size, so a tap on it falls through to the picker.
        if (position >= 0 && position < adapter.getData().size()) {
            ArrayList<MediaEntity> entities = new ArrayList<>();
            for (MediaEntity entity : adapter.getData()) {
                entities.add(entity);
            }
            ImagePreviewActivity.startWithIndex(PublishPostsActivity.this, entities, position);
        } else {
            pickIcons();
        }
    }

    public final void onAuthorized(UserToken token) {
        // A missing or invalid token ends the flow without a message.
        if (null == token || !token.isValid()) {
            return;
        }
        verifyContent();
    }

    @Override
    public void onRetry() {
        // Retry from the status layout only refreshes the topic label; it does not resubmit.
        updateTopicView();
    }

    private void verifyContent() {
        if (null == adapter) {
            ToastUtils.showToast2("意外错误, 请稍后重试!");
            return;
        }
        final String text = contentEdit.getText().toString();
        // Requires at least one image or some text before anything is sent.
        if (adapter.getCount() < 1 && TextUtils.isEmpty(text)) {
            ToastUtils.showToast2("没有发现要发表的内容或图片!");
            return;
        }
        // Disabled here to block repeat taps; every later failure branch and the final server
        // response re-enable it.
        publishView.setEnabled(false);
        SecurityChecker checker = SecurityChecker.create();
        if (!TextUtils.isEmpty(text)) {
            checker.addText(text);
        }
        if (adapter.getCount() > 0) {
            // Each image URI is added to the check; an entry that fails to parse is skipped rather
            // than aborting the loop.
            for (int i = 0, len = adapter.getCount(); i < len; i++) {
                try {
                    checker.addImage(Uri.parse(adapter.getItem(i).getUri()));
                } catch (Exception ignore) {
                }
            }
        }
        statusLayout.showStatus("loading", StatusArgs.ofMessage("内容检测中...", 0));
        // The callback keeps the text captured above, so edits made during the check don't change
        // what is posted.
        checker.check("https://api.service.example/api/rest/security/client/param", newParam -> onSecurityChecked(text, newParam));
    }

    public final void onSecurityChecked(String text, Boolean pass) {
        // On a pass the loading overlay stays up and uploadIcons replaces its message.
        if (pass) {
            uploadIcons(text);
        } else {
            statusLayout.switchStatus("");
            publishView.setEnabled(true);
            ToastUtils.showToast("内容或图片包含违规信息，请修改后提交!");
        }
    }

    public final void uploadIcons(final String text) {
        if (adapter.getCount() > 0) {
            statusLayout.showStatus("loading", StatusArgs.ofMessage("图片压缩上传中...", 0));
            // The uploader turns the local images into icons. Results are observed on the main
            // thread because the handlers touch views.
            new IconUploader().upload(adapter.getData())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<List<Icon>>() {
                        @Override
                        public void onNext(@NonNull List<Icon> icons) {
                            // A null result means the upload produced nothing. A post without text
                            // fails here; otherwise the user chooses between posting the text only
                            // and cancelling.
                            if (null == icons) {
                                if (TextUtils.isEmpty(text)) {
                                    publishView.setEnabled(true);
                                    statusLayout.switchStatus("");
                                    ToastUtils.showToast("图片上传出错, 心情发表失败!");
                                    return;
                                }
                                // The confirm button submits with the null list, so the post goes
                                // out without images.
                                new AlertDialog.Builder(PublishPostsActivity.this.activity)
                                        .setMessage("图片上传失败！是否略过图片发表文字?")
                                        .setNegativeButton("确认", (dialog, which) -> submitPost(text, icons))
                                        .setPositiveButton("取消", (dialog, which) -> {
                                            publishView.setEnabled(true);
                                            statusLayout.switchStatus("");
                                            ToastUtils.showToast("图片上传错误, 心情发表失败!");
                                        })
                                        .show();
                            } else {
                                submitPost(text, icons);
                            }
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            statusLayout.switchStatus("");
                            ToastUtils.showToast("图片上传出错!");
                            publishView.setEnabled(true);
                        }
                    });
        } else {
            // With no images, the upload is skipped and only the text is posted, with a null icon
            // list.
            submitPost(text, null);
        }
    }

    public final void setSelectedIcons(List entities) {
        if (null == adapter) {
            return;
        }
        // The picker returns the full selection, so the list is replaced rather than appended to.
        adapter.getData().clear();
        if (null != entities && entities.size() > 0) {
            for (MediaEntity item : (List<MediaEntity>) entities) {
                // Only ImageEntity items are kept; other media types and nulls are dropped.
                if (null != item && item instanceof ImageEntity) {
                    adapter.getData().add((ImageEntity) item);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    public final void updateTopicView() {
        if (null == topic) {
            // The placeholder label and the tips show until a topic exists; the icon string
            // prefixes the label in both cases.
            topicView.setText(getResources().getString(R.string.icon_topic) + " 选择话题");
            topicTipsView.setVisibility(View.VISIBLE);
        } else {
            topicView.setText(getResources().getString(R.string.icon_topic) + " " + topic.getName());
            topicTipsView.setVisibility(View.GONE);
        }
    }

    public final void submitPost(String text, List<Icon> icons) {
        statusLayout.showStatus("loading", StatusArgs.ofMessage("心情发表中...", 0));

        // Layout hint sent with the post: -1 without images, otherwise derived from image count and types
        int icon = -1;
        if (null != icons && icons.size() > 0) {
            int size = icons.size();
            icon = size;
            // A single landscape image gets a fixed hint: 20 for type 1, 0 for any other type.
            if (size == 1 && icons.get(0).getW() > icons.get(0).getH()) {
                if (icons.get(0).getType() == 1) {
                    icon = 20;
                } else {
                    icon = 0;
                }
            } else {
                // Otherwise the hint starts at the icon count and gains 20 when enough icons are
                // type 1. For example, two type-1 icons give 22; five icons with three of type 1
                // give 25; five with two give 5; a single portrait type-1 icon gives 21.
                int image = 0;
                for (Icon item : icons) {
                    if (item.getType() == 1) {
                        image += 1;
                    }
                }
                if (size <= 3 && size == image) {
                    icon += 20;
                } else if (size > 3 && image >= 3) {
                    icon += 20;
                }
            }
        }

        // The first icon's URL doubles as the cover and the topic id falls back to 0. The full
        // icon list is sent as JSON, or as an empty string when there is none.
        RxHttp.create(ApiService.class)
                .publishPosts(text, null != icons && icons.size() > 0 ? icons.get(0).getUrl() : "", null == topic ? 0 : topic.getId(), 1, icon,
                        null != icons ? (new Gson().toJson(icons)) : "", "", ""
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResultModel<Long>>() {
                    @Override
                    public void onNext(@NonNull ResultModel<Long> longResultModel) {
                        // The button and the overlay are restored before the result is checked, so
                        // every response path leaves the form usable.
                        publishView.setEnabled(true);
                        statusLayout.switchStatus("");
                        if (null == longResultModel) {
                            ToastUtils.showToast("未知错误!");
                            return;
                        } else if (longResultModel.getCode() != 0) {
                            ToastUtils.showToast(longResultModel.getMsg());
                            return;
                        }
                        // The dialog is not cancelable, so the screen is left through one of its
                        // two buttons. Sharing closes the screen once the share dialog is
                        // dismissed; cancelling closes it right away.
                        new AlertDialog.Builder(PublishPostsActivity.this.activity)
                                .setMessage("心情发表成功，是否同步至其他社交平台?")
                                .setCancelable(false)
                                .setNegativeButton("同步", (dialog, which) -> {
                                    ShareMediaDialogFragment shareMediaDialogFragment = new ShareMediaDialogFragment("publish");
                                    shareMediaDialogFragment.setOnDismissListener(dialog1 -> PublishPostsActivity.this.onBackPressed());
                                    // The share title falls back to the app name for image-only
                                    // posts, and the link carries the post id returned in the
                                    // result data.
                                    shareMediaDialogFragment.showWithMedia(getSupportFragmentManager(), new ShareMedia(
                                            TextUtils.isEmpty(text) ? getResources().getString(R.string.app_name) : text,
                                            "我在" + getResources().getString(R.string.app_name) + "上发表了心情，点击查看~",
                                            null,
                                            null != icons && icons.size() > 0 ? icons.get(0).getUrl() : "",
                                            "https://share.service.example/app/share/posts.html?id=" + longResultModel.getData()
                                    ));
                                })
                                .setPositiveButton("取消", (dialog, which) -> PublishPostsActivity.this.onBackPressed())
                                .show();
                    }

                    @Override
                    public void onError(@NonNull Throwable t) {
                        // Network or parse failures are reported before the form is re-enabled.
                        ErrorReporter.report("onError", t);
                        ToastUtils.showToast("连接服务器出错，心情发布失败!");
                        statusLayout.switchStatus("");
                        publishView.setEnabled(true);
                    }
                });
    }

    public final void pickIcons() {
        // Passes the current selection so the picker opens with it preselected; its result
        // replaces the list through setSelectedIcons.
        ArrayList<MediaEntity> entities = new ArrayList<>();
        if (null != adapter && adapter.getCount() > 0) {
            for (MediaEntity item : adapter.getData()) {
                entities.add(item);
            }
        }
        // The nine-image cap matches the grid's cell limit in getCount.
        ImagePicker.create()
                .setImageQuery()
                .setMax(9)
                .setSelects(entities)
                .startFromActivityWithCallback(PublishPostsActivity.this, entities1 -> setSelectedIcons(entities1));
    }
}
