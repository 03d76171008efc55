/*
 * Loads typed configuration objects for a module. It checks a memory-and-disk cache first and
 * falls back to a JSON file bundled in assets. ConfigSyncTask pulls newer versions from the
 * server. Every cache key has the form config_<module>_<name>, with the name taken from
 * configName, so loadOrDefault and the sync task read and write the same entries. Versions of
 * downloaded configs are kept in SharedPreferences, and the asynchronous reads and writes run on
 * ThreadHelper's single background thread.
 */
package app.support;

import android.content.SharedPreferences;
import android.text.TextUtils;

import app.api.ApiService;
import app.cache.FileCache;
import app.cache.MemoryDiskCache;
import callback.Callback;

import cn.quavatro.core.bean.ResultModel;

import com.google.gson.Gson;

import app.AppContext;

import io.reactivex.Observable;

import app.net.RxHttp;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.functions.Function;

import logging.ErrorReporter;

import app.net.rx.BaseObserver;

import service.LocalCacheProvider;

import retrofit2.Response;

import app.util.DensityUtils;
import io.reactivex.schedulers.Schedulers;

/**
 * desc   : 缓存配置信息，支持本地配置和远程更新配置
 */
public class ConfigCache {

    public static ConfigCache instance;
    /**
     * A memory layer over a FileCache in the config cache directory; release clears it.
     */
    public final MemoryDiskCache store;

    public static ConfigCache getInstance() {
        if (instance == null) {
            instance = new ConfigCache();
        }
        return instance;
    }

    public static void release() {
        if (instance != null) {
            instance.store.clear();
            instance = null;
        }
    }

    /**
     * A LocalCacheProvider must be registered with ServiceLocator before the first getInstance
     * call.
     */
    public ConfigCache() {
        LocalCacheProvider provider = ServiceLocator.get(LocalCacheProvider.class);
        store = new MemoryDiskCache(5, new FileCache(provider.getCacheDir(AppContext.get(), "config")));
    }

    public <T extends Serializable> T load(String module, Class<T> clz) {
        return loadOrDefault(module, clz, null);
    }

    public <T extends Serializable> T loadOrDefault(String module, Class<T> clz, T defaultValue) {
        module = TextUtils.isEmpty(module) ? "common" : module;
        String name = configName(clz);
        // Example: a null module and class UserConfigBean give module common, name user, key
        // config_common_user and asset config/common/user.json.
        String key = "config_" + module + "_" + name;
        //优先从缓存获取
        T t = getValueOr(key, null);
        if (t == null) {
            //缓存没有，读取本地配置文件
            String json = null;
            // A missing or unreadable asset is swallowed and treated as no config.
            try {
                json = DensityUtils.readAsset("config/" + module + "/" + name + ".json");
            } catch (Throwable ignored) {
            }
            if (!TextUtils.isEmpty(json)) {
                // The parsed asset is returned but never written to store, so each cache miss
                // parses the asset again.
                t = new Gson().fromJson(json, clz);
            }
        }
        return t == null ? defaultValue : t;
    }

    public boolean contains(String key) {
        return store.contains(key);
    }

    public <T extends Serializable> T getValue(String key) {
        return store.get(key, null);
    }

    public <T extends Serializable> T getValueOr(String key, T defaultValue) {
        return store.get(key, defaultValue);
    }

    public <T extends Serializable> void getAsync(String key, T defaultValue, Callback<T> callback) {
        // The callback runs on the ThreadHelper worker thread, not the main thread; a null
        // callback only skips delivery.
        ThreadHelper.getInstance().execute(() -> deliver(callback, key, defaultValue));
    }

    //类名小写并去掉config和bean作为配置名
    public final String configName(Class clz) {
        // replace removes every occurrence, so OrderConfigBean becomes order; two classes that
        // reduce to the same name share one key.
        String name = clz.getSimpleName().toLowerCase();
        return name.replace("config", "")
                .replace("bean", "");
    }

    public final void deliver(Callback callback, String key, Serializable defaultValue) {
        if (callback != null) {
            callback.onResult(store.get(key, defaultValue));
        }
    }

    public final void saveInternal(String key, Serializable value, Serializable defaultValue, long timeout) {
        // A null value is replaced by defaultValue; saveAsyncWithTimeout relies on this to fall
        // back to the original object.
        store.put(key, value == null ? defaultValue : value, timeout);
    }

    public void refreshConfigs(String module, Class... classes) {
        // Runs ConfigSyncTask on an io thread; the changed count it returns goes only to
        // BaseObserver.
        Observable.just(classes)
                .subscribeOn(Schedulers.io())
                .map(new ConfigSyncTask(module))
                .subscribe(new BaseObserver());
    }

    /**
     * 保存配置到缓存
     *
     * @param key   缓存键
     * @param value 配置Json对应的值类
     */
    public void save(String key, Serializable value) {
        saveWithTimeout(key, value, 0);
    }

    /**
     * 保存配置到缓存
     *
     * @param key   缓存键
     * @param value 配置Json对应的值类
     */
    public void saveWithTimeout(String key, Serializable value, long timeout) {
        Serializable copy = DensityUtils.copy(value);
        // Stores what DensityUtils.copy returns, or the given object itself when that is null.
        store.put(key, copy != null ? copy : value, timeout);
    }

    /**
     * 异步保存配置到缓存
     *
     * @param key   缓存键
     * @param value 配置Json对应的值类
     */
    public void saveAsync(String key, Serializable value) {
        saveAsyncWithTimeout(key, value, 0);
    }

    /**
     * 异步保存配置到缓存
     *
     * @param key   缓存键
     * @param value 配置Json对应的值类
     */
    public void saveAsyncWithTimeout(String key, Serializable value, long timeout) {
        Serializable copy = DensityUtils.copy(value);
        // The copy is taken on the calling thread before the task is queued; if it is null,
        // saveInternal stores value instead.
        ThreadHelper.getInstance().execute(() -> saveInternal(key, copy, value, timeout));
    }

    public static class ConfigSyncTask implements Function<Class[], Integer> {
        //shared 保存版本号
        public static final String PREFS_NAME = "config_param";
        public final String scope;

        public ConfigSyncTask(String scope) {
            this.scope = TextUtils.isEmpty(scope) ? "common" : scope;
        }

        @Override
        public Integer apply(Class[] classes) {
            int changed = 0;
            if (classes == null || classes.length < 1) {
                return changed;
            }

            SharedPreferences preferences = AppContext.get().getSharedPreferences(PREFS_NAME, 0);
            Gson gson = new Gson();
            //组装本地配置版本号
            Map<String, String> param = new HashMap<>();
            Map<String, Class> mapper = new HashMap<>();
            // param maps each config name to its stored version, 0 if it was never synced, and
            // mapper maps the name back to its class for parsing.
            for (Class type : classes) {
                if (type != null) {
                    String name = ConfigCache.getInstance().configName(type);
                    param.put(name, preferences.getString(name + "_ver", "0"));
                    mapper.put(name, type);
                }
            }
            //检查远程版本
            Response<ResultModel<Map<String, String>>> response = null;
            ResultModel<Map<String, String>> check = null;
            ApiService apiService = RxHttp.create(ApiService.class);
            try {
                // A blocking call, made on the io thread that refreshConfigs subscribes on; a
                // failure is reported and leaves check null, so nothing is updated.
                response = apiService.checkConfigVersion(scope, gson.toJson(param)).execute();
                check = response != null && response.isSuccessful() ? response.body() : null;
            } catch (Exception e) {
                ErrorReporter.report("检测配置版本请求出错!", e);
            }
            // The reply's data is read as a map from config name to the version to fetch; code 0
            // marks success, and an empty map ends the run with 0.
            if (check != null && check.getCode() == 0 && check.getData() != null && check.getData().size() > 0) {
                SharedPreferences.Editor editor = preferences.edit();
                for (Map.Entry<String, String> entry : check.getData().entrySet()) {
                    String key = entry.getKey();
                    Class type = mapper.get(key);
                    // Names in the reply that were not requested have no class and are skipped.
                    if (TextUtils.isEmpty(key) || type == null) {
                        continue;
                    }
                    //获取配置
                    Response<ResultModel<String>> configResponse = null;
                    try {
                        configResponse = apiService.fetchModuleConfig(scope, key, entry.getValue()).execute();
                    } catch (Exception e) {
                        ErrorReporter.report("获取配置请求出错!", key, entry.getValue(), e);
                    }
                    if (configResponse != null && configResponse.isSuccessful()) {
                        ResultModel<String> result = configResponse.body();
                        if (result == null || result.getCode() != 0 || TextUtils.isEmpty(result.getData())) {
                            continue;
                        }
                        //解析配置
                        Serializable value = null;
                        try {
                            // A parse failure is reported and skips this entry, leaving its stored
                            // version unchanged, so it is fetched again on the next run.
                            value = (Serializable) gson.fromJson(result.getData(), type);
                        } catch (Exception e) {
                            ErrorReporter.report("配置数据解析失败", key, type.getSimpleName(), e);
                        }
                        if (value != null) {
                            MemoryDiskCache store = ConfigCache.getInstance().store;
                            // Uses the same key format as loadOrDefault; the last flag is true
                            // only while fewer than three configs have been saved in this run.
                            boolean success = store.putWithMemory("config_" + scope + "_" + key, value, 0L, changed < 3);
                            if (success) {
                                // The version advances only after a successful put, so a failed
                                // save is retried on the next check.
                                editor.putString(key + "_ver", entry.getValue());
                                changed++;
                            }
                        }
                    }
                }
                if (changed > 0) {
                    // Nothing is written when no config changed; commit writes synchronously on
                    // this io thread.
                    editor.commit();
                }
            }
            return changed;
        }
    }
}
