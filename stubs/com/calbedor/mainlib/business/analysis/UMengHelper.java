package com.calbedor.mainlib.business.analysis;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the host app's counting-event helper (stubs/, not the real library): records each
 * count as {eventId, label} in the public static list counts and logs it.
 */
public class UMengHelper {
    public static final List<String[]> counts = Collections.synchronizedList(new ArrayList<String[]>());

    public static void addUMengCount(String eventId, String label) {
        counts.add(new String[]{eventId, label});
        Log.i("UMengHelper", eventId + " " + label);
    }
}
