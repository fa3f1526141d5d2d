package com.s.plugin.platform.entity;

/** 平台用户保护 */
public final class SPlatformProtect {
    /** 是否弹出 */
    public boolean popOutType;
    /** 取消动作 */
    public int cancelAct;
    /** 下载地址 */
    public String dlUrl;
}
