package com.calbedor.mainlib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.calbedor.framework.core.PluginContext;

/** Stand-in for the host app's main-library network helper (stubs/, not the real library): reads ConnectivityManager. */
public class NetUtil {
    /** True when the active network is a connected Wi-Fi network. */
    public static boolean isWifi() {
        Context context = PluginContext.getInstance().getContext();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
