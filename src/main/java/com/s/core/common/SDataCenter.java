/*
 * A process-wide singleton that holds the SDK settings taken from the app's manifest meta-data.
 * SYSDK.init fetches the Bundle with getSDKParams and hands it to init, which overwrites every
 * setting it reads and resets the spare-URL state. After that, the setters change the active API
 * URL, the spare index, the URL-changed flag and the screenshot flag at run time.
 * screenShotEnabled is not touched by init, so its value survives a re-init.
 */
package com.s.core.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.s.core.entity.SAppInfo;

import java.util.Locale;

/**
 * SDK 数据中心，由 SDK 参数（应用 manifest 的 meta-data）填充
 */
public final class SDataCenter {
    private static SDataCenter instance;

    private final SAppInfo appInfo = new SAppInfo();
    private String apiURL;
    private String sonChannel;
    private boolean overseas;
    private boolean debug;
    private boolean useSpareURL;
    private String[] spareURLs;
    private int spareURLIndex;
    private boolean apiUrlChanged;
    private boolean screenShotEnabled;

    public static SDataCenter getInstance() {
        if (instance == null) {
            instance = new SDataCenter();
        }
        return instance;
    }

    /** 读取 SDK 参数 */
    public void init(Bundle params) {
        // getString returns null when the key is absent, so apiURL can be null; sonChannel falls
        // back to "".
        apiURL = params.getString("apiURL");
        appInfo.appProject = params.getString("appProject");
        sonChannel = params.getString("sonChannel", "");
        // Missing boolean keys read as false.
        overseas = params.getBoolean("overseas");
        debug = params.getBoolean("debug");
        useSpareURL = params.getBoolean("useSpareURL");
        String spare = params.getString("spareURLs");
        spareURLs = TextUtils.isEmpty(spare) ? null : spare.split(",");
        // Resetting these two fields makes a repeated init start again at spare index 0, with the
        // configured apiURL counted as unchanged.
        spareURLIndex = 0;
        apiUrlChanged = false;
    }

    /** SDK 参数：应用的 meta-data，没有时为空 */
    public Bundle getSDKParams(Context context) {
        try {
            // Without GET_META_DATA the metaData field would be null. Both a null Bundle and an
            // unknown package become an empty Bundle, so init never gets null.
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return null == metaData ? new Bundle() : metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return new Bundle();
        }
    }

    public SAppInfo getAppInfo() {
        return appInfo;
    }

    public String getApiURL() {
        return apiURL;
    }

    public void setApiURL(String apiURL) {
        this.apiURL = apiURL;
    }

    public String getSonChannel() {
        return sonChannel;
    }

    public boolean isOverseas() {
        return overseas;
    }

    public boolean isDebug() {
        return debug;
    }

    /**
     * The language code of the default locale, for example "en".
     */
    public String getLanguageString() {
        return Locale.getDefault().getLanguage();
    }

    public boolean isUseSpareURL() {
        return useSpareURL;
    }

    public String[] getSpareURLs() {
        return spareURLs;
    }

    public int getSpareURLIndex() {
        return spareURLIndex;
    }

    public void setSpareURLIndex(int spareURLIndex) {
        this.spareURLIndex = spareURLIndex;
    }

    public boolean isApiUrlChanged() {
        return apiUrlChanged;
    }

    public void setApiUrlChanged(boolean apiUrlChanged) {
        this.apiUrlChanged = apiUrlChanged;
    }

    public boolean isScreenShotEnabled() {
        return screenShotEnabled;
    }

    public void setScreenShotEnabled(boolean screenShotEnabled) {
        this.screenShotEnabled = screenShotEnabled;
    }
}
