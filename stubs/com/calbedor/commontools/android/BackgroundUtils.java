package com.calbedor.commontools.android;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/** Stand-in for the host app's foreground check (stubs/, not the real library): ActivityManager's running processes. */
public class BackgroundUtils {
    /** True when the process named packageName runs with foreground importance. */
    public static boolean isForeground(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo p : processes) {
            if (p.processName.equals(packageName)) {
                return p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
