/*
 * Builds an Uploader for a scene that delegates to FileUploader.store.
 */
package upload;

import com.google.gson.Gson;

import uploadapi.Uploader;

import uploadmodel.UploadResult;

/**
 * 按上传场景(如 icon、avatar)创建上传器
 */
public class UploadFactory {

    public static Uploader create(String scene) {
        return (file, dir, name, mime) -> {
            Gson gson = new Gson();
            // Joins dir and name into the key, then converts the StoreDataResult to UploadResult
            // through a Gson JSON tree, so fields with matching names such as url carry over.
            return gson.fromJson(gson.toJsonTree(FileUploader.store(file, scene, dir + "/" + name, mime)), UploadResult.class);
        };
    }
}
