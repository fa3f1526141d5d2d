/*
 * Collects device facts for requests: a persistent per-install GUID, the screen size and the
 * current network type. The GUID is created once and kept in SharedPreferences, so it changes only
 * when that app data is cleared. The vendor IDs are always empty strings.
 */
package com.s.core.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

import java.util.UUID;

/**
 * 设备信息
 */
public final class SDevicesHelper {
    private final Context context;

    public SDevicesHelper(Context context) {
        this.context = context;
    }

    /** 设备唯一标识：首次生成后保存 */
    public String getGuid() {
        SharedPreferences preferences = context.getSharedPreferences("s_sdk_device", Context.MODE_PRIVATE);
        String guid = preferences.getString("guid", null);
        // The first call creates a random UUID and stores it with apply(), which writes
        // asynchronously; later calls read back the same value.
        if (null == guid) {
            guid = UUID.randomUUID().toString();
            preferences.edit().putString("guid", guid).apply();
        }
        return guid;
    }

    // No vendor ID service is available to this SDK: OAID, AAID and VAID are empty, and the GUID
    // stands in for the OAID.
    public String getOAID() {
        return "";
    }

    public String getAAID() {
        return "";
    }

    public String getVAID() {
        return "";
    }

    /**
     * For example, the separator "x" on a 1080 by 2400 display gives "1080x2400".
     */
    public String getScreenResolution(String separator) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + separator + metrics.heightPixels;
    }

    public String getNetworkType() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = null == manager ? null : manager.getActiveNetworkInfo();
        // With no connectivity service, no active network, or no connection, the result is "none";
        // every connected type other than Wi-Fi reports "mobile".
        if (null == info || !info.isConnected()) {
            return "none";
        }
        return ConnectivityManager.TYPE_WIFI == info.getType() ? "wifi" : "mobile";
    }
}
