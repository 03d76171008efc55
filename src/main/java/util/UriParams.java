/*
 * Reads query parameters from a Uri, returning the default for a null Uri, an empty key, a missing
 * value or, for longs, an unparsable one.
 */
package util;

import android.net.Uri;
import android.text.TextUtils;

/**
 * 读取链接中的参数, 参数不存在或无法解析时返回默认值
 */
public class UriParams {

    public static String getString(Uri uri, String key, String def) {
        if (uri == null || TextUtils.isEmpty(key)) {
            return def;
        }
        String value = uri.getQueryParameter(key);
        return value == null ? def : value;
    }

    public static long getLong(Uri uri, String key, long def) {
        String value = getString(uri, key, null);
        if (TextUtils.isEmpty(value)) {
            return def;
        }
        try {
            // trim lets " 42 " parse as 42; "4x" or an out-of-range number throws and falls back
            // to def.
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
