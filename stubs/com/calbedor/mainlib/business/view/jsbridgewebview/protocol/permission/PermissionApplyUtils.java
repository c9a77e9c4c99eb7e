package com.calbedor.mainlib.business.view.jsbridgewebview.protocol.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Process;

/**
 * Stand-in for the host app's page-permission helper (stubs/, not the real library): an
 * android.app.AlertDialog asks whether the page's host may use the permission. "拒绝" (negative
 * button) answers userPermissionDenied; "允许" (positive button) answers permissionGranted when the
 * app holds the permission, else permissionDenied. The dialog cannot be cancelled.
 */
public class PermissionApplyUtils {
    private static final PermissionApplyUtils INSTANCE = new PermissionApplyUtils();

    public static PermissionApplyUtils getInstance() {
        return INSTANCE;
    }

    public void handlePermission(final Activity activity, String host, String url, final String permission,
                                 final PermissionApplyActivity.PermissionListener listener) {
        String what = permission.contains("LOCATION") ? "位置信息" : permission;
        new AlertDialog.Builder(activity)
                .setMessage("“" + host + "”想要使用你的" + what + "，是否允许？")
                .setCancelable(false)
                .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (activity.checkPermission(permission, Process.myPid(), Process.myUid())
                                == PackageManager.PERMISSION_GRANTED) {
                            listener.permissionGranted(permission);
                        } else {
                            listener.permissionDenied(permission);
                        }
                    }
                })
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.userPermissionDenied(permission);
                    }
                })
                .show();
    }
}
