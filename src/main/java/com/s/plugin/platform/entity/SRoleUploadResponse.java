/*
 * Role sync response whose only extra field, sdkInfo, is filled from data's "sdk" object when code
 * is 0. Otherwise, or when that value is not an object, it stays null.
 */
package com.s.plugin.platform.entity;

import com.s.core.entity.SHttpEntityBase;

import org.json.JSONObject;

/**
 * 角色同步返回参数
 */
public class SRoleUploadResponse extends SHttpEntityBase {
    /** sdk信息*/
    public JSONObject sdkInfo;
    
    public SRoleUploadResponse(String responseString) {
        super(responseString);
        
        if (0 == code) {
            if (null != data) {
                /** 处理 sdk信息 */
                if (data.has("sdk")) {
                    sdkInfo = data.optJSONObject("sdk");
                } 
            }
        } 
    }
}
