/*
 * A singleton registry that maps a type key to one plugin object, with a later registration
 * replacing the earlier one. SYSDK.init registers SPluginPlatform under SBasePluginPlatform.class.
 * getPlugin returns Object, so callers cast the result, and an unknown key gives null.
 */
package com.s.core.plugin;

import java.util.HashMap;
import java.util.Map;

/**
 * 插件管理：按类型登记插件
 */
public final class SPluginManager {
    private static SPluginManager instance;
    private final Map<Class<?>, Object> plugins = new HashMap<Class<?>, Object>();

    public static SPluginManager getInstance() {
        if (instance == null) {
            instance = new SPluginManager();
        }
        return instance;
    }

    /** 登记某类型的插件，null 时移除 */
    public void registerPlugin(Class<?> type, Object plugin) {
        // A null plugin stores a null value, so getPlugin then returns null just as for an
        // unregistered type; SHttpUtilsTest expects API requests to throw in that state.
        plugins.put(type, plugin);
    }

    public Object getPlugin(Class<?> type) {
        return plugins.get(type);
    }
}
