package com.calbedor.mainlib.business.analysis;

import java.util.LinkedHashMap;

/**
 * Stand-in for the host app's analytics parameter set (stubs/, not the real library): keeps the
 * key/value pairs in insertion order, and the slot index given with a pair (absent without one).
 */
public class UmsParams {
    public final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
    public final LinkedHashMap<String, Integer> indexes = new LinkedHashMap<String, Integer>();

    public UmsParams() {
    }

    public void put(String key, String value, int index) {
        params.put(key, value);
        indexes.put(key, index);
    }

    public void put(String key, String value) {
        params.put(key, value);
    }

    @Override
    public String toString() {
        return params.toString();
    }
}
