/*
 * Answers from each permission's current grant state, read with ContextCompat.checkSelfPermission,
 * and never requests a permission: with(context).runtime().permission(...) builds a Request whose
 * start() calls onGranted with every requested permission when none is denied, else onDenied with
 * only the denied ones. An action that was not set is skipped, and rationale() keeps nothing.
 */
package com.calbedor.business.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.calbedor.mainlib.common.permission.rationales.RuntimeRationale;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the host app's runtime-permission helper (stubs/, not the real library). A request
 * shows no system dialog: start() answers at once by each permission's real state
 * (ContextCompat.checkSelfPermission): all granted -> onGranted(all), else onDenied(the denied ones).
 */
public class AHPermission {

    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** True when a denied permission is one the activity would no longer explain (the user said "don't ask again"). */
    public static boolean hasAlwaysDeniedPermission(Context context, List<String> deniedPermissions) {
        if (!(context instanceof Activity)) {
            return false;
        }
        for (String permission : deniedPermissions) {
            if (!hasPermissions(context, permission)
                    && !ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission)) {
                return true;
            }
        }
        return false;
    }

    public static Options with(Context context) {
        return new Options(context);
    }

    public static class Options {
        private final Context context;

        Options(Context context) {
            this.context = context;
        }

        public Runtime runtime() {
            return new Runtime(context);
        }
    }

    public static class Runtime {
        private final Context context;

        Runtime(Context context) {
            this.context = context;
        }

        public Request permission(String... permissions) {
            return new Request(context, permissions);
        }

        public Setting setting() {
            return new Setting(context);
        }
    }

    public static class Request {
        private final Context context;
        private final String[] permissions;
        private Action<List<String>> granted;
        private Action<List<String>> denied;

        Request(Context context, String[] permissions) {
            this.context = context;
            this.permissions = permissions;
        }

        public Request rationale(RuntimeRationale rationale) {
            return this;
        }

        public Request onGranted(Action<List<String>> action) {
            this.granted = action;
            return this;
        }

        public Request onDenied(Action<List<String>> action) {
            this.denied = action;
            return this;
        }

        public void start() {
            List<String> deniedList = new ArrayList<String>();
            for (String permission : permissions) {
                if (!hasPermissions(context, permission)) {
                    deniedList.add(permission);
                }
            }
            if (deniedList.isEmpty()) {
                if (granted != null) {
                    granted.onAction(Arrays.asList(permissions));
                }
            } else if (denied != null) {
                denied.onAction(deniedList);
            }
        }
    }
}
