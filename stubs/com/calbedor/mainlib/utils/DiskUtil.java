package com.calbedor.mainlib.utils;

import android.content.Context;
import android.os.Environment;

import com.calbedor.framework.core.PluginContext;

import java.io.File;

/**
 * Stand-in for the host app's storage-directory helper (stubs/, not the real library). The
 * returned directories are not created here, so they may not exist.
 */
public class DiskUtil {
    public static class SaveDir {
        /** External storage: Android/data/&lt;package&gt;/cache/vcloud. */
        public static File getSDCARDVcloudCache() {
            Context context = PluginContext.getInstance().getContext();
            return new File(Environment.getExternalStorageDirectory(),
                    "Android/data/" + context.getPackageName() + "/cache/vcloud");
        }

        /** The app's own cache dir: &lt;cacheDir&gt;/vcloud. */
        public static File getROOTVcloudCache() {
            return new File(PluginContext.getInstance().getContext().getCacheDir(), "vcloud");
        }
    }
}
