package com.calbedor.mainlib.business.cardbox.operate.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.calbedor.mainlib.common.util.IntentHelper;

/**
 * Stand-in for the host app's scheme router (stubs/, not the real library): a scheme is opened
 * with an ACTION_VIEW intent; the answer is true when an activity was started, false for empty
 * text or when nothing handles the scheme.
 */
public class SchemeUtil {
    /** Set by the search page while it was opened from a forum. */
    public static boolean isSourceFromClub;

    public static boolean jumpToSchemeV2(Activity activity, String scheme) {
        return jumpToScheme(activity, scheme);
    }

    public static boolean jumpToScheme(Context context, String scheme) {
        if (context == null || TextUtils.isEmpty(scheme)) {
            return false;
        }
        try {
            IntentHelper.startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(scheme)));
            return true;
        } catch (ActivityNotFoundException e) {
            Log.w("SchemeUtil", "no activity for " + scheme, e);
            return false;
        }
    }
}
