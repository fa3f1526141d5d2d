/*
 * Looks up SDK text by string resource name in the app's own package. init must be called first,
 * because getString uses the stored context.
 */
package com.s.core.language;

import android.content.Context;

/**
 * SDK 文本：取 SDK 的字符串资源
 */
public final class SLanguage {
    private static SLanguage instance;
    private Context context;

    public static SLanguage getInstance() {
        if (instance == null) {
            instance = new SLanguage();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    public String getString(String key) {
        // getIdentifier returns 0 for an unknown name, and getString(0) then throws
        // Resources.NotFoundException.
        return context.getString(context.getResources().getIdentifier(key, "string", context.getPackageName()));
    }
}
