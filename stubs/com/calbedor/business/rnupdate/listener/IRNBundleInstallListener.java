/** Stand-in for the host app's RN bundle install callback (stubs/, not the real library). */
package com.calbedor.business.rnupdate.listener;

public interface IRNBundleInstallListener {
    void onBundleInstall(String moduleName, String version);

    void onError(String moduleName, int code, String message);

    /** Called last, after onBundleInstall or onError. */
    void complete();
}
