package com.calbedor.commonlib.tools;

import android.util.Log;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the host app's 3DES helper (stubs/, not the real library): DESede/ECB/PKCS5Padding
 * with the 24-character key from the system property des3.key (a fixed test key when unset).
 */
public class DES3Utils {
    private static final String DEFAULT_TEST_KEY = "stubs-test-des3-key-0123";

    /** The encrypted bytes, or null when encryption fails. */
    public static byte[] encryptMode(byte[] src) {
        try {
            String key = System.getProperty("des3.key", DEFAULT_TEST_KEY);
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "DESede"));
            return cipher.doFinal(src);
        } catch (Exception e) {
            Log.e("DES3Utils", "encrypt failed", e);
            return null;
        }
    }
}
