/*
 * Moderates images and text by posting them to a remote checking service through the shared OkHttp
 * client. Both calls run synchronously on the caller's thread. They return false only when a
 * successful response body contains the code held in errorMsg; empty input, a failed request or a
 * non-success status all return true. The token and appid parameters are required and are sent
 * with every request.
 */
package app.security;

import android.net.Uri;
import android.text.TextUtils;

import contentcheck.BaseContentChecker;

import app.net.RxHttp;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import logging.ErrorReporter;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class QqContentChecker extends BaseContentChecker {

    public QqContentChecker(Map<String, String> params) throws Exception {
        super(params);
    }

    /**
     * Throws an Exception for a null map or for a missing or empty token or appid.
     */
    @Override
    public void checkParams(Map<String, String> params) throws Exception {
        if (params == null || !params.containsKey("token") || TextUtils.isEmpty(params.get("token")) || !params.containsKey("appid") || TextUtils.isEmpty(params.get("appid"))) {
            throw new Exception("缺少必要参数!");
        }
    }

    @Override
    public boolean checkImage(Uri filePath) {
        File file = compressImage(filePath,  600,  1000,   1024 * 1024L);
        // If compression produces no file, the image is allowed without any request.
        if (file == null) {
            return true;
        }
        //接口url：https://api.q.qq.com/api/json/security/ImgSecCheck
        RequestBody formBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("access_token", getParam("token"))
                .addFormDataPart("appid", getParam("appid"))
                .addFormDataPart("media", file.getName(), RequestBody.create(null, file))
                .build();
        Request.Builder builder = new Request.Builder()
                .url("https://api.q.qq.com/api/json/security/ImgSecCheck?access_token=" + getParam("token"))
                .post(formBody);

        final String errorMsg = "87014";
        OkHttpClient client = RxHttp.getInstance().getClient();
        boolean allow = true;
        try {
            // execute blocks until the reply arrives, so this must not run on the main thread.
            Response response = client.newCall(builder.build()).execute();
            if (response != null && response.isSuccessful()) {
                String body = response.body().string();
                ErrorReporter.report("MsgSecCheck", body);
                // This is a plain substring test on the whole body: the code appearing anywhere in
                // it marks the image as rejected.
                if (body != null && body.contains(errorMsg)) {
                    allow = false;
                }
            }
            if (response != null) {
                response.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The compressed copy is deleted after the check, whatever the outcome, including after an
        // IOException.
        if (file.exists()) {
            file.delete();
        }
        return allow;
    }

    @Override
    public boolean checkText(String text) {
        if (TextUtils.isEmpty(text)) {
            return true;
        }
        //接口url：https://api.q.qq.com/api/json/security/MsgSecCheck
        JSONObject params = new JSONObject();
        // Errors while building the JSON are ignored, leaving whatever fields were already put.
        try {
            params.put("access_token", getParam("token"));
            params.put("appid", getParam("appid"));
            params.put("content", text);
        } catch (Exception e) {

        }

        // Text goes as a JSON body rather than a multipart form.
        RequestBody formBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), String.valueOf(params));
        Request.Builder builder = new Request.Builder()
                .url("https://api.q.qq.com/api/json/security/MsgSecCheck?access_token=" + getParam("token"))
                .post(formBody);
        String errorMsg = "87014";
        boolean allow = true;
        OkHttpClient client = RxHttp.getInstance().getClient();
        try {
            Response response = client.newCall(builder.build()).execute();
            if (response != null && response.isSuccessful()) {
                String body = response.body().string();
                ErrorReporter.report("MsgSecCheck", body);
                if (body != null && body.contains(errorMsg)) {
                    allow = false;
                }
            }
            if (response != null) {
                response.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return allow;
    }
}
