/*
 * A request parameter table backed by a TreeMap, so every iteration, and therefore every query
 * string, follows ascending key order. Signing takes getSignParams, wraps that in a new SMap and
 * calls toQueryString, as SHttpUtilsTest does.
 */
package com.s.core.common;

import android.text.TextUtils;

import java.util.Map;
import java.util.TreeMap;

/**
 * 请求参数表，按键排序
 */
public final class SMap<K, V> {
    /**
     * With natural ordering, keys must be mutually Comparable and not null.
     */
    private final Map<K, V> params = new TreeMap<K, V>();

    /**
     * A null map gives an empty table, whose query string is "".
     */
    public SMap(Map<K, V> params) {
        if (null != params) {
            this.params.putAll(params);
        }
    }

    public void put(K key, V value) {
        params.put(key, value);
    }

    public void putAll(Map<K, V> map) {
        params.putAll(map);
    }

    public void clear() {
        params.clear();
    }

    /**
     * This is the internal map itself, so changes made through it alter this table.
     */
    public Map<K, V> getParams() {
        return params;
    }

    /** 参与签名的参数：去掉空值 */
    public Map<K, V> getSignParams() {
        Map<K, V> map = new TreeMap<K, V>();
        for (Map.Entry<K, V> entry : params.entrySet()) {
            // Drops entries whose value is null or prints as empty. For example, {a=1, b=2,
            // empty="", none=null} keeps only a and b.
            if (null != entry.getValue() && !TextUtils.isEmpty(entry.getValue().toString())) {
                map.put(entry.getKey(), entry.getValue());
            }
        }
        return map;
    }

    /** k=v&k2=v2 */
    public String toQueryString() {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<K, V> entry : params.entrySet()) {
            if (builder.length() > 0) {
                builder.append("&");
            }
            // Keys and values are appended as their toString text without URL encoding, and a null
            // value prints as "null".
            builder.append(entry.getKey()).append("=").append(entry.getValue());
        }
        return builder.toString();
    }
}
