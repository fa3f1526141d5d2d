package com.s.core.entity;

/**
 * 应用信息
 */
public final class SAppInfo {
    /** 应用项目名，接口路径的一段 */
    public String appProject;
}
