/*
 * Profile editing screen where the logged-in user changes avatar, nickname, signature and sex,
 * each through a chain of asynchronous callbacks that ends in postUserInfo. The user comes from
 * the "data" argument, or else from UserManager. The shared user field is changed and saved back
 * through UserManager only after the server answers with code 0. Nickname and signature first go
 * through SecurityChecker, whose Boolean result decides whether the post happens. The avatar goes
 * from picker to crop activity, then to a SecurityChecker upload check, FileUploader and
 * postUserInfo. Each chain shows the loading status before its first request and clears it in its
 * final callback or on rejection.
 */
package smo.edian.yulu.ui.user.common.page;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import cn.quavatro.core.bean.ResultModel;
import cn.quavatro.core.bean.core.StoreDataResult;
import cn.quavatro.imagepicker.ImagePicker;
import cn.quavatro.imagepicker.entity.MediaEntity;
import cn.quavatro.ui.FragmentHandlerActivity;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;

import upload.FileUploader;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import status.StatusHost;

import status.StatusArgs;

import smo.edian.yulu.R;
import smo.edian.yulu.module.bean.user.UserDetailBean;
import smo.edian.yulu.ui.crop.FrescoCropView;
import smo.edian.yulu.ui.crop.ImageCropActivity;
import smo.edian.yulu.ui.dialog.common.EditTextBottomDilaogFragment;

import common.FeedUtils;
import common.ToastUtils;

import app.net.rx.BaseObserver;

import app.AppContext;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.schedulers.Schedulers;

import app.net.RxHttp;

import request.JsonRequest;

import callback.Callback;

import security.SecurityChecker;

import app.user.UserManager;


import imageloader.FrescoInitializer;

/**
 * Every click first passes isLoggedIn, which finishes the host activity when no user is logged in.
 */
public class UserEditPageFragment extends FragmentHandlerActivity.HandlerFragment implements View.OnClickListener {

    public StatusHost statusLayout;

    public SimpleDraweeView avatarView;
    public TextView nameText;
    public TextView sexText;
    public TextView introText;

    /**
     * Profile being edited. It is set in initView and changed by the success callbacks before
     * being saved, so the click handlers rely on it being non-null.
     */
    public UserDetailBean user;

    /**
     * One bottom dialog shared by the nickname and signature edits. It is created lazily in
     * showEditDialog and dropped in onDestroy.
     */
    public EditTextBottomDilaogFragment editDialog;

    @Override
    public int getLayoutRes() {
        return R.layout.page_user_edit;
    }

    @Override
    public void onReset() {

    }

    @Override
    public String getTitle() {
        return "资料编辑";
    }

    @Override
    public void initView(View rootView) {
        // Any failure reading the argument, such as a missing bundle or a wrong type, is swallowed
        // so that the UserManager fallback below applies.
        try {
            this.user = (UserDetailBean) getArguments().getSerializable("data");
        } catch (Exception e) {
        }
        if (this.user == null) {
            this.user = UserManager.getInstance().getUser();
        }

        // Without a user every later handler would dereference null, so the screen closes before
        // any view is bound.
        if (this.user == null) {
            ToastUtils.showToast2("获取用户信息失败，请稍后重试!");
            getActivity().finish();
            return;
        }

        this.statusLayout = rootView.findViewById(R.id.statusLayout);
        this.avatarView = rootView.findViewById(R.id.avatar);
        this.nameText = rootView.findViewById(R.id.text_name);
        this.sexText = rootView.findViewById(R.id.text_sex);
        this.introText = rootView.findViewById(R.id.text_intro);

        // Registers translucent overlay states. showStatus("loading", ...) in the handlers depends
        // on the "loading" key added here.
        this.statusLayout.addStatus("loading", StatusArgs.ofKey("loading", 0xaaffffff));
        this.statusLayout.addStatus("empty", StatusArgs.ofKey("empty", 0xaaffffff));
        this.statusLayout.addStatus("error", StatusArgs.ofKey("error", 0xaaffffff));
        this.avatarView.setOnClickListener(this);

        // The nickname, signature and sex rows share this fragment as click listener and are told
        // apart by id in onClick.
        int[] views = new int[]{R.id.sex, R.id.name, R.id.intro};
        for (int i = 0; i < views.length; i++) {
            rootView.findViewById(views[i]).setOnClickListener(this);
        }

        showUserInfo(user);
    }

    /**
     * Returns false and finishes the host activity when no user is logged in, so callers must stop
     * as soon as it returns false.
     */
    public final boolean isLoggedIn() {
        if (!UserManager.getInstance().isLoggedIn()) {
            ToastUtils.showToast2("获取用户信息失败，请稍后重试!");
            getActivity().finish();
            return false;
        }
        return true;
    }

    public final void showUserInfo(UserDetailBean user) {
        if (user != null) {
            this.avatarView.setImageURI(FeedUtils.getAvatarUrl(user.getAvatar()));
            this.nameText.setText(user.getName() == null ? "" : user.getName());
            this.introText.setText(user.getIntro() == null ? "" : user.getIntro());
            // Sex codes: 1 shows 男 (male), 2 shows 女 (female), and any other value shows 未知
            // (unknown).
            this.sexText.setText(user.getSex() == 1 ? "男" : (user.getSex() == 2 ? "女" : "未知"));
        }
    }

    @Override
    public void onClick(View v) {

        if (!isLoggedIn()) return;

        switch (v.getId()) {
            case R.id.avatar:
                // Picks a single image. onAvatarImagesPicked starts cropping, and the cropped file
                // comes back through onActivityResult.
                ImagePicker.create().setImageQuery().setMax(1).setCallback(this::onAvatarImagesPicked).startFromFragment(this);
                break;
            case R.id.sex:
                // The chosen zero-based list index goes to onSexSelected.
                new AlertDialog.Builder(getActivity())
                        .setItems(R.array.sex_array, this::onSexSelected)
                        .show();
                break;
            case R.id.name:
                // Nickname and signature reuse the same dialog and differ only in texts and
                // confirm handler.
                showEditDialog("修改昵称", user.getName(), "请输入要修改的昵称", this::saveName);
                break;
            case R.id.intro:
                showEditDialog("修改签名", user.getIntro(), "请介绍一下你自己", this::saveIntro);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onInterceptBack(Bundle args, HashMap<String, Serializable> result) {
        return false;
    }

    @Override
    public boolean onInterceptResult(Bundle args, HashMap<String, Serializable> result) {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        // Only a successful crop result that carries data is handled here. Every result still
        // reaches the superclass afterwards.
        if (requestCode == ImageCropActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {

            if (!isLoggedIn()) return;

            final String path = data.getStringExtra("path");
            // An empty path, or a file that no longer exists, ends with an error toast and no
            // overlay is shown.
            File file = TextUtils.isEmpty(path) ? null : new File(path);
            if (file != null && file.exists()) {
                this.statusLayout.showStatus("loading", StatusArgs.ofMessage("头像上传中...", 0));
                // The file is sent for a content check first. Its Boolean result reaches
                // onAvatarChecked together with the same file.
                SecurityChecker.getInstance().upload(AppContext.toPart(file)).post("https://service.example/api/rest/security/client/param", (code) -> onAvatarChecked(file, code));
            } else {
                ToastUtils.showToast("获取头像信息失败!");
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Fresco must be set up before the layout inflates its SimpleDraweeView, so initialization
        // runs ahead of super.onCreateView.
        if (!FrescoInitializer.isInitialized()) {
            FrescoInitializer.initialize(getContext());
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        this.editDialog = null;
        super.onDestroy();
    }


    /**
     * Creates the dialog only once. The listener receives the confirmed text.
     */
    public final void showEditDialog(String title, String value, String hint, EditTextBottomDilaogFragment.OnTextConfirmedListener listener) {
        if (editDialog == null) {
            editDialog = new EditTextBottomDilaogFragment();
        }
        editDialog.show(getChildFragmentManager(), title, value, hint, listener);
    }

    /**
     * 上传数据
     *
     * @param data 数据
     */
    public final void postUserInfo(Map<String, String> data, Callback<Integer> callback) {

        // Returns without invoking the callback when no user is logged in or when there is nothing
        // to send.
        if (!isLoggedIn()) return;

        if (data == null || data.size() < 1) return;

        // Serializes the map as a JSON body and runs the request on the IO scheduler. Results are
        // delivered on the main thread, so callbacks may touch views. The callback gets the server
        // code, or -1 on any error.
        RxHttp.create(JsonRequest.class)
                .json(new Gson().toJson(data))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResultModel<String>>() {
                    @Override
                    public void onNext(ResultModel<String> model) {
                        if (callback != null) callback.call(model.getCode());
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (callback != null) callback.call(-1);
                    }
                });
    }

    /**
     * 选择图片后的回调
     *
     * @param images 图片
     */
    public final void onAvatarImagesPicked(List images) {
        // Only the first picked entry is used. The crop is locked to a 90 by 90 square ratio.
        if (images != null && images.size() > 0) {
            // 裁剪图片
            ImageCropActivity.startCropFragment(UserEditPageFragment.this, "", "裁剪用户头像", new FrescoCropView.CropOptions.CropOptionsBuilder(((MediaEntity) images.get(0)).getUri()).setSize(90, 90).setLockRatio(true).build());
        }
    }

    /**
     * 图片内容校验结果
     *
     * @param file   文件
     * @param result 检验结果
     */
    public final void onAvatarChecked(File file, Boolean result) {
        // When true, the file is uploaded under the "avatar" field as JPEG. When false, the
        // overlay is cleared and the content is reported as rejected.
        if (result) {
            FileUploader.upload(file, "avatar", "image/jpeg", res -> submitAvatar(file, res));
        } else {
            this.statusLayout.setStatus("");
            ToastUtils.showToast("头像包含违规信息，请修改后提交!");
        }
    }

    public final void onAvatarUploadFailed() {
        this.statusLayout.setStatus("");
        ToastUtils.showToast("头像上传出错!");
    }

    public final void submitAvatar(File file, StoreDataResult data) {
        if (data == null) {
            // A null result means no stored URL came back. The failure handling is posted to the
            // view's queue so that it runs on the main thread.
            this.avatarView.post(this::onAvatarUploadFailed);
        } else {
            Map<String, String> post = new HashMap<>();
            post.put("avatar", data.getUrl());
            postUserInfo(post, (code) -> onAvatarUploaded(data, code));
        }
        // The cropped file is deleted in both branches once FileUploader has returned.
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    public final void onAvatarUploaded(StoreDataResult data, Integer code) {
        this.statusLayout.setStatus("");
        // Only code 0 counts as success. On success the view, the shared user and the stored copy
        // all take the new URL.
        if (code != 0) {
            ToastUtils.showToast("用户头像更新失败!");
        } else {
            this.avatarView.setImageURI(FeedUtils.getAvatarUrl(data.getUrl()));
            this.user.setAvatar(data.getUrl());
            UserManager.getInstance().saveUser(this.user);
        }
    }

    //--------------------------------- 昵称保存 -----------------------------------------

    /**
     * 保存用户昵称
     *
     * @param result 要保存的行信息
     */
    public final void saveName(String result) {

        String name = result.trim();
        // The input is trimmed first. A blank nickname is rejected, and an unchanged one returns
        // before any overlay or request.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showToast("昵称不能为空!");
            return;
        }
        if (name.equals(this.user.getName())) return;
        this.statusLayout.showStatus("loading", StatusArgs.ofMessage("信息修改中...", 0));

        // The nickname is checked before posting. The Boolean outcome goes to onNameChecked
        // together with the trimmed name.
        SecurityChecker.getInstance().encrypt(name).post("https://service.example/api/rest/security/client/param", (res) -> onNameChecked(name, res));
    }

    /**
     * 昵称校验结果
     *
     * @param name   昵称
     * @param result 校验结果
     */
    public final void onNameChecked(String name, Boolean result) {
        if (result) {
            Map<String, String> map = new HashMap<>();
            map.put("name", name);
            postUserInfo(map, (code) -> onNameUpdated(name, code));
        } else {
            this.statusLayout.setStatus("");
            ToastUtils.showToast("内容包含违规信息，请修改后提交!");
        }
    }

    public final void onNameUpdated(String name, Integer code) {
        this.statusLayout.setStatus("");
        if (code != 0) {
            // Code -3000 logs out and closes the screen. Code 1 shows a nickname-taken message,
            // and any other non-zero code shows a generic failure.
            if (code == -3000) {
                UserManager.getInstance().logout();
                ToastUtils.showToast2("登陆失效，请重新登陆！");
                if (getActivity() != null) {
                    getActivity().finish();
                }
            } else {
                ToastUtils.showToast(code == 1 ? "该昵称已存在，请重新输入!" : "信息更新失败!");
            }
        } else {
            this.nameText.setText(name);
            this.user.setName(name);
            UserManager.getInstance().saveUser(this.user);
        }
    }

    //--------------------------------- 签名保存 -----------------------------------------

    /**
     * 保存用户签名
     *
     * @param result 要保存的行信息
     */
    public final void saveIntro(String result) {

        String name = result.trim();
        // Unlike the nickname, an empty signature is allowed. Only an unchanged value is skipped.
        if (name.equals(this.user.getIntro())) return;

        this.statusLayout.showStatus("loading", StatusArgs.ofMessage("信息修改中...", 0));
        SecurityChecker.getInstance().encrypt(name).post("https://service.example/api/rest/security/client/param", (res) -> onIntroChecked(name, res));
    }

    /**
     * 签名校验结果
     *
     * @param intro  签名
     * @param result 校验结果
     */
    public final void onIntroChecked(String intro, Boolean result) {
        if (result) {
            Map<String, String> map = new HashMap<>();
            map.put("intro", intro);
            postUserInfo(map, (code) -> onIntroUpdated(intro, code));
        } else {
            this.statusLayout.setStatus("");
            ToastUtils.showToast("内容包含违规信息，请修改后提交!");
        }
    }

    public final void onIntroUpdated(String intro, Integer code) {
        this.statusLayout.setStatus("");
        if (code != 0) {
            if (code == -3000) {
                UserManager.getInstance().logout();
                ToastUtils.showToast2("登陆失效，请重新登陆！");
                if (getActivity() != null) {
                    getActivity().finish();
                }
            } else {
                ToastUtils.showToast("签名信息更新失败!");
            }
        } else {
            this.introText.setText(intro);
            this.user.setIntro(intro);
            UserManager.getInstance().saveUser(this.user);
        }
    }

    //--------------------------------- 性别保存 -----------------------------------------

    private void onSexSelected(DialogInterface dialogInterface, int i) {

        this.statusLayout.showStatus("loading", StatusArgs.ofMessage("信息修改中...", 0));

        Map<String, String> map = new HashMap<>();
        // The dialog index is zero-based while the stored code is one-based: index 0 posts "1" and
        // index 1 posts "2", matching showUserInfo. The expression adds i + 1 before
        // concatenating.
        map.put("sex", i + 1 + "");
        postUserInfo(map, (code) -> onSexUpdated(i, code));
    }

    public final void onSexUpdated(int value, Integer code) {
        this.statusLayout.setStatus("");
        if (code != 0) {
            if (code == -3000) {
                UserManager.getInstance().logout();
                ToastUtils.showToast2("登陆失效，请重新登陆！");
                if (getActivity() != null) {
                    getActivity().finish();
                }
            } else {
                ToastUtils.showToast("信息更新失败!");
            }
        } else {
            // Index 0 is labelled 男 and any other index 女. The saved code is value + 1, so index 1
            // becomes 2.
            this.sexText.setText(value == 0 ? "男" : "女");
            this.user.setSex(value  + 1);
            UserManager.getInstance().saveUser(this.user);
        }
    }
}
