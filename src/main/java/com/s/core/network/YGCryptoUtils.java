/*
 * Provides both ends of the request encryption. encryptParams returns a map whose "request_params"
 * entry holds the two fields to send, and whose "private_key" entry holds the Base64 AES key. The
 * caller must keep that key and later pass the encrypted response together with it to
 * decryptResponse.
 */
package com.s.core.network;

import android.util.Base64;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求加密：每个请求一把随机 AES 密钥（AES/GCM），参数 JSON 用它加密，密钥用服务端 RSA 公钥
 * （X.509，Base64）包裹。发送 data（Base64 的 IV + 密文）与 key（包裹后的密钥）；
 * 服务端用同一把 AES 密钥加密返回。
 */
public final class YGCryptoUtils {
    private static final String AES = "AES/GCM/NoPadding";
    private static final String RSA = "RSA/ECB/PKCS1Padding";
    private static final int IV_LENGTH = 12;

    public static Map<String, Object> encryptParams(Map<String, String> params, String serverPublicKey) throws Exception {
        KeyGenerator generator = KeyGenerator.getInstance("AES");
        // A 256-bit AES key is generated on every call, so no key is shared between requests.
        generator.init(256);
        SecretKey key = generator.generateKey();

        // A fresh random 12-byte IV on each call; GCM needs an IV that is unique per key.
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        Cipher aes = Cipher.getInstance(AES);
        // The 128-bit tag is appended to the ciphertext, so the ciphertext is 16 bytes longer than
        // the JSON.
        aes.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, iv));
        byte[] cipherText = aes.doFinal(new JSONObject(params).toString().getBytes(StandardCharsets.UTF_8));
        // The body is the 12-byte IV followed by the ciphertext. For example, 20 bytes of JSON
        // give 12 + 36 = 48 bytes, which encode to 64 Base64 characters.
        byte[] body = Arrays.copyOf(iv, IV_LENGTH + cipherText.length);
        System.arraycopy(cipherText, 0, body, IV_LENGTH, cipherText.length);

        PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(serverPublicKey, Base64.DEFAULT)));
        Cipher rsa = Cipher.getInstance(RSA);
        rsa.init(Cipher.ENCRYPT_MODE, publicKey);

        Map<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("data", Base64.encodeToString(body, Base64.NO_WRAP));
        // The raw AES key is encrypted with the RSA public key using PKCS#1 padding, and the
        // result is as long as the RSA modulus.
        requestParams.put("key", Base64.encodeToString(rsa.doFinal(key.getEncoded()), Base64.NO_WRAP));

        Map<String, Object> result = new HashMap<String, Object>();
        result.put("request_params", requestParams);
        // Despite its name, this entry holds the symmetric AES key, not an RSA private key.
        result.put("private_key", Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP));
        return result;
    }

    /** 解密返回；不是用该密钥加密的内容会抛出异常 */
    public static String decryptResponse(String response, String privateKey) throws Exception {
        byte[] body = Base64.decode(response, Base64.DEFAULT);
        Cipher aes = Cipher.getInstance(AES);
        // The IV is read from the first 12 bytes and the rest is decrypted. A wrong key or altered
        // data fails the tag check and throws, and a body shorter than 12 bytes also throws.
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Base64.decode(privateKey, Base64.DEFAULT), "AES"), new GCMParameterSpec(128, body, 0, IV_LENGTH));
        return new String(aes.doFinal(body, IV_LENGTH, body.length - IV_LENGTH), StandardCharsets.UTF_8);
    }
}
