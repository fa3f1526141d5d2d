/*
 * Game role description read from a string map in the constructor and written back to one by
 * getPropertys. SPayInfo extends it by adding its own entries to the returned map.
 */
package com.s.plugin.platform.entity;

import com.s.core.entity.SEntityBase;

import java.util.HashMap;
import java.util.Map;

/**
 * 角色信息
 */
public class SRoleInfo extends SEntityBase {
    /** 游戏角色id */
    public String roleId;
    /** 角色名字 */
    public String roleName;
    /** 角色等级 */
    public int roleLevel;
    /** 角色VIP等级 */
    public int roleVipLevel;
    /** 区服id */
    public String zoneId;
    /** 区服名字 */
    public String zoneName;
    /** 游戏内元宝余额 */
    public float balance;
    /** 是否新角色 */
    public boolean isNewRole;
    /** 帮派 */
    public String partyName;
    /** 邀请码 */
    public String inviteCode;
    /**扩展信息*/
    public String extInfo;

    public SRoleInfo(Map<String, String> info) {
        super(info);
        
        this.roleId = info.get("roleId");
        this.roleName = info.get("roleName");
        // roleLevel, roleVipLevel and balance are required numbers; a missing or malformed value
        // throws and stops construction.
        this.roleLevel = Integer.parseInt(info.get("roleLevel"));
        this.roleVipLevel = Integer.parseInt(info.get("roleVipLevel"));
        this.zoneId = info.get("zoneId");
        this.zoneName = info.get("zoneName");
        this.balance = Float.parseFloat(info.get("balance"));
        // isNewRole is optional. Absent leaves false, "1" gives true, any other integer gives
        // false, and a non-integer throws.
        if(info.get("isNewRole") != null) {
            this.isNewRole = Integer.parseInt(info.get("isNewRole")) == 1;
        }
        this.partyName = info.get("partyName");
        this.inviteCode = info.get("inviteCode");
        this.extInfo = info.get("extInfo");
    }
    
    /**
     * 获取属性
     * 
     * @return 属性表
     */
    @Override
    public Map<String, String> getPropertys() {
        // A new map is made on each call, so callers and subclasses may add entries freely.
        // isNewRole is written as "true" or "false", not as the integer the constructor reads.
        Map<String, String> map = new HashMap<String, String>();
        map.put("roleId", roleId);
        map.put("roleName", roleName);
        map.put("roleLevel", String.valueOf(roleLevel));
        map.put("roleVipLevel", String.valueOf(roleVipLevel));
        map.put("zoneId", zoneId);
        map.put("zoneName", zoneName);
        map.put("balance", String.valueOf(balance));
        map.put("isNewRole", String.valueOf(isNewRole));
        map.put("partyName", partyName);
        map.put("inviteCode", inviteCode);
        map.put("extInfo", extInfo);
        return map;
    }

    @Override
    public String toString() {
        // HashMap iteration order is not fixed, so the printed key order can vary.
        return this.getPropertys().toString();
    }
}
