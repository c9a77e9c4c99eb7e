package com.calbedor.mainlib.business.view.jsbridgewebview.protocol.permission;

/**
 * Stand-in for the host app's page-permission screen (stubs/, not the real library): only the
 * listener its callers use.
 */
public class PermissionApplyActivity {

    public interface PermissionListener {
        void permissionGranted(String permission);

        void permissionDenied(String permission);

        void userPermissionDenied(String permission);
    }
}
