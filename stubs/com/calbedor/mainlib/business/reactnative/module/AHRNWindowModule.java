/** Stand-in for the host app's RN window module (stubs/, not the real library): screen size for launch options. */
package com.calbedor.mainlib.business.reactnative.module;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;

public class AHRNWindowModule {

    public static class ScreenConfigHelper {
        /** Keys: "width" and "height" (int, pixels), "density" (float). */
        public static Bundle getScreenConfigBundle(Context context) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            Bundle bundle = new Bundle();
            bundle.putInt("width", metrics.widthPixels);
            bundle.putInt("height", metrics.heightPixels);
            bundle.putFloat("density", metrics.density);
            return bundle;
        }
    }
}
