/*
 * Reads server-sent key-value parameters from the "param" map in the common config module and
 * converts each value to the type of the caller's default. get loads the map through ConfigCache,
 * and convert maps JSON types such as Double onto the default's class. Any load or conversion
 * failure falls back to the default value.
 */
package config;

import app.support.ConfigCache;

import java.util.HashMap;

import logging.ErrorReporter;

/**
 * 服务器下发的键值参数: common 模块的 "param" 配置(由 ConfigCache 同步与缓存, 未同步时读取
 * assets/config/common/param.json). 取值按默认值的类型转换, 没有或转换失败时返回默认值.
 */
public class ConfigStore {

    /**
     * 参数所在的配置模块
     */
    public static final String MODULE = "common";

    /**
     * Created lazily on the first getInstance call and shared after that.
     */
    public static ConfigStore instance;

    public static ConfigStore getInstance() {
        if (instance == null) {
            instance = new ConfigStore();
        }
        return instance;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key, T defaultValue) {
        Object value = null;
        try {
            Param param = ConfigCache.getInstance().load(MODULE, Param.class);
            value = param != null ? param.get(key) : null;
        } catch (Exception e) {
            ErrorReporter.report("读取参数配置出错", key, e);
        }
        if (value == null || defaultValue == null) {
            // With a null default there is no target type, so the raw value is returned through an
            // unchecked cast.
            return value == null ? defaultValue : (T) value;
        }
        try {
            // Conversion errors, such as "abc" for an Integer default, fall back to the default.
            return (T) convert(value, defaultValue.getClass());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public final Object convert(Object value, Class<?> type) {
        // Numbers are always converted, even when already of the target type, so a Double value
        // with an Integer default becomes its intValue.
        if (type.isInstance(value) && !(value instanceof Number)) {
            return value;
        }
        if (type == String.class) {
            // JSON 数字解析为 Double, 整数值按整数输出
            if (value instanceof Double && ((Double) value) == Math.rint((Double) value)) {
                return String.valueOf(((Double) value).longValue());
            }
            return String.valueOf(value);
        }
        if (type == Boolean.class) {
            // Only "true" in any letter case gives true; any other text, including "1", gives
            // false.
            return Boolean.valueOf(String.valueOf(value));
        }
        // Non-numbers are parsed as Double first, so "12" with an Integer default gives 12 and
        // "12.9" gives 12.
        Number number = value instanceof Number ? (Number) value : Double.valueOf(String.valueOf(value));
        if (type == Long.class) {
            return number.longValue();
        } else if (type == Integer.class) {
            return number.intValue();
        } else if (type == Double.class) {
            return number.doubleValue();
        } else if (type == Float.class) {
            return number.floatValue();
        }
        // Any other target type is a plain cast; a mismatch throws and get returns the default.
        return type.cast(value);
    }

    /**
     * 参数配置的值类型, 配置名为 "param"(同步时传给 ConfigCache.refreshConfigs)
     */
    public static class Param extends HashMap<String, Object> {
        private static final long serialVersionUID = 1L;
    }
}
