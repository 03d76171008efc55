package app.support;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 全局服务表: 每个服务类在第一次获取时创建一个实例并保存, clear 后再次获取时重新创建
 */
public final class ServiceLocator {

    private static final ConcurrentHashMap<Class<?>, Object> services = new ConcurrentHashMap<>();

    private ServiceLocator() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Class<T> type) {
        return (T) services.computeIfAbsent(type, ServiceLocator::create);
    }

    public static void clear() {
        services.clear();
    }

    private static Object create(Class<?> type) {
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create service " + type.getName(), e);
        }
    }
}
