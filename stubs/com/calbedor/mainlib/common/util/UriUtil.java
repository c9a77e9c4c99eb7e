package com.calbedor.mainlib.common.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/** Stand-in for the host app's URI helper (stubs/, not the real library). */
public class UriUtil {

    /** The host of the URI text, or null for empty text or a URI without host. */
    public static String getHost(String uri) {
        return TextUtils.isEmpty(uri) ? null : Uri.parse(uri).getHost();
    }

    /** The parsed URI, or null for empty text. */
    public static Uri createUri(String uri) {
        return TextUtils.isEmpty(uri) ? null : Uri.parse(uri);
    }

    /** Opens the URI with an ACTION_VIEW intent. */
    public static void startActivity(Activity activity, Uri uri) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
