/**
 * Stand-in for the host app's RN bundle update manager (stubs/, not the real library). The bundles
 * shipped with the app are listed in bundles.json beside this class; getOrInstallBundleInfo installs
 * from that list and answers synchronously on the caller's thread.
 */
package com.calbedor.business.rnupdate.manager;

import com.calbedor.business.rnupdate.listener.IRNBundleInstallListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class RNBundleUpdateManager {

    /** Answered when the module is not in the bundle list. */
    static final int ERROR_BUNDLE_NOT_FOUND = 147404;

    private static final String BUNDLE_LIST = "com/calbedor/business/rnupdate/manager/bundles.json";
    private static RNBundleUpdateManager instance;

    /** Module name to version, as shipped (bundles.json). */
    public final Map<String, String> bundles = new LinkedHashMap<>();
    /** Module name to version, for each bundle installed so far. */
    public final Map<String, String> installed = new HashMap<>();

    public static synchronized RNBundleUpdateManager getInstance() {
        if (instance == null) {
            instance = new RNBundleUpdateManager();
        }
        return instance;
    }

    private RNBundleUpdateManager() {
        try (InputStream in = RNBundleUpdateManager.class.getClassLoader().getResourceAsStream(BUNDLE_LIST)) {
            if (in == null) {
                throw new IllegalStateException("missing " + BUNDLE_LIST);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            JSONArray list = new JSONObject(out.toString("UTF-8")).getJSONArray("bundles");
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                bundles.put(item.getString("module"), item.getString("version"));
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + BUNDLE_LIST, e);
        }
    }

    public void getOrInstallBundleInfo(String moduleName, IRNBundleInstallListener listener) {
        if (listener == null) {
            return;
        }
        String version;
        synchronized (this) {
            version = moduleName == null ? null : bundles.get(moduleName);
            if (version != null) {
                installed.put(moduleName, version);
            }
        }
        if (version != null) {
            listener.onBundleInstall(moduleName, version);
        } else {
            listener.onError(moduleName, ERROR_BUNDLE_NOT_FOUND, "RN bundle not found: " + moduleName);
        }
        listener.complete();
    }
}
