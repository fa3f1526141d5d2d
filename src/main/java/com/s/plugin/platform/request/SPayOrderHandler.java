/*
 * Creates a pay order as soon as it is constructed: it shows a loading dialog, sends params
 * through SHttpUtils under "order", and parses the reply as an SPayOrder. A successful paid order
 * goes to listener.onSuccess. A free order instead schedules a dialog with the remaining free
 * count, and a failed order shows a blocking dialog whose button reports the failure. A transport
 * error reports failure code 30010 and toasts the error text.
 */
package com.s.plugin.platform.request;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.s.core.common.SLog;
import com.s.core.common.SProgressDialogHandler;
import com.s.core.common.SUtils;
import com.s.core.entity.SError;
import com.s.core.language.SLanguage;
import com.s.core.network.SHttpUtils;
import com.s.core.network.SRequestListenner;
import com.s.plugin.platform.entity.SPayOrder;

import java.util.Map;

/**
 * 支付订单处理
 * 
 */
public final class SPayOrderHandler extends SProgressDialogHandler {
    /**
     * Kept for showOrderDialog, whose button callback runs after the constructor has returned.
     */
    private SCreatePayOrderListener listener;
    
    public SPayOrderHandler(Context context, Map<String, String> params, final SCreatePayOrderListener listener) {
        super(context);
        
        this.listener = listener;
        
        showProgressDialog(SLanguage.getInstance().getString("loading"));
        SHttpUtils.request(getContext(), 2, "order", params, new SRequestListenner() {
            @Override
            public void onSuccess(String response) {
                // Each callback closes the progress dialog first, so it is gone before any result
                // dialog or toast appears.
                SPayOrderHandler.this.dismissProgressDialog();
                final SPayOrder order = new SPayOrder(response);
                
                if (order.success) { //判断是否成功
                    if(order.isFreePay){
                        // freePayCount is "0" when the server sends none, so "-1" is the only
                        // value that suppresses the dialog.
                        if(!order.freePayCount.equals("-1")){
                            showFreePayDialog(order.freePayCount);
                        }
                    }else {
                        listener.onSuccess(order);
                    }
                }
                else{
                    showOrderDialog(order);
                }
            }
            
            @Override
            public void onError(int errorCode, String results) {
                SPayOrderHandler.this.dismissProgressDialog();
                
                if (null != listener) {
                    // Network failures share code 30010 with the server's recharge-closed answer
                    // handled in showOrderDialog.
                    listener.onFailure(new SError(30010, "下单请求超时"));
                }
                SUtils.showToast(SPayOrderHandler.this.getContext(), results);
            }
        });
    }
    
    /**
     * 延迟显示免费充值剩余次数提示框
     * @param count 剩余次数
     */
    private void showFreePayDialog(final String count){
        
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle("提示");
        builder.setMessage("您的免费充值剩余" + count + "次");
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface di, int which) {
                di.dismiss();
            }
        });
        
        // The builder is made now but shown 1500 ms later on the main looper, regardless of which
        // thread delivered the response.
        Handler myHandler = new Handler(Looper.getMainLooper());
        myHandler.postDelayed(new Runnable() {
            
            @Override
            public void run() {
                builder.show();
            }
        }, 1500);

    }
    
    // 显示下单弹框
    private void showOrderDialog(final SPayOrder order) {
        
        String buttonText = SLanguage.getInstance().getString("confirm");
        // Server code 30010 means recharge is closed, so the button offers a return to the game
        // instead of a plain confirm.
        if (30010 == order.code) {
            SLog.e("充值关闭");
            buttonText = SLanguage.getInstance().getString("continue_the_game");
        }
                
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle(order.title);
        builder.setMessage(order.message);
        // Not cancelable, so the button is the only way to close the dialog, and onFailure is
        // reached through it.
        builder.setCancelable(false);
        builder.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface di, int which) {
                di.dismiss();
                if (null != listener) {
                    // The server's code is passed on unchanged, and a null message falls back to
                    // the recharge-closed text.
                    listener.onFailure(new SError(order.code, (null == order.message ? "充值关闭" : order.message)));
                }
            }
        });
        builder.show();
    }
}
