/*
 * A stored request, with its table row id and failed-replay count, used when replaying it.
 */
package com.s.core.network;

public class SRequestCache extends SRequest {

    public String requestId;
    public int retryCount;

    public SRequestCache() {
        super();
    }

    @Override
    public void setListener(SRequestListenner listener) {
        this.listener = listener;
    }
}
