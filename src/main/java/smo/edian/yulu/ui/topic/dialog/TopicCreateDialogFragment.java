/*
 * Runs a bottom-sheet dialog that creates a topic. showDialog stores the name and the result
 * callback, and initViews starts a single-image pick that leads into a 90x90 locked-ratio crop.
 * onActivityResult keeps the cropped file's path in imagePath. Submitting checks login, the name
 * and the image file, shows the loading status, and sends the name, typed content and image to
 * SecurityChecker. If the check passes, the image is uploaded and its URL is published through
 * TopicApi, with TopicCreateSubscriber handling the reply. onDestroy nulls the view and callback
 * fields, and the asynchronous callbacks test these before touching views.
 */
package smo.edian.yulu.ui.topic.dialog;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import cn.quavatro.core.bean.core.StoreDataResult;
import cn.quavatro.core.widget.status.layout.StatusFrameLayout;
import cn.quavatro.imagepicker.ImagePicker;

import com.facebook.drawee.view.SimpleDraweeView;

import upload.FileUploader;

import app.AppContext;

import callback.Callback;

import java.io.File;
import java.util.List;

import status.StatusArgs;

import io.reactivex.schedulers.Schedulers;

import smo.edian.yulu.R;
import smo.edian.yulu.module.bean.topic.TopicItemBean;
import smo.edian.yulu.ui.crop.FrescoCropView;
import smo.edian.yulu.ui.crop.ImageCropActivity;
import smo.edian.yulu.ui.dialog.base.TitleBottomSheetDialogFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;

import security.SecurityChecker;

import app.user.UserManager;

import common.ToastUtils;

import app.net.RxHttp;

import zb.TopicApi;

public class TopicCreateDialogFragment extends TitleBottomSheetDialogFragment {

    /**
     * Absolute path of the cropped avatar, set only when the crop result file exists; onSubmit
     * reopens the picker while it is empty or names a missing file.
     */
    public String imagePath;
    /**
     * Set by showDialog before showing; onSubmit rejects values shorter than two characters.
     */
    public String topicName;
    public SimpleDraweeView avatarView;
    public TextView nameView;
    public EditText contentEdit;
    public StatusFrameLayout statusLayout;
    public Callback<TopicItemBean> callback;

    /**
     * Static accessors let TopicCreateSubscriber reach the callback and status layout; both return
     * null after onDestroy, so callers null-check them.
     */
    public static Callback getCallback(TopicCreateDialogFragment fragment) {
        return fragment.callback;
    }

    public static StatusFrameLayout getStatusLayout(TopicCreateDialogFragment fragment) {
        return fragment.statusLayout;
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);
        // Resize mode lets the sheet shrink when the soft keyboard opens, keeping the content
        // field visible.
        if(getDialog()!=null && getDialog().getWindow()!=null){
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        nameView=view.findViewById(R.id.text_name);
        contentEdit=view.findViewById(R.id.editText);
        avatarView=view.findViewById(R.id.avatar);
        statusLayout=view.findViewById(R.id.statusLayout);
        // Registers the "loading" overlay tinted semi-transparent white, which onSubmit shows and
        // failure paths clear with switchStatus("").
        statusLayout.addStatus("loading", StatusArgs.withColor("loading",0xaaffffff));

        avatarView.setOnClickListener(this);
        setTitle("创建主题");

        // initial image taken from the app's own resources
        avatarView.setImageURI("res://" + AppContext.getContext().getPackageName() + "/2131558446");
        // showDialog sets topicName and also updates nameView if it already exists, so the name
        // shows whichever of the two runs first.
        if(nameView!=null)nameView.setText(""+topicName);

        // The avatar pick starts as soon as the views exist, so every opening asks for an image
        // first.
        this.pickAvatar();
    }

    /**
     * Every entry point (picking, submitting, crop result) calls this first; without a logged-in
     * user it shows a toast, dismisses the dialog and returns false.
     */
    private boolean checkLogin(){
        if(!UserManager.getInstance().isLoggedIn()){
            ToastUtils.showToast2("获取用户信息失败，请稍后重试!");
            this.dismissAllowingStateLoss();
            return false;
        }
        return true;
    }

    private void pickAvatar(){
        if(!checkLogin())return;
        ToastUtils.showToast2("请选择主题头像");
        ImagePicker.create()
                .setImageQuery()
                .setMax(1)
                .setCallback(entities -> {
                    // Only the first picked entity is cropped, and a null or empty list does
                    // nothing; the crop is started from this fragment so its result returns to
                    // onActivityResult.
                    if(entities!=null && entities.size()>0){
                        ImageCropActivity.startCropFragment(TopicCreateDialogFragment.this,"","裁剪主题头像",new FrescoCropView.CropOptions.CropOptionsBuilder(entities.get(0).getUri())
                                .setSize(90,90)
                                .setLockRatio(true).build());
                    }
                })
                .startFromFragment(this);
    }

    @Override
    public void onSubmit(){
        if(!checkLogin())return;

        // A null, empty or one-character name dismisses the dialog instead of submitting.
        if(TextUtils.isEmpty(this.topicName) || this.topicName.length()<2){
            ToastUtils.showToast2("主题名称获取失败!");
            this.dismissAllowingStateLoss();
            return;
        }

        File img=null;
        if(!TextUtils.isEmpty(imagePath)){
            try{
                img=new File(imagePath);
            }catch (Exception e){
                img=null;
            }
        }

        // A missing image restarts the picker, so submission never proceeds without an existing
        // avatar file.
        if(img==null || !img.exists()){
            this.pickAvatar();
            return;
        }

        File finalImg = img;

        statusLayout.showStatus("loading",StatusArgs.withMessage("主题创建中...",0));
        // Name and content are checked as one space-joined text, together with the avatar's URI.
        SecurityChecker checker = SecurityChecker.getInstance().withText(this.topicName+" "+this.contentEdit.getText().toString());
        checker.addFile(AppContext.toUri(img));
        checker.check("https://service.example/api/rest/security/client/param", checked -> onContentChecked(finalImg, checked));
    }

    /**
     * A null statusLayout means onDestroy already ran, so nothing continues. A passing check
     * uploads the file as image/jpeg under the "avatar" field; a failing one clears loading, shows
     * a toast and dismisses.
     */
    public final void onContentChecked(File img, Boolean checked) {
        if(statusLayout==null)return;
        if(checked){
            FileUploader.upload(img, "avatar", "image/jpeg", result -> onAvatarUploaded(img, result));
        }else{
            statusLayout.switchStatus("");
            ToastUtils.showToast("内容包含违规信息，请修改后提交!");
            this.dismissAllowingStateLoss();
        }
    }

    /**
     * An empty name makes this a no-op, so the dialog is never shown without a name.
     */
    public void showDialog(FragmentManager manager, String topicName, Callback<TopicItemBean> callback){
        if(TextUtils.isEmpty(topicName))return;
        this.topicName=topicName;
        this.callback=callback;
        if(nameView!=null)nameView.setText(""+topicName);
        super.show(manager,TopicCreateDialogFragment.class.getSimpleName());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Handles only a successful crop with data, reading the file path from the "path" extra; a
        // missing file shows a toast and keeps the previous imagePath.
        if(requestCode==ImageCropActivity.REQUEST_CODE && resultCode==Activity.RESULT_OK && data!=null){
            if(!checkLogin())return;
            String pathStr=data.getStringExtra("path");
            File file;
            if(TextUtils.isEmpty(pathStr)){
                file=null;
            }else{
                file=new File(pathStr);
            }
            if(file==null || !file.exists()) {
                ToastUtils.showToast("获取头像信息失败!");
            }else{
                imagePath=file.getAbsolutePath();
                avatarView.setImageURI(AppContext.toUri(file));
            }
        }
        // Every result, handled or not, is still passed to the superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A null result posts the failure handling through avatarView so it runs on the UI thread.
     * Otherwise the name, uploaded URL and content are published on the io scheduler, and the
     * reply is delivered on the main thread.
     */
    private void onAvatarUploaded(File img, StoreDataResult result) {
        if(avatarView==null || contentEdit==null){
            // The dialog is already destroyed; only the file cleanup below runs.
        }else if(result==null){
            avatarView.post(() -> onAvatarUploadFailed());
        }else{
            RxHttp.create(TopicApi.class)
                    .publish(topicName,result.getUrl(),contentEdit.getText().toString(),"")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new TopicCreateSubscriber(this));
        }

        // The cropped file is deleted on every path; imagePath still names it, so a later submit
        // finds no file and reopens the picker.
        if(img!=null && img.exists()){
            img.delete();
        }
    }

    private void onAvatarUploadFailed() {
        // Returns early if the dialog was destroyed while the post was pending.
        if(statusLayout==null)return;
        statusLayout.switchStatus("");
        ToastUtils.showToast("头像上传出错!");
    }

    @Override
    public void onClick(View view) {
        // Avatar and submit clicks are routed here; any other id goes to the superclass handler.
        if(view.getId()==R.id.avatar){
            pickAvatar();
        }else if(view.getId()==R.id.submit){
            onSubmit();
        }else{
            super.onClick(view);
        }
    }

    @Override
    public void onDestroy() {
        // Nulling these fields lets the pending check, upload and publish callbacks detect a
        // destroyed dialog through their null checks.
        avatarView=null;
        nameView=null;
        contentEdit=null;
        statusLayout=null;
        callback=null;
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_dialog_create_topic;
    }
}
