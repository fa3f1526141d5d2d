/*
 * The callback pair through which order creation reports either the created SPayOrder or an
 * SError.
 */
package com.s.plugin.platform.request;

import com.s.core.entity.SError;
import com.s.plugin.platform.entity.SPayOrder;

/**
 * 下单监听
 */
public interface SCreatePayOrderListener {
    void onSuccess(SPayOrder order);

    void onFailure(SError error);
}
