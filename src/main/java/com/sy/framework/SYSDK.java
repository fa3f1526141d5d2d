/*
 * The SDK entry point. init loads the manifest settings into SDataCenter, registers the platform
 * plugin, points SLanguage and the request cache at the app, and then resends cached requests.
 * init must run before reportNetworkData, which needs the stored context.
 */
package com.sy.framework;

import android.content.Context;

import com.s.core.common.SDataCenter;
import com.s.core.common.SLog;
import com.s.core.language.SLanguage;
import com.s.core.network.SHttpUtils;
import com.s.core.network.SRequestCacheManager;
import com.s.core.network.SRequestListenner;
import com.s.core.plugin.SPluginManager;
import com.s.core.plugin.platform.SBasePluginPlatform;
import com.s.plugin.platform.SPluginPlatform;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK 入口
 */
public final class SYSDK {
    private static SYSDK instance;
    private Context context;

    public static SYSDK getInstance() {
        if (instance == null) {
            instance = new SYSDK();
        }
        return instance;
    }

    /** 初始化：读取 SDK 参数，登记平台插件，重发缓存的请求 */
    public void init(Context context) {
        // Only the application context is kept, so this singleton holds no reference to the
        // Activity passed in.
        this.context = context.getApplicationContext();
        // Settings load first, so everything after this line, including the resent cached
        // requests, sees this app's meta-data.
        SDataCenter.getInstance().init(SDataCenter.getInstance().getSDKParams(this.context));
        // Each init registers a new platform plugin, replacing anything registered before,
        // including a null.
        SPluginManager.getInstance().registerPlugin(SBasePluginPlatform.class, new SPluginPlatform());
        SLanguage.getInstance().init(this.context);
        SRequestCacheManager.getInstance().init(this.context);
        // Cached requests are resent only after the cache is initialised; SRequestCacheManagerTest
        // shows successes deleted and failures getting a higher retry count.
        SRequestCacheManager.getInstance().retryPendingRequests();
    }

    /** 上报当前可用的接口地址 */
    public void reportNetworkData(String url) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("url", url);
        // The outcome is only logged; no result goes back to the caller.
        SHttpUtils.request(context, 2, "network", params, new SRequestListenner() {
            @Override
            public void onSuccess(String response) {
                SLog.d("网络上报成功: " + response);
            }

            @Override
            public void onError(int code, String msg) {
                SLog.e("网络上报失败: " + msg);
            }
        });
    }
}
