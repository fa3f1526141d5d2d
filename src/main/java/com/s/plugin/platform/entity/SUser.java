/*
 * User record filled by SLoginVerify and flattened by getPropertys into a string map, in which
 * groupId, mdid and jwt are left out when unset rather than written as placeholders.
 */
package com.s.plugin.platform.entity;

import com.s.core.entity.SEntityBase;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/** 用户信息 */
public final class SUser extends SEntityBase {
    /** 用户id */
    public String userId;
    /** 平台用户id */
    public String platformUserId;
    /** 平台口令 */
    public String token;
    /** 平台id */
    public int platformId;
    /** 游戏id */
    public int appId;
    /** 扩展 */
    public JSONObject extend;
    /** 分组, -1 时不输出 */
    public int groupId;
    /** mdid */
    public String mdid;
    /** jwt */
    public String jwt;
    /** isNewUser */
    public int isNewUser;
    /** acToken */
    public String acToken;
    
    /**
     * 获取属性
     * 
     * @return 属性表
     */
    @Override
    public Map<String, String> getPropertys() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", this.userId);
        map.put("platformUserId", this.platformUserId);
        map.put("token", this.token);
        map.put("platformId", String.valueOf(this.platformId));
        map.put("appId", String.valueOf(this.appId));
        // extend is emitted as JSON text, or as a null value under the key when absent.
        map.put("extend", null != this.extend ? this.extend.toString() : null);
        map.put("acToken", this.acToken);
        // -1 is the value SLoginVerify stores when groupid is missing, so the key appears only for
        // a real group.
        if (-1 != groupId) {
            map.put("groupId", String.valueOf(this.groupId));
        }
        if (null != mdid) {
            map.put("mdid", this.mdid);
        }
        if (null != jwt) {
            map.put("jwt", this.jwt);
        }
        // Written as the integer text, e.g. "1", not as a boolean.
        map.put("isNewUser", String.valueOf(this.isNewUser));
        return map;
    }
}
