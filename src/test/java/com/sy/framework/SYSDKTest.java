/*
 * Smoke test: after initSdk, a login request sent through SHttpUtils must reach the server at
 * /api/game/login/sy and get an answer with code 0.
 */
package com.sy.framework;

import static org.junit.Assert.assertEquals;

import com.s.core.SdkTestBase;
import com.s.core.network.SHttpUtils;

import org.junit.Test;

import java.util.Collections;

public class SYSDKTest extends SdkTestBase {

    @Test
    public void afterInitARequestReachesTheServerThroughThePlatformPlugin() throws Exception {
        initSdk();
        Recorder recorder = new Recorder();
        SHttpUtils.request(app, 2, "login", Collections.singletonMap("a", "1"), recorder);
        await(() -> recorder.calls > 0);
        assertEquals("/api/game/login/sy", server.lastPath);
        assertEquals(0, new org.json.JSONObject(recorder.body).getInt("code"));
    }
}
