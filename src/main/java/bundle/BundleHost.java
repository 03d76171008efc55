package bundle;

import android.os.Bundle;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 页面之间通过 Bundle 传递请求与结果
 */
public interface BundleHost {

    /**
     * 页面收到的 Bundle 请求与结果, 返回 true 表示已处理
     */
    interface BundleListener {
        boolean onBundleRequest(Bundle bundle, HashMap<String, Serializable> hashMap);

        boolean onBundleResult(Bundle bundle, HashMap<String, Serializable> hashMap);
    }
}
