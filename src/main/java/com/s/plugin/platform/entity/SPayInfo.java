/*
 * Payment request built from a string map: SRoleInfo parses the role fields, this class reads the
 * product and currency fields, and getPropertys turns the whole object back into a string map,
 * which toString prints.
 */
package com.s.plugin.platform.entity;

import java.util.Map;

/**
 * 充值信息
 */
public final class SPayInfo extends SRoleInfo {
    /** cp商品id */
    public String productId;
    /** 商品名称 */
    public String productName;
    /** 商品描述 */
    public String productDesc;
    /** 商品价格 */
    public float productPrice;
    /** 充值数量 */
    public int productCount;
    /** 商品类型 */
    public int productType;
    /** 元宝比例 */
    public int coinRate;
    /** 元宝名称 */
    public String coinName;
    /** 透传参数 */
    public String extendInfo;
    /** 充值订单类型, 缺省为 "0" */
    public String orderType;

    /**
     * productPrice, productCount, productType and coinRate must be present and numeric. A missing
     * or non-numeric value throws from the parse call and no object is created. Text fields may be
     * absent and stay null.
     */
    public SPayInfo(Map<String, String> info) {
        super(info);
        
        this.productId = info.get("productId");
        this.productName = info.get("productName");
        this.productDesc = info.get("productDesc");
        this.productPrice = Float.parseFloat(info.get("productPrice"));
        this.productCount = Integer.parseInt(info.get("productCount"));
        this.productType = Integer.parseInt(info.get("productType"));
        this.coinRate = Integer.parseInt(info.get("coinRate"));
        this.coinName = info.get("coinName");
        this.extendInfo = info.get("extendInfo");
        // The "0" default applies only when the key is absent; a key mapped to null keeps null.
        this.orderType = info.containsKey("orderType") ? info.get("orderType") : "0";
    }
    
    @Override
    public Map<String, String> getPropertys() {
        // Starts from the role map and adds product entries to it, so the role and payment keys
        // share one map.
        Map<String, String> map = super.getPropertys();
        map.put("productId", productId);
        map.put("productName", productName);
        map.put("productDesc", productDesc);
        map.put("productPrice", String.valueOf(productPrice));
        map.put("productCount", String.valueOf(productCount));
        map.put("productType", String.valueOf(productType));
        map.put("coinRate", String.valueOf(coinRate));
        map.put("coinName", coinName);
        map.put("extendInfo", extendInfo);
        map.put("orderType", orderType);
        return map;
    }
    
    @Override
    public String toString() {
        return this.getPropertys().toString();
    }
}
