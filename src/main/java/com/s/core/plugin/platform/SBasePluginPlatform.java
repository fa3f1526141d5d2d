package com.s.core.plugin.platform;

import java.util.Map;

/**
 * 平台插件基类
 */
public abstract class SBasePluginPlatform {

    /** 平台名，接口路径的最后一段 */
    public abstract String getPlatformName();

    /** 平台插件版本 */
    public abstract String getVcc();

    /** 平台追加的请求参数 */
    public abstract Map<String, String> getPlatformParams();
}
