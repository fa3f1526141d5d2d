/*
 * Exercises SHttpUtils against StubApiServer. It checks the API POST path and wire parameters,
 * SMap signing order and filtering, a full-URL request without base parameters, that cancel and
 * release silence the listener, and that an API request with no platform plugin throws. Each test
 * that sends calls initSdk first and waits for its Recorder through await.
 */
package com.s.core.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.s.core.SdkTestBase;
import com.s.core.common.SMap;
import com.s.core.common.SUtils;
import com.s.core.plugin.SPluginManager;
import com.s.core.plugin.platform.SBasePluginPlatform;

import org.json.JSONObject;
import org.junit.Test;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

public class SHttpUtilsTest extends SdkTestBase {

    @Test
    public void apiPostCarriesCallerAndBaseParamsAndAVerifiableStoken() throws Exception {
        initSdk();
        Map<String, String> params = new HashMap<>();
        params.put("roleId", "r1");
        // An empty value still goes on the wire, while a null value is dropped; signing leaves out
        // both.
        params.put("empty", "");
        params.put("none", null);
        Recorder recorder = new Recorder();
        SHttpUtils.request(app, 2, "role", params, recorder);
        await(() -> recorder.calls > 0);

        // The path is built from "/api/" in apiURL, the project "game", the action "role" and the
        // platform name "sy".
        assertEquals("/api/game/role/sy", server.lastPath);
        // No serverPublicKey: the params go out plain.
        Map<String, String> got = server.lastWireParams;
        assertEquals("r1", got.get("roleId"));
        assertEquals("", got.get("empty"));
        assertFalse(got.containsKey("none"));
        assertEquals("c1", got.get("channel"));
        // Only the presence of these base parameters is checked, not their values.
        for (String key : new String[]{"vcode", "udid", "imei", "device", "debug", "lang", "vhc", "vcc"}) {
            assertNotNull(key, got.get(key));
        }
        // The stand-in accepted the stoken: code 0.
        assertEquals(0, new JSONObject(recorder.body).getInt("code"));
    }

    @Test
    public void signingLeavesOutNullAndEmptyValuesInKeyOrder() {
        Map<String, String> params = new HashMap<>();
        params.put("b", "2");
        params.put("a", "1");
        params.put("empty", "");
        params.put("none", null);
        SMap<String, String> map = new SMap<>(params);
        // For {b=2, a=1, empty="", none=null}, the sign params are {a=1, b=2}, and key order gives
        // "a=1&b=2".
        assertEquals("a=1&b=2", new SMap<>(map.getSignParams()).toQueryString());
        assertEquals("", new SMap<String, String>(null).toQueryString());
    }

    @Test
    public void plainGetHasNoBaseParams() throws Exception {
        initSdk();
        Recorder recorder = new Recorder();
        // A full URL instead of an action name; the assertions show no base parameters such as
        // udid are added.
        SHttpUtils.request(app, 1, server.url() + "any/path", recorder, false);
        await(() -> recorder.calls > 0);
        assertEquals("/any/path", server.lastPath);
        Map<String, String> got = server.lastParams;
        assertFalse(got.containsKey("udid"));
        // Only stime is signed: the channel is sent but left out of the signature.
        assertEquals("c1", got.get("channel"));
        String stime = got.get("stime");
        // For example, stime "100" gives md5("stime=100" + md5("game100")).
        assertEquals(SUtils.getMD5("stime=" + stime + SUtils.getMD5(PROJECT + stime)), got.get("stoken"));
        assertEquals(0, new JSONObject(recorder.body).getInt("code"));
    }

    @Test
    public void cancelledOrReleasedRequestsReachNoListener() throws Exception {
        initSdk();
        // The held socket accepts but answers only after the cancel, so the request is in flight
        // at that point.
        try (ServerSocket held = new ServerSocket(0)) {
            String url = "http://127.0.0.1:" + held.getLocalPort() + "/held";
            // The first pass uses cancelRequest and the second uses release.
            for (boolean release : new boolean[]{false, true}) {
                Recorder recorder = new Recorder();
                SRequest request = SHttpUtils.request(app, 1, url, recorder, false);
                // accept blocks until the request connects, which proves it started before being
                // stopped.
                try (Socket connection = held.accept()) {
                    if (release) {
                        request.release();
                    } else {
                        request.cancelRequest();
                    }
                    // The 200 ms gives the cancel or release time to act before the reply is
                    // written.
                    Thread.sleep(200);
                    // The answer that an uncancelled request would hear.
                    connection.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 2\r\n\r\nok".getBytes());
                } catch (java.io.IOException closedByClient) {
                    // The cancel closed the connection first.
                }
                // The looper is pumped for 500 ms so that any late callback would be delivered
                // before the zero-call check.
                long end = System.currentTimeMillis() + 500;
                await(() -> System.currentTimeMillis() > end);
                assertEquals(0, recorder.calls);
            }
        }
    }

    @Test(expected = RuntimeException.class)
    public void apiRequestWithoutPlatformPluginThrows() {
        initSdk();
        // Removes the platform plugin that initSdk's SYSDK.init registered; the expected
        // RuntimeException is declared on the annotation.
        SPluginManager.getInstance().registerPlugin(SBasePluginPlatform.class, null);
        SHttpUtils.request(app, 2, "login", new HashMap<String, String>(), new Recorder());
    }
}
