/** Stand-in for the host app's RN instance pool (stubs/, not the real library): keeps a retain count per instance. */
package com.calbedor.common.reactnative.preload.manager;

import com.facebook.react.ReactInstanceManager;

import java.util.HashMap;
import java.util.Map;

public class AHRNInstanceManager {

    private static final AHRNInstanceManager INSTANCE = new AHRNInstanceManager();

    /** Retain count per instance; an instance leaves the map when its count reaches 0. */
    public final Map<ReactInstanceManager, Integer> retainCounts = new HashMap<>();

    public static AHRNInstanceManager getInstance() {
        return INSTANCE;
    }

    public synchronized void increaseInstanceRetainCount(ReactInstanceManager manager) {
        if (manager == null) {
            return;
        }
        Integer count = retainCounts.get(manager);
        retainCounts.put(manager, count == null ? 1 : count + 1);
    }

    public synchronized void decreaseInstanceRetainCount(ReactInstanceManager manager) {
        Integer count = retainCounts.get(manager);
        if (count == null) {
            return;
        }
        if (count <= 1) {
            retainCounts.remove(manager);
        } else {
            retainCounts.put(manager, count - 1);
        }
    }
}
