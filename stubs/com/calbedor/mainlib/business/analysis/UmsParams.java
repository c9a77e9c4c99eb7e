package com.calbedor.mainlib.business.analysis;

import java.util.LinkedHashMap;

/**
 * Stand-in for the host app's analytics parameter set (stubs/, not the real library): keeps the
 * key/value pairs in insertion order.
 */
public class UmsParams {
    public final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

    public UmsParams() {
    }

    public void put(String key, String value, int index) {
        params.put(key, value);
    }

    public void put(String key, String value) {
        params.put(key, value);
    }

    @Override
    public String toString() {
        return params.toString();
    }
}
