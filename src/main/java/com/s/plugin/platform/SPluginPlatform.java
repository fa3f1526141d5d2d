/*
 * The SDK's own platform plugin with fixed values: the name "sy", which SHttpUtilsTest sees as the
 * last segment of "/api/game/role/sy", VCC "1", and no extra parameters.
 */
package com.s.plugin.platform;

import com.s.core.plugin.platform.SBasePluginPlatform;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK 自有平台插件
 */
public final class SPluginPlatform extends SBasePluginPlatform {

    @Override
    public String getPlatformName() {
        return "sy";
    }

    @Override
    public String getVcc() {
        return "1";
    }

    @Override
    public Map<String, String> getPlatformParams() {
        // A new empty map on each call, so callers may add to it.
        return new HashMap<String, String>();
    }
}
