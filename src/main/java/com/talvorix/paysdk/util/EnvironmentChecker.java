package com.talvorix.paysdk.util;

import android.content.Context;
import android.provider.Settings;
import android.util.Base64;

import com.talvorix.paysdk.net.request.Request2;

import java.io.File;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The pay environment of the H5 pay and auth pages: the server of each pay mode (0 live, 1 test,
 * 2 development), the check for an unsafe (rooted) device, and the request encryption. An
 * encrypted request carries its request id in the "request-id" header and the JSON as "post_data",
 * AES-encrypted with the key that sign() derives from the mode and the request id; the reply comes
 * back encrypted with the same key.
 */
public final class EnvironmentChecker {

    private static final String[] HOSTS = {
            "https://openapi.lemapay.example", "https://openapi-test.lemapay.example",
            "https://openapi-dev.lemapay.example"};
    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su", "/vendor/bin/su",
            "/su/bin/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su"};

    private EnvironmentChecker() {
    }

    /** True on a rooted device (an su binary in one of the usual places). */
    public static boolean isEnvironmentUnsafe(Context context) {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /** Server of the pay mode; unknown modes use the live one. */
    private static String host(int payMode) {
        return payMode >= 0 && payMode < HOSTS.length ? HOSTS[payMode] : HOSTS[0];
    }

    /** Address that gives the H5 pay page for a signed order. */
    public static String getPayUrl(int payMode) {
        return host(payMode) + "/sdk/pay/h5url";
    }

    /** Address that gives the H5 authorization page. */
    public static String getAuthUrl(int payMode) {
        return host(payMode) + "/sdk/auth/h5url";
    }

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The key of one request: derived from the pay mode and the request id, 32 hex digits. */
    public static String sign(int payMode, String requestId) {
        return IdGenerator.generate(payMode + ":" + requestId);
    }

    /** Puts the JSON into the request as "post_data", encrypted with the key when encode is set. */
    public static void send(boolean encode, String signature, String requestId, Request2 request, String json) {
        request.addHeader("request-id", requestId);
        request.addParam("post_data", encode ? encrypt(signature, json) : json);
    }

    /** The reply as text; when decode is set, the encrypted reply decrypted with the key. */
    public static String decrypt(boolean decode, String signature, String data) {
        if (!decode || data == null) {
            return data;
        }
        try {
            byte[] plain = cipher(Cipher.DECRYPT_MODE, signature).doFinal(Base64.decode(data, Base64.NO_WRAP));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Not an encrypted reply (e.g. a plain error message): given back as it came
            return data;
        }
    }

    private static String encrypt(String signature, String json) {
        try {
            byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, signature).doFinal(json.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("encrypt failed", e);
        }
    }

    /** AES/CBC with the first 16 digits of the key as the key and the last 16 as the IV. */
    private static Cipher cipher(int mode, String signature) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(signature.substring(0, 16).getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(signature.substring(16, 32).getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }
}
