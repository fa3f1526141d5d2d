/*
 * Feeds hand-written JSON answers to the platform entity constructors and checks the fields they
 * fill, including defaults when keys are missing. SLoginVerify also writes the screenshot flag to
 * SDataCenter and posts SCREEN_SHOT_NOTIFICATION, so the tests that build it call initSdk first.
 * The last test turns SPayInfo, SRoleInfo and SUser back into string maps through getPropertys.
 */
package com.s.plugin.platform.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.s.core.SdkTestBase;
import com.s.core.common.SDataCenter;
import com.s.core.entity.SHttpEntityBase;
import com.s.core.notification.SNotificationCenter;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EntitiesTest extends SdkTestBase {

    @Test
    public void loginVerifyReadsUserSdkActivateAndScreenshotPermission() {
        initSdk();
        List<Object> posted = new ArrayList<>();
        SNotificationCenter.getInstance().addObserver("SCREEN_SHOT_NOTIFICATION", (name, data) -> posted.add(data));
        // This is a full code 0 answer: user, sdk info and activate are read from data.
        // screen_shot_enable 1 turns screenshots on and is posted as 1.
        SLoginVerify verify = new SLoginVerify("{\"code\":0,\"msg\":\"ok\",\"data\":{\"uid\":\"u1\",\"puid\":\"p1\","
                + "\"pfid\":3,\"token\":\"t\",\"screen_shot_enable\":1,\"sdk\":{\"k\":\"v\"},"
                + "\"activate\":{\"status\":1,\"title\":\"T\",\"message\":\"M\"}}}");
        assertEquals("u1", verify.user.userId);
        assertEquals(3, verify.user.platformId);
        assertEquals("v", verify.sdkInfo.optString("k"));
        assertEquals("M", verify.activate.message);
        // okBtnText and title are not in the JSON, so these are defaults the entity fills in.
        assertEquals("OK", verify.activate.okBtnText);
        assertEquals("提示", verify.title);
        assertTrue(SDataCenter.getInstance().isScreenShotEnabled());
        assertEquals(1, posted.get(0));

        // Without token no user is built, a top-level title is still read, and the screenshot flag
        // falls back to off.
        SLoginVerify missingToken = new SLoginVerify("{\"code\":0,\"title\":\"X\",\"data\":{\"uid\":\"u1\",\"puid\":\"p1\",\"pfid\":3}}");
        assertNull(missingToken.user);
        assertEquals("X", missingToken.title);
        assertFalse(SDataCenter.getInstance().isScreenShotEnabled());
    }

    @Test
    public void loginVerifyReadsUpdateAndPlatformProtect() {
        initSdk();
        // Code 30002 carries update info at the top level, and "a|b" becomes "a\nb", so | marks a
        // line break.
        SLoginVerify update = new SLoginVerify("{\"code\":30002,\"msg\":\"a|b\",\"is_update_by_self\":1,\"open_type\":2,"
                + "\"vcode\":7,\"vname\":\"1.7\",\"updateurl\":\"u\",\"isforce\":1}");
        assertEquals("a\nb", update.appUpdateInfo.message);
        assertEquals(7, update.appUpdateInfo.versionCode);
        assertTrue(update.appUpdateInfo.isForce && update.isUpdateBySelf);
        assertNull(update.user);

        // Code 40000 fills platformProtect instead of update info, and popout_type 1 reads as
        // true.
        SLoginVerify protect = new SLoginVerify("{\"code\":40000,\"popout_type\":1,\"cancel_act\":2,\"dl_url\":\"d\"}");
        assertTrue(protect.platformProtect.popOutType);
        assertEquals("d", protect.platformProtect.dlUrl);
        assertNull(protect.appUpdateInfo);
    }

    @Test
    public void payOrderReadsOrderFreePayAndWebPay() {
        SPayOrder order = new SPayOrder("{\"code\":0,\"data\":{\"orderno\":\"o1\",\"isFreePay\":\"1\",\"freePayCount\":\"2\","
                + "\"sdk\":{\"use_web_pay\":1,\"web_pay_url\":\"w\"}}}");
        assertEquals("o1", order.orderNo);
        assertTrue(order.isFreePay);
        assertEquals("2", order.freePayCount);
        assertTrue(order.useWebPay);
        assertEquals("w", order.webPayUrl);

        // isFreePay counts only the string "1" as true; "true" gives false.
        assertFalse(new SPayOrder("{\"code\":0,\"data\":{\"orderno\":\"o1\",\"isFreePay\":\"true\"}}").isFreePay);
        // With no orderno the order is no success and isFreePay stays null, even though it is "1".
        SPayOrder noNumber = new SPayOrder("{\"code\":0,\"data\":{\"isFreePay\":\"1\"}}");
        assertNull(noNumber.orderNo);
        assertNull(noNumber.isFreePay);
        assertFalse(noNumber.success);
    }

    @Test
    public void roleUploadKeepsSdkInfoOnlyOnSuccess() {
        assertEquals("s", new SRoleUploadResponse("{\"code\":0,\"data\":{\"sdk\":{\"sign\":\"s\"}}}").sdkInfo.optString("sign"));
        assertNull(new SRoleUploadResponse("{\"code\":1,\"data\":{\"sdk\":{\"sign\":\"s\"}}}").sdkInfo);
    }

    @Test
    public void answerThatIsNoJsonIsNoSuccess() {
        // A body that is not JSON gives success false and a null json instead of throwing.
        SHttpEntityBase entity = new SPayOrder("<html>busy</html>");
        assertFalse(entity.success);
        assertNull(entity.json);
        assertTrue(new SHttpEntityBase("{\"code\":0}").success);
    }

    @Test
    public void roleAndPayInfoRoundTripAndUserLeavesOutUnsetKeys() {
        Map<String, String> info = new HashMap<>();
        info.put("roleId", "r");
        info.put("roleLevel", "5");
        info.put("roleVipLevel", "1");
        info.put("balance", "2.5");
        info.put("isNewRole", "1");
        info.put("productId", "p");
        info.put("productPrice", "6.0");
        info.put("productCount", "1");
        info.put("productType", "0");
        info.put("coinRate", "10");
        // SPayInfo turns isNewRole "1" into "true" and adds orderType "0", which the input map
        // never held.
        Map<String, String> back = new SPayInfo(info).getPropertys();
        assertEquals("5", back.get("roleLevel"));
        assertEquals("true", back.get("isNewRole"));
        assertEquals("6.0", back.get("productPrice"));
        assertEquals("0", back.get("orderType"));
        assertEquals("r", new SRoleInfo(info).getPropertys().get("roleId"));

        SUser user = new SUser();
        // A groupId of -1, an unset mdid and an unset jwt are all left out of the map; once set,
        // they appear as strings.
        user.groupId = -1;
        Map<String, String> props = user.getPropertys();
        assertFalse(props.containsKey("groupId") || props.containsKey("mdid") || props.containsKey("jwt"));
        user.groupId = 4;
        user.jwt = "j";
        assertEquals("4", user.getPropertys().get("groupId"));
        assertEquals("j", user.getPropertys().get("jwt"));
    }
}
