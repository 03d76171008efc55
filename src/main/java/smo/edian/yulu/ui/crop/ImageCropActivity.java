/*
 * Lets the user crop an image and hands the result back to whoever started it for a result. The
 * static start helpers put the crop options under "config", a flag and an optional title into the
 * intent. shouldContinueCreate accepts only valid options, and initViews passes them to the crop
 * view. Submitting, or confirming the back dialog, runs saveCroppedImage. It either returns the
 * adjusted options alone, or decodes the chosen region from the image URI, writes it to a cache
 * file and also returns that file's path.
 */
package smo.edian.yulu.ui.crop;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.quavatro.core.app.base.BaseActivity;

import app.support.ServiceLocator;

import service.LocalCacheProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.HashMap;

import image.RegionDecoder;

import smo.edian.yulu.R;

public class ImageCropActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Assigned in initViews; saveCroppedImage and onDestroy check it for null before using it.
     */
    public FrescoCropView cropView;
    /**
     * Request code passed to startActivityForResult by both start paths, so callers can match the
     * crop result in onActivityResult.
     */
    public static final int REQUEST_CODE = 6031;
    /**
     * Read from the launch intent and copied unchanged into each successful result, so one caller
     * can tell several crop requests apart; the default helpers pass an empty string.
     */
    public String flag;

    public static void startCropFragment(Fragment fragment
            , String flag
            , String title
            , FrescoCropView.CropOptions cropOptions){
        if(fragment == null){
            return;
        }
        Intent intent = new Intent(fragment.getContext(), ImageCropActivity.class);
        intent.putExtra("flag",flag);
        intent.putExtra("config", cropOptions);
        // The title is put only when given; initViews falls back to a built-in heading when this
        // extra is missing or empty.
        if(null != title){
            intent.putExtra("title", title);
        }
        fragment.startActivityForResult(intent, REQUEST_CODE);
        // The transition is set on the fragment's host activity, since the fragment itself has no
        // overridePendingTransition.
        fragment.getActivity().overridePendingTransition(R.anim.fade_in, R.anim.app_fade);
    }

    public static void startCropFragmentDefault(Fragment fragment
            , FrescoCropView.CropOptions cropOptions){
        startCropFragment(fragment, "", null, cropOptions);
    }

    public static void startCropActivity(FragmentActivity activity
            , String flag
            , String title
            , FrescoCropView.CropOptions cropOptions){
        if(activity == null){
            return;
        }
        Intent intent = new Intent(activity, ImageCropActivity.class);
        intent.putExtra("flag",flag);
        if(null != title){
            intent.putExtra("title", title);
        }
        intent.putExtra("config", cropOptions);
        activity.startActivityForResult(intent, REQUEST_CODE);
        activity.overridePendingTransition(R.anim.fade_in, R.anim.app_fade);
    }

    public static void startCropActivityWithFlag(FragmentActivity activity
            , String flag, FrescoCropView.CropOptions cropOptions){
        startCropActivity(activity, flag, null, cropOptions);
    }

    public static void startCropActivityDefault(FragmentActivity activity
            , FrescoCropView.CropOptions cropOptions){
        startCropActivityWithFlag(activity, "", cropOptions);
    }


    @Override
    public int getLayoutId(){
        return R.layout.activity_image_crop;
    }

    @Override
    public String[] getRequiredPermissions(){
        // From API 33 images are read with READ_MEDIA_IMAGES; older versions ask for both external
        // storage permissions instead.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? new String[]{ Manifest.permission.READ_MEDIA_IMAGES }
                : new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
    }

    @Override
    public boolean onSaveState(Bundle savedInstanceState, HashMap<String, Serializable> param){
        return false;
    }

    @Override
    public boolean shouldContinueCreate(Bundle savedInstanceState){
        Intent intent = this.getIntent();
        if(null == intent){
            return false;
        }
        // Only the flag is kept here; the options are merely checked, and initViews reads them
        // from the intent again.
        this.flag = intent.getStringExtra("flag");
        FrescoCropView.CropOptions options = (FrescoCropView.CropOptions) intent.getSerializableExtra("config");
        return null != options && options.isValid();
    }

    @Override
    public boolean onRestoreState(Bundle savedInstanceState, HashMap<String, Serializable> data){
        return false;
    }

    @Override
    public void initData(){

    }

    @Override
    public void initViews(){
        cropView = findViewById(R.id.cropView);
        // If the view rejects the options, the screen closes with RESULT_CANCELED before any
        // button gets a listener.
        if(!cropView.setCropOptions((FrescoCropView.CropOptions) getIntent().getSerializableExtra("config"))){
            this.setResult(RESULT_CANCELED);
            this.finish();
            return;
        }
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.submit).setOnClickListener(this);
        String title = getIntent().getStringExtra("title");
        ((TextView)findViewById(R.id.title)).setText(TextUtils.isEmpty(title) ? "裁剪图像" : title);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after every finish, including each result path in saveCroppedImage, so closing
        // always uses the same fade.
        overridePendingTransition(R.anim.app_fade, R.anim.fade_out);
    }

    public final void onCropConfirmed(DialogInterface dialog, int which) {
        // Positive button of the back dialog; it submits exactly as the submit button does.
        saveCroppedImage();
    }

    public final void onCropCancelled(DialogInterface dialog, int which) {
        // Negative button; it calls the base back handling directly, because this class's
        // onBackPressed would only show the dialog again. No result is set, so the caller gets
        // RESULT_CANCELED.
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Back never closes at once: both the system back and the back button end here and ask
        // whether to submit the current crop first.
        new AlertDialog.Builder(this)
                .setTitle("")
                .setMessage("是否提交当前裁剪的图片内容?")
                .setPositiveButton("确定", this::onCropConfirmed)
                .setNegativeButton("取消", this::onCropCancelled)
                .show();
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.back){
            onBackPressed();
            return;
        }
        if(v.getId() == R.id.submit){
            saveCroppedImage();
        }
    }

    public void saveCroppedImage(){
        // buildCropOptions reads the current crop from the view. A null result only shows the
        // failure toast and leaves the screen open.
        FrescoCropView.CropOptions options = null == cropView ? null : cropView.buildCropOptions();
        if(null == options){
            Toast.makeText(getApplicationContext(), "图片裁剪失败!", Toast.LENGTH_SHORT).show();
            return;
        }
        // A quality of zero or less means no file is written, and the caller gets only the options
        // back.
        if(options.getQuality() <= 0){
            // 不生成裁剪图片，直接返回裁剪参数
            Intent intent = new Intent();
            intent.putExtra("flag", this.flag);
            intent.putExtra("data", options);
            this.setResult(RESULT_OK, intent);
            this.finish();
            return;
        }
        InputStream is = null;
        FileOutputStream fileOutputStream = null;
        Bitmap cropBitmap = null;
        String path = null;
        try {
            is = getContentResolver().openInputStream(Uri.parse(options.getUri()));
            // The last argument is the larger crop side capped at 1080. A 2000 by 1500 crop passes
            // 1080; an 800 by 600 crop passes 800.
            cropBitmap = RegionDecoder.decodeFraction(// 对原始尺寸进行裁剪
                    is, options.getLeft(), options.getTop()
                    , options.getRight(), options.getBottom()
                    , Math.min(1080, Math.max(options.getWidth(), options.getHeight())));
            if (cropBitmap != null) {
                // The file is named by the current time inside the cache's temp folder. A leftover
                // file with the same name is deleted first, so createNewFile starts from an empty
                // file.
                File outputImage = new File(ServiceLocator.get(LocalCacheProvider.class)
                        .getCacheDir(getApplicationContext(), "temp"), System.currentTimeMillis() + ".jpg");
                if (outputImage.exists()) {
                    outputImage.delete();
                }
                outputImage.createNewFile();
                fileOutputStream = new FileOutputStream(outputImage);
                //将要保存图片的路径
                if (cropBitmap.compress(options.getFormat(), options.getQuality(), fileOutputStream)) {
                    // The path is set only when compress reports success, so a failed write falls
                    // through to the failure toast.
                    path = outputImage.getAbsolutePath();
                }
            }
        } catch (Exception e) {
            // Any failure while opening, decoding or writing leaves path null and ends in the
            // failure branch below.
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Recycling happens only here, after compress has written the pixels; recycling any
            // earlier would break the write.
            if (cropBitmap != null && !cropBitmap.isRecycled()) {
                cropBitmap.recycle();
            }
        }
        if(!TextUtils.isEmpty(path)){
            Intent intent = new Intent();
            intent.putExtra("flag", this.flag);
            intent.putExtra("data", options);
            intent.putExtra("path", path);
            this.setResult(RESULT_OK, intent);
            this.finish();
            return;
        }
        // A failure still closes the screen, without calling setResult, so the caller receives
        // RESULT_CANCELED.
        Toast.makeText(getApplicationContext(), "图片裁剪失败!", Toast.LENGTH_SHORT).show();
        this.finish();
    }

    @Override
    public void onDestroy() {
        if(null != cropView){
            // Lets the crop view free what it holds before the activity goes away.
            cropView.releaseView();
        }
        super.onDestroy();
    }
}
