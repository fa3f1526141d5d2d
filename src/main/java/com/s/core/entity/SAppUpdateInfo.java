/*
 * A plain holder for an update offer: the target version, texts to show, a download link, and
 * whether the update is forced.
 */
package com.s.core.entity;

/**
 * 应用更新信息
 */
public final class SAppUpdateInfo {
    public int versionCode;
    public String versionName;
    public String title;
    public String message;
    public String downloadUrl;
    public boolean isForce;
}
