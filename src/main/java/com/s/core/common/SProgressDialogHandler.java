/*
 * Shows a progress dialog for the given context and hides it later. One dialog is created lazily
 * and then reused for every show.
 */
package com.s.core.common;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 带进度框的请求处理
 */
public class SProgressDialogHandler {
    private final Context context;
    private ProgressDialog progressDialog;

    public SProgressDialogHandler(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void showProgressDialog(String message) {
        // The dialog is created only on the first show; later calls change its message and show it
        // again.
        if (null == progressDialog) {
            progressDialog = new ProgressDialog(context);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        // A dismiss that comes before any show does nothing.
        if (null != progressDialog) {
            progressDialog.dismiss();
        }
    }
}
