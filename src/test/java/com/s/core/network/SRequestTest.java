/*
 * Tests how a failed request moves the SDK's api URL onto a spare URL. Each test configures the
 * SDK through initSdk with key/value pairs and sends requests with SHttpUtils.request. It then
 * waits with await for a Recorder call or a server path, and reads the state kept in SDataCenter.
 */
package com.s.core.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.s.core.SdkTestBase;
import com.s.core.common.SDataCenter;
import com.s.core.notification.SNotificationCenter;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SRequestTest extends SdkTestBase {

    @Test
    public void failureSwitchesToTheSpareUrlWhichIsReportedAfterItsFirstSuccess() throws Exception {
        String spare = server.url() + "api/";
        initSdk("apiURL", closedUrl(), "spareURLs", spare, "useSpareURL", true);
        List<Object> posted = new ArrayList<>();
        SNotificationCenter.getInstance().addObserver("spare_url_changed", (name, data) -> posted.add(data));

        Recorder failed = new Recorder();
        SHttpUtils.request(app, 2, "login", Collections.singletonMap("a", "1"), failed);
        await(() -> failed.calls > 0);
        assertEquals(spare, SDataCenter.getInstance().getApiURL());
        // Exactly one spare_url_changed notification, with data 0, is posted for the switch.
        assertEquals(Collections.singletonList(0), posted);
        assertTrue(SDataCenter.getInstance().isApiUrlChanged());

        Recorder succeeded = new Recorder();
        SHttpUtils.request(app, 2, "login", Collections.singletonMap("a", "1"), succeeded);
        // The success on the spare must be followed by a report to game/network/sy whose url param
        // is the spare, and that report clears the changed flag.
        await(() -> "/api/game/network/sy".equals(server.lastPath));
        assertEquals(spare, server.lastParams.get("url"));
        assertFalse(SDataCenter.getInstance().isApiUrlChanged());
    }

    @Test
    public void failuresOutsideTheApiUrlOrWithSparesUsedUpSwitchNothing() throws Exception {
        String api = closedUrl();
        initSdk("apiURL", api, "spareURLs", server.url() + "api/", "useSpareURL", true);
        Recorder outside = new Recorder();
        // A failure at a URL outside the api URL must leave the spare index at 0.
        SHttpUtils.request(app, 1, closedUrl() + "other", outside, false);
        await(() -> outside.calls > 0);
        assertEquals(0, SDataCenter.getInstance().getSpareURLIndex());

        // There is only one spare, so index 1 counts as spares used up: the next failure keeps the
        // api URL and leaves the flag false.
        SDataCenter.getInstance().setSpareURLIndex(1);
        Recorder underApi = new Recorder();
        SHttpUtils.request(app, 2, "login", Collections.singletonMap("a", "1"), underApi);
        await(() -> underApi.calls > 0);
        assertEquals(api, SDataCenter.getInstance().getApiURL());
        assertEquals(1, SDataCenter.getInstance().getSpareURLIndex());
        assertFalse(SDataCenter.getInstance().isApiUrlChanged());
    }
}
