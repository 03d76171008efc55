/*
 * Collects non-empty texts and non-null image Uris through chained setters that all add to two
 * lists. check runs request on an io thread and delivers the boolean on the main thread. request
 * sends one "text" part per text and one "image" part per image in a multipart POST through
 * RxHttp's OkHttp client. It passes only when the JSON result has code 0 and data true. An
 * exception from request reaches the error branch, which reports it and delivers false.
 */
package security;

import android.content.ContentResolver;
import android.net.Uri;
import android.text.TextUtils;

import app.AppContext;
import app.net.RxHttp;

import callback.Callback;

import cn.quavatro.core.bean.ResultModel;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import logging.ErrorReporter;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 内容安全检查: 收集文字与图片, 以 multipart 表单(text、image)提交到检查地址,
 * 服务器返回 data 为 true 时通过. 回调在主线程, 网络或读取出错时视为不通过
 */
public class SecurityChecker {

    public static SecurityChecker create() {
        return new SecurityChecker();
    }

    /**
     * 每次返回新的检查, 与 create 相同
     */
    public static SecurityChecker getInstance() {
        return create();
    }

    /**
     * Never cleared, so a second check on the same instance sends the earlier content again, plus
     * anything added since.
     */
    private final List<String> texts = new ArrayList<>();
    private final List<Uri> images = new ArrayList<>();

    public SecurityChecker addText(String text) {
        if (!TextUtils.isEmpty(text)) {
            texts.add(text);
        }
        return this;
    }

    public SecurityChecker withText(String text) {
        return addText(text);
    }

    public SecurityChecker setText(String text) {
        return addText(text);
    }

    public SecurityChecker setName(String name) {
        return addText(name);
    }

    public SecurityChecker encrypt(String text) {
        return addText(text);
    }

    public SecurityChecker addImage(Uri image) {
        if (image != null) {
            images.add(image);
        }
        return this;
    }

    public SecurityChecker addFile(Uri file) {
        return addImage(file);
    }

    public SecurityChecker setAvatar(Uri avatar) {
        return addImage(avatar);
    }

    public SecurityChecker upload(Uri file) {
        return addImage(file);
    }

    public void check(String url, Callback<Boolean> callback) {
        // fromCallable defers request until subscription, so the blocking reads and the network
        // call run on the io scheduler.
        Observable.fromCallable(() -> request(url))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pass -> {
                    if (callback != null) {
                        callback.onResult(pass);
                    }
                }, e -> {
                    ErrorReporter.report("security check", e);
                    if (callback != null) {
                        callback.onResult(false);
                    }
                });
    }

    public void submit(String url, Callback<Boolean> callback) {
        check(url, callback);
    }

    public void post(String url, Callback<Boolean> callback) {
        check(url, callback);
    }

    /**
     * 同步提交检查, 没有内容时直接通过
     */
    public boolean request(String url) throws IOException {
        if (texts.isEmpty() && images.isEmpty()) {
            // With nothing added, the check passes without a network call.
            return true;
        }
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (String text : texts) {
            form.addFormDataPart("text", text);
        }
        for (int i = 0; i < images.size(); i++) {
            ContentResolver resolver = AppContext.getContext().getContentResolver();
            Uri uri = images.get(i);
            String mime = resolver.getType(uri);
            try (InputStream in = resolver.openInputStream(uri)) {
                // A provider that returns no stream fails the whole check through the error
                // branch.
                if (in == null) {
                    throw new IOException("读取图片失败:" + uri);
                }
                // Each image is read fully into memory in 8 KB chunks before its part is added;
                // the type defaults to image/jpeg when the resolver gives none.
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, read);
                }
                // Parts are named by position: image_0, image_1 and so on.
                form.addFormDataPart("image", "image_" + i, RequestBody.create(MediaType.parse(mime == null ? "image/jpeg" : mime), bytes.toByteArray()));
            }
        }
        Request request = new Request.Builder().url(url).post(form.build()).build();
        // execute blocks until the response arrives; try-with-resources closes the response, and
        // unparsable JSON throws from Gson into the error path.
        try (Response response = RxHttp.getInstance().getClient().newCall(request).execute()) {
            ResponseBody body = response.body();
            ResultModel<Boolean> result = body == null ? null
                    : new Gson().<ResultModel<Boolean>>fromJson(body.string(), new TypeToken<ResultModel<Boolean>>() {
            }.getType());
            // A missing body or a JSON null gives a null result and fails.
            return result != null && result.getCode() == 0 && Boolean.TRUE.equals(result.getData());
        }
    }
}
