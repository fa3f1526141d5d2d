/*
 * A base for entities that turn into a string property map. The map constructor ignores its
 * argument, so subclasses read the map themselves.
 */
package com.s.core.entity;

import java.util.Map;

/**
 * 实体基类：可由属性表构建，并输出属性表
 */
public abstract class SEntityBase {

    public SEntityBase() {
    }

    public SEntityBase(Map<String, String> info) {
    }

    public abstract Map<String, String> getPropertys();
}
