package com.calbedor.commontools.android;

import android.util.Log;

/** Stand-in for the host app's common-tools log helper (stubs/, not the real library): forwards to android.util.Log. */
public class LogUtils {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
