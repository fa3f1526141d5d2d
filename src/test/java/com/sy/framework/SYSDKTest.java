package com.sy.framework;

import static org.junit.Assert.assertEquals;

import com.s.core.SdkTestBase;
import com.s.core.common.SDataCenter;
import com.s.core.network.SHttpUtils;
import com.s.core.network.SRequestListenner;

import org.junit.Test;

import java.util.Collections;

public class SYSDKTest extends SdkTestBase {

    @Test
    public void initRegistersPlatformAndFillsDataCenter() throws Exception {
        initSdk();
        assertEquals(PROJECT, SDataCenter.getInstance().getAppInfo().appProject);
        final String[] body = new String[1];
        SHttpUtils.request(app, 2, "login", Collections.singletonMap("a", "1"), new SRequestListenner() {
            public void onSuccess(String response) { body[0] = response; }
            public void onError(int code, String msg) { body[0] = "error " + msg; }
        });
        await(() -> body[0] != null);
        assertEquals("/api/game/login/sy", server.lastPath);
        assertEquals(0, new org.json.JSONObject(body[0]).getInt("code"));
    }
}
