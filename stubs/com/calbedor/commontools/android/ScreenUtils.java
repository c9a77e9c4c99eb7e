package com.calbedor.commontools.android;

import android.content.Context;

/** Stand-in for the host app's common-tools screen helper (stubs/, not the real library): from the DisplayMetrics. */
public class ScreenUtils {
    public static int dpToPxInt(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
