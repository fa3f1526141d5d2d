/*
 * Wraps one HTTP call made with AsyncHttpClient: the caller sets method, url, params and listener,
 * then execute sends the call as GET or POST and passes the result to whichever listener is set
 * when the reply arrives. A failure against the current API base moves the shared configuration to
 * the next spare URL. The first later success against that base reports it and clears the changed
 * flag. An optional private key travels with the request for listeners that decrypt responses.
 */
package com.s.core.network;

import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.s.core.common.SDataCenter;
import com.s.core.common.SLog;
import com.s.core.notification.SNotificationCenter;
import com.sy.framework.SYSDK;

import java.util.Map;

import org.apache.http.Header;

public class SRequest {

    /**
     * In execute, 1 sends a GET and 2 sends a POST; any other value sends nothing.
     */
    public int method;// get or post
    public String url;
    public Map<String, String> params;
    public SRequestListenner listener;

    /**
     * SHttpUtils sets its shared client here; if it is left null, execute creates a new one.
     */
    public AsyncHttpClient client;
    /**
     * Assigned only once execute has sent a GET or POST; until then cancelRequest does nothing.
     */
    public RequestHandle requestHandle;

    private String privateKey;

    public SRequest() {
    }

    public void setListener(SRequestListenner listener) {
        this.listener = listener;
    }

    // 取消请求
    public boolean cancelRequest() {
        // Finished or never-sent requests return false without cancelling; otherwise the result is
        // the handle's own cancelled state after cancel(true).
        if (requestHandle != null && !requestHandle.isFinished()) {
            requestHandle.cancel(true);
            return requestHandle.isCancelled();
        }
        return false;
    }

    public void release() {
        cancelRequest();
        // The response handler checks listener for null, so a reply that still arrives after
        // release is only logged.
        listener = null;
    }

    public void clearPrivateKey() {
        this.privateKey = null;
    }

    public String getPrivateKey() {
        return privateKey;
    }


    public SRequest(int method, String url, Map<String, String> params, SRequestListenner listener) {
        super();
        this.method = method;
        this.url = url;
        this.params = params;
        this.listener = listener;
    }

    public void setPrivateKey(String privateKey) {
        this.privateKey = privateKey;
    }

    // 发起请求
    public void execute() {
        if (client == null) {
            client = new AsyncHttpClient();
        }

        // The timeout is set on the client, so when the client is shared it applies to every
        // request using it.
        client.setTimeout(30 * 1000);
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                String message = "onFailure----" +
                        "url:" + url +
                        "  \nstatusCode:" + statusCode +
                        "  \nerrorResponse:" + (errorResponse != null ? new String(errorResponse) : "") +
                        "  \ne:" + (e != null ? e.toString() : "");
                SLog.e(message);
                if (listener != null) {
                    // The listener is told before switchSpareUrl runs, so it sees the error for
                    // the base that failed.
                    listener.onError(statusCode, e != null ? e.getMessage() : "Unknown error");
                }

                // 切换备用网址
                switchSpareUrl(url);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String message = "onSuccess----" +
                        "url:" + url +
                        "  \nstatusCode:" + statusCode +
                        "  \nresponse:" + (responseBody != null ? new String(responseBody) : "");
                SLog.d(message);
                if (listener != null) {
                    listener.onSuccess(responseBody != null ? new String(responseBody) : null);
                }

                // Only the first success on a base reached through a spare-URL switch triggers the
                // report; the flag is then cleared, so later successes skip it.
                if(SDataCenter.getInstance().isApiUrlChanged() && !TextUtils.isEmpty(url) && url.contains(SDataCenter.getInstance().getApiURL())){
                    SYSDK.getInstance().reportNetworkData(SDataCenter.getInstance().getApiURL());
                    SDataCenter.getInstance().setApiUrlChanged(false);
                }
            }
        };

        // The same RequestParams go into the query string for GET and into the body for POST.
        RequestParams requestParams = new RequestParams(params);
        switch (method) {
            // GET
            case 1:
                requestHandle = client.get(url, requestParams, handler);
                break;

            // POST
            case 2:
                requestHandle = client.post(url, requestParams, handler);
                break;
        }
    }

    private void switchSpareUrl(final String url) {
        try {
            boolean isUseSpareURL = SDataCenter.getInstance().isUseSpareURL();
            String[] spareURLs = SDataCenter.getInstance().getSpareURLs();
            // Only requests built on the current base move the index; once the base has switched,
            // failures of calls built on the earlier base no longer match. Example: spares {A, B}
            // and index 0: one failure sets the base to A and the index to 1, a failure on A sets
            // B and 2, and after that no further switch happens.
            if (isUseSpareURL && spareURLs != null && spareURLs.length > 0 && url.startsWith(SDataCenter.getInstance().getApiURL())) {
                int spareURLIndex = SDataCenter.getInstance().getSpareURLIndex();
                if (spareURLs.length > 0 && spareURLIndex < spareURLs.length) {
                    // 标记变化
                    SDataCenter.getInstance().setApiUrlChanged(true);

                    // 替换 api 地址
                    SDataCenter.getInstance().setApiURL(spareURLs[spareURLIndex]);
                    // 发出广播
                    SNotificationCenter.getInstance().post("spare_url_changed", spareURLIndex);
                    // 累加
                    SDataCenter.getInstance().setSpareURLIndex(spareURLIndex + 1);
                }
            }
        } catch (Exception e) {
            // Any exception is printed and swallowed here, so it never reaches the response
            // callback.
            e.printStackTrace();
        }
    }
}
