/*
 * An immutable pair of an error code and a message, passed to failure callbacks such as
 * SCreatePayOrderListener.onFailure.
 */
package com.s.core.entity;

/**
 * 错误信息
 */
public final class SError {
    public final int code;
    public final String message;

    public SError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
