package com.calbedor.mainlib.business.cardbox.operate.util;

import android.util.Log;

/** Stand-in for the host app's card-box log helper (stubs/, not the real library): forwards to android.util.Log. */
public class LogUtil {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
