/*
 * Static registry keyed by platform class and locked on the class. setConfig stores a config map,
 * and getHandler creates, inits and caches a handler the first time it is asked for one.
 * ShareManager and SocialManager look up both before each action. release drops the cached
 * handlers, so the next getHandler builds fresh ones.
 */
package cn.quavatro.social;

import java.util.HashMap;
import java.util.Map;

import app.AppContext;

import logging.ErrorReporter;

/**
 * 社交平台的配置与处理器注册表: 每个平台一个 SocialHandler 实例, 首次使用时创建并 init
 */
public class Social {

    /**
     * 分享、登录、支付的结果: action -1 失败, 1 开始, 2 完成
     */
    public interface Callback {
        void onResult(int action, String message, Map<String, String> data);
    }

    private static final Map<Class<?>, Map<String, String>> CONFIGS = new HashMap<>();
    private static final Map<Class<?>, SocialHandler> HANDLERS = new HashMap<>();

    public static synchronized void setConfig(Class<? extends SocialHandler> platform, Map<String, String> config) {
        CONFIGS.put(platform, config);
    }

    public static synchronized Map<String, String> getConfig(Class<?> platform) {
        return CONFIGS.get(platform);
    }

    /**
     * @return 平台的处理器, 无法创建时为 null
     */
    @SuppressWarnings("unchecked")
    public static synchronized <H extends SocialHandler> H getHandler(Class<H> platform) {
        SocialHandler handler = HANDLERS.get(platform);
        // A null platform skips creation and gives null.
        if (handler == null && platform != null) {
            try {
                // Needs an accessible no-argument constructor. If creation or init throws, the
                // error is reported, nothing is cached and null is returned, so a later call tries
                // again.
                handler = platform.newInstance();
                handler.init(AppContext.getContext());
                HANDLERS.put(platform, handler);
            } catch (Exception e) {
                ErrorReporter.report(e);
                return null;
            }
        }
        return (H) handler;
    }

    /**
     * 已创建的处理器
     */
    public static synchronized SocialHandler[] getHandlers() {
        return HANDLERS.values().toArray(new SocialHandler[0]);
    }

    /**
     * 释放并丢弃所有处理器, 配置保留
     */
    public static void release() {
        SocialHandler[] handlers;
        synchronized (Social.class) {
            // Handlers are copied and cleared under the lock, then released outside it, so handler
            // release code never runs while holding the registry lock.
            handlers = HANDLERS.values().toArray(new SocialHandler[0]);
            HANDLERS.clear();
        }
        for (SocialHandler handler : handlers) {
            handler.release();
        }
    }
}
