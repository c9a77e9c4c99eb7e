package com.calbedor.mainlib.business.sdk;

/**
 * Stand-in for the host app's A/B test SDK (stubs/, not the real library): the group for a key is
 * the system property "ab." + key (the key taken literally), null when unset.
 */
public class SdkUtil {
    public static String getSdkABVersionSync(String key) {
        return System.getProperty("ab." + key);
    }
}
