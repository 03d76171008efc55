/*
 * Fluent builder that fills an Android Bundle; putCache instead puts a value into the shared
 * MemoryCache, outside the Bundle.
 */
package app.support;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;

public class BundleBuilder {
    public final Bundle bundle;

    public BundleBuilder() {
        bundle = new Bundle();
    }

    public Bundle getBundle() {
        return bundle;
    }

    /**
     * The value is stored in MemoryCache under the group for clz, so the receiving side must read
     * it from there.
     */
    public BundleBuilder putCache(Class clz, String key, Object value) {
        MemoryCache.getInstance().put(clz, key, value);
        return this;
    }

    public BundleBuilder putParcelable(String key, Parcelable value) {
        bundle.putParcelable(key, value);
        return this;
    }

    public BundleBuilder putSerializable(String key, Serializable value) {
        bundle.putSerializable(key, value);
        return this;
    }
}
