package com.calbedor.mainlib.common.util;

import java.security.MessageDigest;

/**
 * Stand-in for the host app's request signer (stubs/, not the real library): the lower-case MD5
 * hex of appKey + text + appKey, with appKey from the system property app.key ("" when unset).
 */
public class SignHelper {
    public static String getStringSign(String text) {
        String appKey = System.getProperty("app.key", "");
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((appKey + text + appKey).getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
