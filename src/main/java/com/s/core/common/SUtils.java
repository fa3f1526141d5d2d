/*
 * Provides an MD5 hex digest of text and a short toast helper.
 */
package com.s.core.common;

import android.content.Context;
import android.widget.Toast;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 工具
 */
public final class SUtils {

    /** 小写十六进制的 md5 */
    public static String getMD5(String text) {
        try {
            // The text is hashed as UTF-8. Each digest byte is formatted as two lowercase hex
            // digits, negative bytes included (for example -1 gives "ff"), so the result is always
            // 32 characters.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so the exception is only rethrown as
            // unchecked.
            throw new RuntimeException(e);
        }
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
