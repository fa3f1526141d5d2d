/*
 * Thin wrappers that write debug and error lines to the Android log under the tag "SSDK".
 */
package com.s.core.common;

import android.util.Log;

/**
 * SDK 日志
 */
public final class SLog {
    private static final String TAG = "SSDK";

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }
}
