/*
 * Parses the login verification response into public fields: a dialog title, real-name and
 * anti-addiction flags, the logged-in user, SDK info and an optional promotion activation. All
 * parsing happens in the constructor, after the base class has read code, json, data and message.
 * Codes 0, 30002 and 40000 fill fields from data. Then 30002 adds update info and 40000 adds
 * platform protection, both read from the top-level json. Screenshot permission is pushed out to
 * SDataCenter and the notification center as a side effect.
 */
package com.s.plugin.platform.entity;

import com.s.core.common.SDataCenter;
import com.s.core.entity.SAppUpdateInfo;
import com.s.core.entity.SHttpEntityBase;
import com.s.core.language.SLanguage;
import com.s.core.notification.SNotificationCenter;

import org.json.JSONException;
import org.json.JSONObject;

/** 登录验证 */
public final class SLoginVerify extends SHttpEntityBase {
    /** 提示标题 */
    public String title = SLanguage.getInstance().getString("hint");
    /** 是否显示实名认证 */
    public int showCertification = 0;
    /** 节假日标识 */
    public int isHoliday = 0;
    /** 实名认证状态 */
    public int realNameStatus = 2;
    /** 防沉迷状态 */
    public int antiAddiction;
    /** 用户信息 */
    public SUser user;
    /** sdk信息*/
    public JSONObject sdkInfo;
    /** 推广激活返回消息 */
    public SLoginActivate activate;
    /** 应用更新 */
    public SAppUpdateInfo appUpdateInfo;
    /** 是否自更新 */
    public boolean isUpdateBySelf;
    /** 打开类型 */
    public int openType;
    /** 平台用户保护 */
    public SPlatformProtect platformProtect;
    
    /**
     * Any other code leaves every field at its initializer, so realNameStatus stays 2 and user,
     * activate, appUpdateInfo and platformProtect stay null.
     */
    public SLoginVerify(String responseString) {
        super(responseString);
        if (null != json) {
            // The "hint" text from the language table is kept when json is null or has no "title"
            // key.
            title = json.optString("title", SLanguage.getInstance().getString("hint"));
        }
        
        // 30002: 需要更新, 40000: 平台保护
        if (0 == code || 30002 == code || 40000 == code) {
            if (null != data) {
                antiAddiction = data.optInt("anti_addiction", 0);
                showCertification = data.optInt("show_certification", 0);
                // When data is present, a missing key yields 0 rather than the field default of 2.
                realNameStatus = data.optInt("real_name_status", 0);
                isHoliday = data.optInt("is_holiday", 0);
                /* 检测是否允许截屏 */
                boolean screenShotEnabled = (1 == data.optInt("screen_shot_enable", 0));
                // The flag is true only for an exact value of 1; a missing key or any other number
                // disables screenshots. It is stored in SDataCenter, and the raw int is also
                // posted, so observers get whatever number the server sent.
                SDataCenter.getInstance().setScreenShotEnabled(screenShotEnabled);
                
                SNotificationCenter.getInstance().post("SCREEN_SHOT_NOTIFICATION", data.optInt("screen_shot_enable", 0));
                
                /* 处理用户信息 */
                try {
                    // Built in a local that shadows the field, so a partly filled user is never
                    // published. uid, puid, pfid and token are required; if any is missing or of
                    // the wrong type, the getter throws, the catch logs it, and this.user stays
                    // null.
                    SUser user = new SUser();
                    user.userId = data.getString("uid");
                    user.platformUserId = data.getString("puid");
                    user.platformId = data.getInt("pfid");
                    user.token = data.getString("token");
                    user.appId = data.optInt("appid", 0);
                    user.extend = data.optJSONObject("custom");
                    // -1 marks an absent group; SUser.getPropertys leaves groupId out in that
                    // case.
                    user.groupId = data.optInt("groupid", -1);
                    // mdid and jwt stay null when absent, which makes getPropertys omit them,
                    // while acToken defaults to an empty string and is always emitted.
                    user.mdid = data.optString("mdid", null);
                    user.jwt = data.optString("jwt", null);
                    user.isNewUser = data.optInt("is_new_user", 0);
                    user.acToken = data.optString("ac_token", "");
                    
                    this.user = user;
                } catch (JSONException exception) {
                    exception.printStackTrace();
                }
                /** 处理 sdk信息 */
                if (data.has("sdk")) {
                    sdkInfo = data.optJSONObject("sdk");
                }
                
                /* 处理 推广激活 */
                if (data.has("activate")) {
                    JSONObject activateJson = data.optJSONObject("activate");
                    try {
                        // As with the user, the activation is assigned only after status, title
                        // and message have all been read, so a missing one leaves activate null.
                        // The button texts and url fall back to "OK", "Cancel" and an empty
                        // string.
                        SLoginActivate loginActivate = new SLoginActivate();
                        loginActivate.status = activateJson.getInt("status");
                        loginActivate.title = activateJson.getString("title");
                        loginActivate.message = activateJson.getString("message");
                        loginActivate.okBtnText = activateJson.optString("ok_btn_text", "OK");
                        loginActivate.cancelBtnText = activateJson.optString("cancel_btn_text", "Cancel");
                        loginActivate.url = activateJson.optString("url", "");
                        
                        activate = loginActivate;
                    } catch (JSONException exception) {
                        exception.printStackTrace();
                    }
                }
            }
            
            // Runs even when data is null, because the update and protection fields come from the
            // top-level json rather than data.
            switch (code) {
            case 30002:
                try {
                    // Every key in this block except title is required. One missing key aborts the
                    // block and appUpdateInfo stays null, while isUpdateBySelf and openType keep
                    // whatever was read before the failure.
                    isUpdateBySelf = (1 == json.getInt("is_update_by_self"));
                    openType = json.getInt("open_type");
                    SAppUpdateInfo updateInfo = new SAppUpdateInfo();
                    updateInfo.versionCode = json.getInt("vcode");
                    updateInfo.versionName = json.getString("vname");
                    updateInfo.title = json.optString("title", "Update");
                    // The server separates lines with a pipe, e.g. "Fix bugs|Faster login" becomes
                    // "Fix bugs\nFaster login".
                    updateInfo.message = message.replace("|", "\n");
                    updateInfo.downloadUrl = json.getString("updateurl");
                    // Only isforce equal to 1 makes the update forced.
                    updateInfo.isForce = (1 == json.getInt("isforce"));
                
                    this.appUpdateInfo = updateInfo;
                } catch (JSONException exception) {
                    exception.printStackTrace();
                }
                break;
            case 40000:
                try {
                    // popout_type 1 becomes true and any other number false. All three keys are
                    // required, and a missing one leaves platformProtect null.
                    SPlatformProtect protect = new SPlatformProtect();
                    protect.popOutType = (1 == json.getInt("popout_type"));
                    protect.cancelAct = json.getInt("cancel_act");
                    protect.dlUrl = json.getString("dl_url");
                    
                    this.platformProtect = protect;
                } catch (JSONException exception) {
                    exception.printStackTrace();
                }
                break;
            default:
                break;
            }
        }
    }
    
    /**
     * 推广激活实体
     */
    public final class SLoginActivate {
        /** 提示状态 */
        public int status;
        /** 信息标题 */
        public String title;
        /** 信息内容 */
        public String message;
        /** 确认按钮文本 */
        public String okBtnText;
        /** 取消按钮文本 */
        public String cancelBtnText;
        /** 激活跳转地址 */
        public String url;
    }
}
