/*
 * Parses an API response string into code, message and data, and counts it as a success only when
 * code is 0.
 */
package com.s.core.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口返回实体：{"code": int, "msg": string, "data": {...}}，code 为 0 时成功
 */
public class SHttpEntityBase {
    /** 返回的 json，不是 json 对象时为空 */
    public JSONObject json;
    public int code = -1;
    public String message;
    public JSONObject data;
    public boolean success;

    public SHttpEntityBase(String responseString) {
        try {
            json = new JSONObject(responseString);
        } catch (JSONException | NullPointerException e) {
            return;
        }
        // A missing or non-numeric code reads as -1, so the response is not a success.
        code = json.optInt("code", -1);
        message = json.optString("msg");
        data = json.optJSONObject("data");
        success = 0 == code;
    }
}
