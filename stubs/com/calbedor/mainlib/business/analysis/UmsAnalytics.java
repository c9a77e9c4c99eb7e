package com.calbedor.mainlib.business.analysis;

import android.util.Log;

import com.calbedor.mainlib.common.user.User;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.DeviceHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host app's analytics SDK (stubs/, not the real library): records every event
 * (name, click or show, a copy of its params) in the public static list events and logs it.
 */
public class UmsAnalytics {
    private static final String TAG = "UmsAnalytics";

    /** One posted event; show is true for postEventWithShowParams. */
    public static class Event {
        public final String name;
        public final boolean show;
        public final Map<String, String> params;

        Event(String name, boolean show, Map<String, String> params) {
            this.name = name;
            this.show = show;
            this.params = params;
        }

        @Override
        public String toString() {
            return (show ? "show " : "click ") + name + " " + params;
        }
    }

    public static final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());

    public static String getDeviceID() {
        return DeviceHelper.getIMEI();
    }

    /** The signed-in user's id, 0 when nobody is signed in. */
    public static int getUserId() {
        User user = UserHelper.getUser();
        return user == null ? 0 : user.getUserId();
    }

    public static void postEventWithParams(String eventId, UmsParams params) {
        record(eventId, false, params);
    }

    public static void postEventWithShowParams(String eventId, UmsParams params) {
        record(eventId, true, params);
    }

    private static void record(String eventId, boolean show, UmsParams params) {
        Map<String, String> copy = new LinkedHashMap<String, String>();
        if (params != null) {
            copy.putAll(params.params);
        }
        Event event = new Event(eventId, show, copy);
        events.add(event);
        Log.i(TAG, event.toString());
    }
}
