/*
 * The base for SDK tests under Robolectric. Before each test it starts a StubApiServer for project
 * "game", and after each test it stops it. initSdk writes SDK parameters into the app's package
 * meta-data and then calls SYSDK.init. await pumps the main looper until a condition holds, and
 * Recorder keeps what a listener heard.
 */
package com.s.core;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.s.core.network.SRequestListenner;
import com.s.stubs.StubApiServer;
import com.sy.framework.SYSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Starts the stand-in API server and sets the SDK parameters that SYSDK.init reads. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    /**
     * Must match appProject and the server's project; SHttpUtilsTest also uses it in the stoken
     * formula.
     */
    protected static final String PROJECT = "game";
    protected StubApiServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        // A new server for every test, so state recorded on the server does not carry over.
        server = new StubApiServer(0, PROJECT);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The SDK parameters: apiURL under the stand-in, project, channel; then SYSDK.init. */
    protected Bundle initSdk(Object... extra) {
        Bundle params = new Bundle();
        params.putString("apiURL", server.url() + "api/");
        params.putString("appProject", PROJECT);
        params.putString("sonChannel", "c1");
        // The extras are key/value pairs. For example, initSdk("debug", true, "spareURLs", "a,b")
        // stores one boolean and one string. An odd count throws ArrayIndexOutOfBoundsException,
        // and a value that is neither a Boolean nor a String throws ClassCastException.
        for (int i = 0; i < extra.length; i += 2) {
            if (extra[i + 1] instanceof Boolean) {
                params.putBoolean((String) extra[i], (Boolean) extra[i + 1]);
            } else {
                params.putString((String) extra[i], (String) extra[i + 1]);
            }
        }
        // This must come before init, because getSDKParams reads the meta-data from the package
        // info.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = params;
        SYSDK.getInstance().init(app);
        return params;
    }

    /** A URL on 127.0.0.1 where nothing listens. */
    protected static String closedUrl() throws java.io.IOException {
        // The port is bound only to learn a free number and is released on return, so connections
        // to it are refused while nothing else takes it.
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/";
        }
    }

    /** Runs the main looper, where the HTTP client answers, until the condition holds. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        // A 30-second limit; past it, the assertion fails with "timed out".
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Listener callbacks are posted to the main looper, so they run only inside idle().
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Keeps what a request's listener heard. */
    public static class Recorder implements SRequestListenner {
        public String body;
        public int errorCode;
        public String errorMessage;
        /**
         * Counts both kinds of callback, so calls > 0 means some answer arrived and 0 means none
         * did.
         */
        public int calls;

        public void onSuccess(String response) {
            body = response;
            calls++;
        }

        public void onError(int code, String msg) {
            errorCode = code;
            errorMessage = msg;
            calls++;
        }
    }
}
