/*
 * Bottom-sheet dialog that creates a topic from a name passed to showWithTopic, a typed
 * description and an optional cropped avatar. After initViews the image picker opens; its
 * selection goes to startCrop, and the crop screen's result reaches onActivityResult, which stores
 * the cropped file in avatarPath and previews it. onSubmit checks login and name, shows the
 * loading state and sends name plus description (and avatar URI) to a content check whose answer
 * lands in onContentChecked. That either calls createSubject directly or uploads the avatar first,
 * with onAvatarUploaded passing the returned URL on. onDestroy nulls the view fields and callback,
 * so every asynchronous step checks them before touching views.
 */
package smo.edian.yulu.ui.subject.dialog;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import cn.quavatro.core.bean.ResultModel;
import cn.quavatro.core.bean.core.StoreDataResult;
import cn.quavatro.core.widget.status.layout.StatusFrameLayout;
import cn.quavatro.imagepicker.ImagePicker;
import cn.quavatro.imagepicker.entity.MediaEntity;

import com.facebook.drawee.view.SimpleDraweeView;

import upload.FileUploader;

import app.AppContext;

import callback.Callback;

import java.io.File;
import java.util.List;
import java.util.Locale;

import logging.ErrorReporter;

import smo.edian.yulu.R;
import smo.edian.yulu.module.bean.subject.SubjectItemBean;
import smo.edian.yulu.ui.crop.FrescoCropView;
import smo.edian.yulu.ui.crop.ImageCropActivity;
import smo.edian.yulu.ui.dialog.base.TitleBottomSheetDialogFragment;

import app.net.rx.BaseObserver;
import app.user.UserManager;
import common.ToastUtils;
import status.StatusArgs;
import app.net.RxHttp;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.api.ApiService;
import security.SecurityChecker;

/**
 * @name 创建新主题
 */
public class SubjectCreateDialogFragment extends TitleBottomSheetDialogFragment {

    public SimpleDraweeView avatarView;
    public TextView nameView;
    public EditText descriptionInput;
    public StatusFrameLayout statusLayout;
    /**
     * Receives the created bean on success; set together with topicName in showWithTopic.
     */
    public Callback<SubjectItemBean> callback;
    public String topicName;
    /**
     * Absolute path of the cropped image from onActivityResult; empty or null means the topic is
     * created without an avatar.
     */
    public String avatarPath;

    /**
     * Closes the dialog and returns false when nobody is logged in; pickAvatar, onSubmit and the
     * crop result all call it before doing any work.
     */
    private boolean checkUserLogin(){
        if(!UserManager.getInstance().isLoggedIn()){
            ToastUtils.show("获取用户信息失败，请稍后重试!");
            dismissAllowingStateLoss();
            return false;
        }
        return true;
    }

    @Override
    public void initViews(View root) {
        super.initViews(root);
        if(getDialog()!=null && getDialog().getWindow()!=null) {
            // Resizing keeps the description input above the soft keyboard instead of letting the
            // keyboard cover it.
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        nameView = root.findViewById(R.id.text_name);
        descriptionInput = root.findViewById(R.id.editText);
        avatarView = root.findViewById(R.id.avatar);
        statusLayout = root.findViewById(R.id.statusLayout);
        // Prepares the "loading" state with a translucent white colour; onSubmit later shows it
        // with its own message.
        statusLayout.setState("loading",StatusArgs.ofColor("loading",0xaaffffff));
        avatarView.setOnClickListener(this);
        setTitle("创建专题");
        // Packaged image shown until onActivityResult replaces it with the cropped avatar.
        avatarView.setImageURI("res://" + AppContext.get().getPackageName() + "/2131558446");
        // "%s" prints a null topicName as "null", so showWithTopic should have set the name before
        // the views are built.
        if(nameView!=null){
            nameView.setText(String.format(Locale.getDefault(),"%s",topicName));
        }
        // The picker opens as soon as the dialog's views exist, so choosing an avatar is the first
        // step.
        pickAvatar();
        ErrorReporter.record("创建专题");
    }

    /**
     * 提交主题创建请求
     * 1.把提交内容和主题名称合并，发起图文查验请求
     * 2.如果没有头像，或者头像文件丢失，直接提交创建
     * 3.如果有头像，先进行头像上传，头像上传成功后再允许提交
     */
    @Override
    public void onSubmit() {
        if(!checkUserLogin()){
            return;
        }
        // A one-character name such as "a" is rejected here and the dialog closes instead of
        // submitting.
        if(TextUtils.isEmpty(topicName) || topicName.length()<2){
            ToastUtils.show("主题名称获取失败!");
            dismissAllowingStateLoss();
            return;
        }
        statusLayout.showState("loading",StatusArgs.ofMessage("专题创建中...",0));
        // Name and description are checked as one string joined by a space, e.g. "Cats hello" for
        // topic "Cats" and text "hello".
        SecurityChecker builder = SecurityChecker.create()
                .setName(topicName+" "+descriptionInput.getText().toString());
        if(!TextUtils.isEmpty(avatarPath)){
            builder.setAvatar(AppContext.fileUri(new File(avatarPath)));
        }
        builder.submit("https://service.example/api/rest/security/client/param", this::onContentChecked);
    }

    /**
     * 启动图片裁切界面
     */
    public final void startCrop(List entities){
        // Only the first entity is cropped, which matches the picker's limit of one; the crop is a
        // locked-ratio 90x90 square.
        if(entities!=null && entities.size()>0){
            ImageCropActivity.startCropFragment(this,"","裁剪主题头像",
                    new FrescoCropView.CropOptions.CropOptionsBuilder(((MediaEntity) entities.get(0)).getUri())
                            .setSize(90,90)
                            .setLockRatio(true)
                            .build());
        }
    }

    /**
     * Clears the loading overlay so the user can submit again; does nothing once the dialog is
     * destroyed.
     */
    public final void onAvatarUploadError(){
        if(statusLayout==null)return;
        statusLayout.clearState("");
        ToastUtils.showWarning("头像上传出错!");
    }

    /**
     * A null result from the uploader counts as a failed upload.
     */
    public final void onAvatarUploaded(File file, StoreDataResult result){
        if(avatarView==null || descriptionInput==null){
            // The dialog is already destroyed; only the file cleanup below runs.
        }else if(result==null){
            // The error handling is posted through the view so clearing the state and the toast
            // run on that view's thread.
            avatarView.post(this::onAvatarUploadError);
        }else{
            createSubject(topicName,result.getUrl(),descriptionInput.getText().toString());
        }
        // The cropped file is deleted after every upload attempt, whether or not it succeeded.
        if(file!=null && file.exists()){
            file.delete();
        }
    }

    /**
     * 当文本合规检查完成，开始上传头像事件
     */
    public final void onContentChecked(Boolean result){
        // A check finishing after onDestroy is ignored.
        if(statusLayout==null)return;
        if(result){
            if(TextUtils.isEmpty(avatarPath)){
                createSubject(topicName,"",descriptionInput.getText().toString());
            }else{
                File file = new File(avatarPath);
                // A cropped file that has disappeared is treated like no avatar, and the topic is
                // still created.
                if(!file.exists()){
                    createSubject(topicName,"",descriptionInput.getText().toString());
                    return;
                }
                // Uploaded under the field name "avatar" as JPEG; the callback captures the same
                // file so it can be deleted afterwards.
                FileUploader.upload(file,
                        "avatar",
                        "image/jpeg",
                        result1 -> onAvatarUploaded(file,result1));
            }
        }else{
            // The dialog stays open with the loading state cleared so the text can be edited and
            // resubmitted.
            statusLayout.clearState("");
            ToastUtils.showWarning("内容包含违规信息，请修改后提交!");
        }
    }

    public final void createSubject(String name,String avatar,String content){
        // The request runs on the io scheduler and its result is handled on the main thread, where
        // views can be touched.
        RxHttp.create(ApiService.class)
                .submit(name,avatar,content,"")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResultModel<SubjectItemBean>>(){
                    @Override
                    public void onNext(ResultModel<SubjectItemBean> value) {
                        // Code 0 means success: the bean goes to the callback and the dialog
                        // closes; any other code keeps the dialog open and shows the server
                        // message.
                        if(value.getCode()==0){
                            ToastUtils.show("专题创建成功!");
                            if(callback!=null){
                                callback.onCallback(value.getData());
                            }
                            dismissAllowingStateLoss();
                        }else{
                            if(statusLayout!=null){
                                statusLayout.clearState("");
                            }
                            // Concatenating with "" shows "null" instead of failing when the
                            // message is missing.
                            ToastUtils.showMessage(""+value.getMsg());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Network or parse failures also clear the loading state, so another
                        // submit is possible.
                        if(statusLayout!=null){
                            statusLayout.clearState("");
                        }
                        ToastUtils.showMessage("连接服务器出错!");
                    }
                });
    }

    public final void pickAvatar() {
        if(!checkUserLogin()){
            return;
        }
        ToastUtils.show("请选择主题头像");
        // One image at most; the selection list is handed to startCrop.
        ImagePicker.create()
                .setImageQuery()
                .setMax(1)
                .setCallback(this::startCrop)
                .startFromFragment(this);
    }

    public void showWithTopic(FragmentManager manager, String topicName, Callback<SubjectItemBean> callback){
        // An empty name means the dialog is never shown and neither field is stored.
        if(TextUtils.isEmpty(topicName)){
            return;
        }
        this.topicName = topicName;
        this.callback = callback;
        // nameView is only set here when the views already exist; otherwise initViews shows the
        // name.
        if(nameView!=null){
            nameView.setText(String.format(Locale.getDefault(),"%s",topicName));
        }
        super.show(manager, SubjectCreateDialogFragment.class.getSimpleName());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        //6031：裁剪界面返回的请求码
        if(requestCode==ImageCropActivity.REQUEST_CODE && resultCode==Activity.RESULT_OK && data!=null){
            // Login is checked again because the crop screen returns some time after the picker
            // was opened.
            if(!checkUserLogin()){
                return;
            }
            //获取裁切后的文件路径
            String file = data.getStringExtra("path");
            //读取文件
            File image = TextUtils.isEmpty(file)?null:new File(file);
            // A missing or empty path leaves any earlier avatarPath and preview unchanged.
            if(image!=null && image.exists()){
                avatarPath = image.getAbsolutePath();
                avatarView.setImageURI(AppContext.fileUri(image));
            }else{
                ToastUtils.showWarning("获取头像信息失败!");
            }
        }
        // Every result, handled or not, is still passed to the parent.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Tapping the avatar reopens the picker; ids other than avatar and submit go to the
        // parent's click handling.
        if(v.getId()==R.id.avatar){
            pickAvatar();
        }else if(v.getId()==R.id.submit){
            onSubmit();
        }else{
            super.onClick(v);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_dialog_create_topic;
    }

    @Override
    public void onDestroy() {
        // After these are null, late callbacks from the check, upload or request skip their view
        // updates.
        avatarView = null;
        nameView = null;
        descriptionInput = null;
        statusLayout = null;
        callback = null;
        super.onDestroy();
    }
}
