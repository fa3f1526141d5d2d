/*
 * Checks the encrypted request path, with the test server's public key set as serverPublicKey. The
 * request must arrive as just data and key params, which the server reads back to the original
 * params. The SDK must then decrypt the answer, and a plain answer to an encrypted request must
 * fail.
 */
package com.s.core.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.s.core.SdkTestBase;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Collections;

public class YGCryptoUtilsTest extends SdkTestBase {

    @Test
    public void encryptedRequestIsReadByTheServerAndItsAnswerDecrypted() throws Exception {
        initSdk("serverPublicKey", server.publicKey());
        Recorder recorder = new Recorder();
        SHttpUtils.request(app, 2, "order", Collections.singletonMap("productId", "p9"), recorder);
        await(() -> recorder.calls > 0);

        assertEquals(2, server.lastWireParams.size());
        assertTrue(server.lastWireParams.containsKey("data") && server.lastWireParams.containsKey("key"));
        assertEquals("p9", server.lastParams.get("productId"));
        JSONObject answer = new JSONObject(recorder.body);
        assertEquals(0, answer.getInt("code"));
        assertTrue(answer.getJSONObject("data").getString("orderno").startsWith("p9-"));
    }

    @Test
    public void plainAnswerToAnEncryptedRequestIsAnError() throws Exception {
        initSdk("serverPublicKey", server.publicKey());
        // Makes the server answer in plain text even though the request came encrypted.
        server.encryptAnswers = false;
        Recorder recorder = new Recorder();
        SHttpUtils.request(app, 2, "login", Collections.singletonMap("a", "1"), recorder);
        await(() -> recorder.calls > 0);
        assertNull(recorder.body);
        assertEquals(-1003, recorder.errorCode);
    }
}
