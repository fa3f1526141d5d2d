/*
 * Supplies two fixed values the SDK reports about itself: the VHC string "1.0.0" and the OS
 * platform "android".
 */
package com.s.core.common;

/**
 * SDK 常量
 */
public final class SConsts {
    /** SDK 版本 */
    private static final String VHC = "1.0.0";

    public static String getVhc() {
        return VHC;
    }

    public static String getOsPlatform() {
        return "android";
    }
}
