/*
 * The example: a game's Activity that starts the SDK and creates a pay order, against the
 * stand-in API server from stubs/, hosted by Robolectric. Run: mvn -q test -Dtest=ExampleGame
 */
package com.s.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Looper;

import com.s.core.entity.SError;
import com.s.plugin.platform.entity.SPayInfo;
import com.s.plugin.platform.entity.SPayOrder;
import com.s.plugin.platform.request.SCreatePayOrderListener;
import com.s.plugin.platform.request.SPayOrderHandler;
import com.s.stubs.StubApiServer;
import com.sy.framework.SYSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ExampleGame {
    /**
     * Static so that the activity's callbacks and the test's polling loop share it; it stays null
     * until a callback, or the dialog check below, fills it.
     */
    static String result;

    /** The game's part: start the SDK, then buy a product. */
    public static class GameActivity extends Activity implements SCreatePayOrderListener {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The SDK is initialised before the order handler is built, so the handler sees
            // settings already loaded from the meta-data that run() put into the package info.
            SYSDK.getInstance().init(this);

            // Every order property is passed as a string, numbers included, such as price "6.0",
            // count "1" and coin rate "10".
            Map<String, String> info = new HashMap<String, String>();
            info.put("roleId", "1001");
            info.put("roleName", "hero");
            info.put("roleLevel", "12");
            info.put("roleVipLevel", "1");
            info.put("zoneId", "1");
            info.put("balance", "0");
            info.put("productId", "gem60");
            info.put("productName", "60 gems");
            info.put("productPrice", "6.0");
            info.put("productCount", "1");
            info.put("productType", "0");
            info.put("coinRate", "10");
            // This activity is both the context and the listener, and no reference to the handler
            // is kept; the outcome arrives only through onSuccess or onFailure.
            new SPayOrderHandler(this, new SPayInfo(info).getPropertys(), this);
        }

        @Override
        public void onSuccess(SPayOrder order) {
            // Any assignment to result ends the polling loop in run().
            result = "order number: " + order.orderNo;
        }

        @Override
        public void onFailure(SError error) {
            result = "order failed: " + error.code + " " + error.message;
        }
    }

    /** The host: the stand-in API server and the game's SDK parameters (its manifest meta-data). */
    @Test
    public void run() throws Exception {
        StubApiServer server = new StubApiServer(0, "game");
        Bundle metaData = new Bundle();
        // The trailing "api/" places API paths under /api/, as in the "/api/game/role/sy" path
        // that SHttpUtilsTest expects; appProject below matches the project name given to the
        // server.
        metaData.putString("apiURL", server.url() + "api/");
        metaData.putString("appProject", "game");
        metaData.putString("sonChannel", "example");
        // With serverPublicKey set, request parameters are no longer sent plain; SdkTestBase sets
        // no key, and SHttpUtilsTest reads them unencrypted.
        metaData.putString("serverPublicKey", server.publicKey());
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        // Robolectric's package info is changed before the activity is built, because
        // SDataCenter.getSDKParams reads meta-data through getApplicationInfo during onCreate.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(packageName).applicationInfo.metaData = metaData;

        // setup() drives the activity through create, start and resume, so onCreate runs here and
        // SYSDK.init reads the meta-data set just above.
        Robolectric.buildActivity(GameActivity.class).setup();
        // Waits at most 3000 rounds of one looper idle plus a 10 ms sleep, which is about 30 s.
        // Callbacks delivered on the main looper can only run inside idle().
        for (int i = 0; i < 3000 && result == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // When no callback came, the title and message of the latest AlertDialog, if there is one,
        // become the printed outcome.
        if (result == null && dialog != null) {
            result = "dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage();
        }
        System.out.println(result);
        server.stop();
    }
}
