/*
 * Runs SPayOrderHandler under Robolectric against the test server and checks the dialogs the
 * player sees and the calls that reach the SCreatePayOrderListener. createOrder builds an activity
 * and a pay info map and starts the handler, which shows a progress dialog at once. It then waits
 * until that dialog closes. The order and error fields hold what the listener last received.
 */
package com.s.plugin.platform.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;

import com.s.core.SdkTestBase;
import com.s.core.entity.SError;
import com.s.plugin.platform.entity.SPayInfo;
import com.s.plugin.platform.entity.SPayOrder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

public class SPayOrderHandlerTest extends SdkTestBase {
    /**
     * JUnit makes a new instance per test, so these start null; the failure test's loop resets
     * error by hand.
     */
    private SPayOrder order;
    private SError error;
    private final SCreatePayOrderListener listener = new SCreatePayOrderListener() {
        public void onSuccess(SPayOrder payOrder) {
            order = payOrder;
        }

        public void onFailure(SError failure) {
            error = failure;
        }
    };

    private Dialog createOrder() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, String> info = new HashMap<>();
        info.put("roleLevel", "1");
        info.put("roleVipLevel", "0");
        info.put("balance", "0");
        info.put("productId", "gem60");
        info.put("productPrice", "6");
        info.put("productCount", "1");
        info.put("productType", "0");
        info.put("coinRate", "10");
        new SPayOrderHandler(activity, new SPayInfo(info).getPropertys(), listener);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // Returns only after the answer was handled, since the progress dialog closes then.
        await(() -> !progress.isShowing());
        return progress;
    }

    @Test
    public void orderReachesOnSuccessWithTheServersNumber() throws Exception {
        initSdk();
        Dialog progress = createOrder();
        assertEquals("加载中…", shadowOf((AlertDialog) progress).getMessage());
        assertEquals("/api/game/order/sy", server.lastPath);
        // The order number the server built from productId and stime reaches onSuccess unchanged.
        assertTrue(order.orderNo.startsWith("gem60-" + server.lastParams.get("stime")));
    }

    @Test
    public void freePayShowsTheRemainingCountLaterAndNoListenerCall() throws Exception {
        initSdk();
        server.setNextAnswer("order", "{\"code\":0,\"data\":{\"orderno\":\"o\",\"isFreePay\":\"1\",\"freePayCount\":\"2\"}}");
        createOrder();
        // The free pay notice comes after a delay, so the main looper is run 1.5 seconds ahead;
        // the listener is never called.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您的免费充值剩余2次", shadowOf(dialog).getMessage());
        assertNull(order);
        assertNull(error);

        // A count of -1 shows no notice, so the latest alert dialog is still the progress dialog.
        server.setNextAnswer("order", "{\"code\":0,\"data\":{\"orderno\":\"o\",\"isFreePay\":\"1\",\"freePayCount\":\"-1\"}}");
        Dialog progress = createOrder();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(progress, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void failedOrderShowsADialogWhoseButtonReportsTheFailure() throws Exception {
        initSdk();
        // 30010 gets its own button text, while 500 and even code 0 without an orderno share the
        // other one.
        String[][] cases = {{"30010", "继续游戏"}, {"500", "确定"}, {"0", "确定"}};
        for (String[] c : cases) {
            server.setNextAnswer("order", "{\"code\":" + c[0] + ",\"msg\":\"closed\",\"title\":\"T\"}");
            createOrder();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("T", shadowOf(dialog).getTitle());
            assertEquals("closed", shadowOf(dialog).getMessage());
            assertFalse(shadowOf(dialog).isCancelable());
            assertEquals(c[1], dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
            assertNull(error);
            // The listener hears of the failure only on the button click, with the answer's code
            // and msg.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Integer.parseInt(c[0]), error.code);
            assertEquals("closed", error.message);
            error = null;
        }
    }

    @Test
    public void unreachableServerFailsWith30010AndAToast() throws Exception {
        // Here onFailure gets 30010 without any click, and one toast is shown.
        initSdk("apiURL", closedUrl());
        createOrder();
        assertEquals(30010, error.code);
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
