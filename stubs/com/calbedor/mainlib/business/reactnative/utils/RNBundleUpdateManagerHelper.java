/** Stand-in for the host app's RN bundle update set-up (stubs/, not the real library). */
package com.calbedor.mainlib.business.reactnative.utils;

import android.content.Context;

import com.calbedor.business.rnupdate.manager.RNBundleUpdateManager;

public class RNBundleUpdateManagerHelper {

    public static boolean initialized;

    public static void init(Context context) {
        RNBundleUpdateManager.getInstance();
        initialized = true;
    }
}
