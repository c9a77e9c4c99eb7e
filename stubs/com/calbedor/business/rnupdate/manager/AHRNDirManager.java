/** Stand-in for the host app's RN bundle directory (stubs/, not the real library): versions from the bundle list. */
package com.calbedor.business.rnupdate.manager;

public class AHRNDirManager {

    /** The version of the module's bundle in the list, or "" when there is none. */
    public static String getModuleVersion(String moduleName) {
        if (moduleName == null) {
            return "";
        }
        String version = RNBundleUpdateManager.getInstance().bundles.get(moduleName);
        return version == null ? "" : version;
    }
}
