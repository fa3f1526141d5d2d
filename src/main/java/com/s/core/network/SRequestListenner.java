/*
 * Two callbacks that receive either a response string or an error code and message.
 */
package com.s.core.network;

/**
 * 自定义请求监听器
 */
public interface SRequestListenner {
    void onSuccess(String response);
    void onError(int code, String msg);
}
