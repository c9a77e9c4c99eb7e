package com.baidu.mapapi;

import android.content.Context;
import android.util.Log;

/**
 * Plain stand-in for the map SDK's initializer (stubs/, not the real library; the SDK needs
 * native libraries): keeps the context it was given in a public static field.
 */
public class SDKInitializer {
    public static Context context;

    public static void initialize(Context context) {
        SDKInitializer.context = context;
        Log.i("SDKInitializer", "initialize " + context);
    }
}
