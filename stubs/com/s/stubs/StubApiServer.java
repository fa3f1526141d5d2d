/*
 * Stand-in for the SDK's API server, which can't be had here. Listens on 127.0.0.1, reads the
 * params of GET and POST (decrypting them with its own RSA key pair when they come encrypted),
 * checks stoken as SHttpUtils.send computes it and answers {"code", "msg", "data"}: "order" gets a
 * new order number, any other api code 0. A test's own call may set the next answer for an api.
 */
package com.s.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class StubApiServer {
    private final HttpServer server;
    private final String project;
    private final KeyPair keyPair;
    private final Map<String, String> nextAnswers = new HashMap<>();
    private final AtomicInteger orders = new AtomicInteger();

    /** What was received last: the path, the params as sent and as read. */
    public volatile String lastPath;
    public volatile Map<String, String> lastWireParams;
    public volatile Map<String, String> lastParams;
    /** Whether an answer to an encrypted request is encrypted too. */
    public volatile boolean encryptAnswers = true;

    public StubApiServer(int port, String project) throws Exception {
        this.project = project;
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        keyPair = generator.generateKeyPair();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public String publicKey() {
        return Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded());
    }

    public synchronized void setNextAnswer(String api, String json) {
        nextAnswers.put(api, json);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body;
        try {
            body = answer(exchange);
        } catch (Exception e) {
            body = "{\"code\":10002,\"msg\":\"bad request\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String answer(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        String query = "GET".equals(exchange.getRequestMethod()) ? exchange.getRequestURI().getRawQuery()
                : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> params = parseForm(query);
        lastPath = path;
        lastWireParams = params;
        byte[] key = null;
        if (params.containsKey("key") && params.containsKey("data")) {
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
            key = rsa.doFinal(Base64.getDecoder().decode(params.get("key")));
            byte[] data = Base64.getDecoder().decode(params.get("data"));
            JSONObject json = new JSONObject(new String(aes(Cipher.DECRYPT_MODE, key, Arrays.copyOf(data, 12),
                    Arrays.copyOfRange(data, 12, data.length)), StandardCharsets.UTF_8));
            params = new TreeMap<>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String name = keys.next();
                params.put(name, json.isNull(name) ? null : json.getString(name));
            }
        }
        lastParams = params;

        String answer = answerFor(path, params);
        if (key == null || !encryptAnswers) {
            return answer;
        }
        byte[] iv = new byte[12];
        new SecureRandom().nextBytes(iv);
        byte[] cipherText = aes(Cipher.ENCRYPT_MODE, key, iv, answer.getBytes(StandardCharsets.UTF_8));
        byte[] out = Arrays.copyOf(iv, 12 + cipherText.length);
        System.arraycopy(cipherText, 0, out, 12, cipherText.length);
        return Base64.getEncoder().encodeToString(out);
    }

    private String answerFor(String path, Map<String, String> params) throws Exception {
        if (!verifyToken(params)) {
            return new JSONObject().put("code", 10001).put("msg", "stoken mismatch").toString();
        }
        String[] segments = path.split("/");
        String api = "";
        for (int i = 0; i + 1 < segments.length; i++) {
            if (segments[i].equals(project)) {
                api = segments[i + 1];
            }
        }
        synchronized (this) {
            String next = nextAnswers.remove(api);
            if (next != null) {
                return next;
            }
        }
        JSONObject data = new JSONObject();
        if ("order".equals(api)) {
            data.put("orderno", params.get("productId") + "-" + params.get("stime") + "-" + orders.incrementAndGet());
        }
        return new JSONObject().put("code", 0).put("msg", "ok").put("data", data).toString();
    }

    /** stoken = md5(k=v&... of the non-empty params but stoken and channel + md5(project + stime)) */
    private boolean verifyToken(Map<String, String> params) throws Exception {
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            String name = entry.getKey();
            if (!name.equals("stoken") && !name.equals("channel") && entry.getValue() != null && !entry.getValue().isEmpty()) {
                signed.append(signed.length() > 0 ? "&" : "").append(name).append('=').append(entry.getValue());
            }
        }
        String stime = params.get("stime");
        return stime != null && md5(signed + md5(project + stime)).equals(params.get("stoken"));
    }

    private static byte[] aes(int mode, byte[] key, byte[] iv, byte[] input) throws Exception {
        Cipher aes = Cipher.getInstance("AES/GCM/NoPadding");
        aes.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
        return aes.doFinal(input);
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> params = new TreeMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return params;
    }
}
