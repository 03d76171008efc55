/*
 * Stores a file on the server for an upload scene. store first sends the file's content digest,
 * name and current user id to preregisterStorage, and if the server returns a result with a URL,
 * that result is reused and nothing is uploaded. Otherwise it fetches the scene's upload config
 * and builds a POST URL from the config's base URL plus key, name and mime query parameters. It
 * then sends the file as the body and parses the JSON reply into a StoreDataResult. upload runs
 * store on a new thread and passes the result, or null after a reported failure, to the callback
 * on that thread.
 */
package upload;

import android.text.TextUtils;

import app.api.ApiService;
import app.net.RxHttp;
import app.user.UserManager;
import app.util.CryptoHash;

import callback.Callback;

import cn.quavatro.core.bean.ResultModel;
import cn.quavatro.core.bean.core.StoreDataResult;
import cn.quavatro.core.bean.core.UploadConfig;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;

import logging.ErrorReporter;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 文件上传到服务器存储: 相同内容(md5)已存储过时直接使用, 否则按场景取得上传参数后上传
 */
public class FileUploader {

    /**
     * 后台上传, callback 在后台线程收到结果, 失败时为 null
     *
     * @param scene 上传场景, 如 avatar
     */
    public static void upload(final File file, final String scene, final String mime, final Callback<StoreDataResult> callback) {
        new Thread(() -> {
            StoreDataResult result = null;
            try {
                // A null key makes store name the object by digest plus extension.
                result = store(file, scene, null, mime);
            } catch (Exception e) {
                // The failure is reported and result stays null, so the callback still runs.
                ErrorReporter.report("upload " + scene, e);
            }
            if (callback != null) {
                callback.onResult(result);
            }
        }).start();
    }

    /**
     * 同步上传
     *
     * @param key 场景目录下的存储路径, 为空时用文件摘要加扩展名
     */
    public static StoreDataResult store(File file, String scene, String key, String mime) throws IOException {
        // A null file and an unreadable file both leave md5 null and end in the same IOException.
        String md5 = file == null ? null : CryptoHash.hashFile(file);
        if (md5 == null) {
            throw new IOException("读取文件失败!");
        }
        ApiService api = RxHttp.create(ApiService.class);
        // execute() blocks on the network, so store must run off the main thread, as upload
        // arranges.
        ResultModel<StoreDataResult> stored = api.preregisterStorage(md5, file.getName(), UserManager.getInstance().getUserId(), false).execute().body();
        // Reuse needs code 0, data and a non-empty URL; any other reply, including a null body,
        // falls through to a real upload rather than failing.
        if (stored != null && stored.getCode() == 0 && stored.getData() != null && !TextUtils.isEmpty(stored.getData().getUrl())) {
            return stored.getData();
        }

        ResultModel<UploadConfig> params = api.fetchUploadParams(scene).execute().body();
        UploadConfig config = params == null ? null : params.getData();
        // A missing body, missing data, an empty URL or one HttpUrl.parse rejects all leave base
        // null.
        HttpUrl base = config == null || TextUtils.isEmpty(config.getUrl()) ? null : HttpUrl.parse(config.getUrl());
        if (base == null) {
            // The server's own message is preferred; the fixed text is used only when there is
            // none.
            throw new IOException(params == null || TextUtils.isEmpty(params.getMsg()) ? "获取上传参数失败!" : params.getMsg());
        }
        if (TextUtils.isEmpty(key)) {
            String name = file.getName();
            // lastIndexOf keeps only the last extension: "a.tar.gz" gives digest + ".gz", and a
            // name with no dot gives the bare digest.
            key = md5 + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
        }
        // A null prefix counts as empty: prefix "avatar/" and key "x.jpg" give key=avatar/x.jpg.
        HttpUrl url = base.newBuilder()
                .addQueryParameter("key", (config.getPrefix() == null ? "" : config.getPrefix()) + key)
                .addQueryParameter("name", file.getName())
                .addQueryParameter("mime", mime == null ? "" : mime)
                .build();
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(mime == null ? null : MediaType.parse(mime), file))
                .build();
        // try-with-resources closes the response even when parsing or the checks below throw.
        try (Response response = RxHttp.getInstance().getClient().newCall(request).execute()) {
            ResponseBody body = response.body();
            // The TypeToken keeps the generic type, so Gson builds StoreDataResult for data
            // instead of a map.
            ResultModel<StoreDataResult> result = body == null ? null
                    : new Gson().<ResultModel<StoreDataResult>>fromJson(body.string(), new TypeToken<ResultModel<StoreDataResult>>() {
            }.getType());
            if (result == null || result.getCode() != 0 || result.getData() == null) {
                throw new IOException(result == null || TextUtils.isEmpty(result.getMsg()) ? "上传失败!" : result.getMsg());
            }
            return result.getData();
        }
    }
}
