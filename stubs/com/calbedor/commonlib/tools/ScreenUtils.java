package com.calbedor.commonlib.tools;

import android.content.Context;

/** Stand-in for the host app's screen helper (stubs/, not the real library): from the DisplayMetrics. */
public class ScreenUtils {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
