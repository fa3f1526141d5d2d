/*
 * Reads facts about the running app from the package manager: version code and name, package name
 * and label. It also finds the channel name by scanning the APK's zip entries. Lookups that fail
 * yield defaults instead of exceptions.
 */
package com.s.core.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.s.core.common.SLog;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 应用包信息
 */
public final class SPackageInfoHelper {
    private static final String CHANNEL_PREFIX = "META-INF/channel_";
    private final Context context;

    public SPackageInfoHelper(Context context) {
        this.context = context;
    }

    private PackageInfo getPackageInfo() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return new PackageInfo();
        }
    }

    public int getVersionCode() {
        return getPackageInfo().versionCode;
    }

    public String getVersionName() {
        return getPackageInfo().versionName;
    }

    public String getPackageName() {
        return context.getPackageName();
    }

    public String getAppName() {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /** 渠道名：APK 中 META-INF/channel_<渠道名> 条目，没有时为空 */
    public String attainChannelFromMETAINF() {
        // Entries are scanned in zip order and the first one with the prefix wins. For example,
        // "META-INF/channel_abc" gives "abc", while an entry named exactly "META-INF/channel_"
        // gives "". The try-with-resources closes the zip on every path.
        try (ZipFile zipFile = new ZipFile(context.getApplicationInfo().sourceDir)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (name.startsWith(CHANNEL_PREFIX)) {
                    return name.substring(CHANNEL_PREFIX.length());
                }
            }
        } catch (IOException | NullPointerException e) {
            SLog.d("渠道读取失败: " + e.getMessage());
        }
        return "";
    }
}
