package com.calbedor.business.permission;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

/**
 * Stand-in for the host app's "open the app's settings" request (stubs/, not the real library):
 * start() opens this app's details page in the system settings, then calls the comeback action
 * right away (the stand-in does not wait for the user to return).
 */
public class Setting {
    private final Context context;
    private Action comeback;

    Setting(Context context) {
        this.context = context;
    }

    public Setting onComeback(Action action) {
        this.comeback = action;
        return this;
    }

    public void start() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("Setting", "no settings page", e);
        }
        if (comeback != null) {
            comeback.onAction();
        }
    }

    public interface Action {
        void onAction();
    }
}
