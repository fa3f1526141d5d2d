package com.s.plugin.platform.entity;

import com.s.core.entity.SHttpEntityBase;

import org.json.JSONException;
import org.json.JSONObject;

/** 充值订单 */
public final class SPayOrder extends SHttpEntityBase {
    /** 提示标题 */
    public String title;
    /** 订单号 */
    public String orderNo;
    
    /** 是否免费充值 */
    public Boolean isFreePay;
    /** 免费充值剩余次数 */
    public String freePayCount;
    /** sdk信息*/
    public JSONObject sdkInfo;
    /** 是否使用web支付 */
    public boolean useWebPay;
    /** web支付地址 */
    public String webPayUrl;
    
    /**
     * Only code 0 with data fills the order fields; otherwise orderNo, isFreePay and sdkInfo stay
     * null, and an answer without an order number is no success.
     */
    public SPayOrder(String responseString) {
        super(responseString);
        
        try {
            this.title = json.optString("title", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        
        if (0 == code) {
            if (null != data) {
                try {
                    // orderno is required; if it is missing, isFreePay and freePayCount are
                    // skipped and stay null, and success is cleared below.
                    orderNo = data.getString("orderno");
                    // Only the string "1" counts as free pay.
                    isFreePay = data.optString("isFreePay", "0").equals("1");
                    freePayCount = data.optString("freePayCount", "0");
                } catch (JSONException exception) {
                    exception.printStackTrace();
                }
                
                /** 处理 sdk信息 */
                if (data.has("sdk")) {
                    sdkInfo = data.optJSONObject("sdk");
                    
                    if (null != sdkInfo) {
                        webPayUrl = sdkInfo.optString("web_pay_url", "");
                        // Web pay is on only when use_web_pay is exactly 1.
                        useWebPay = 1 == sdkInfo.optInt("use_web_pay", 0) && null != webPayUrl;
                        
                        
                    }
                }
            }
        }
        success = null != orderNo;
    }
}
