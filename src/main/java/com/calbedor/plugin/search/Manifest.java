/*
 * Holds the plugin's custom location-service permission name as a compile-time string constant.
 */
package com.calbedor.plugin.search;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String baidulocation = "android.permission.BAIDU_LOCATION_SERVICE.autohome.baidulocation";
    }
}
