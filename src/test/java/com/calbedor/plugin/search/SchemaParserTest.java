/*
 * Checks how SchemaParser dispatches phone and live-show links from a search activity that is
 * opened before each test. parse() runs the parser, settles, and returns the next started
 * activity, or null if nothing was started. A phone link shows a confirmation dialog, with
 * behaviour that depends on the call-permission state. A live-show link opens only when the shadow
 * activity manager reports this package at foreground importance.
 */
package com.calbedor.plugin.search;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.calbedor.plugin.search.ui.activity.SearchActivity;
import com.calbedor.plugin.search.util.SchemaParser;
import com.calbedor.plugin.search.view.SearchWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import static android.Manifest.permission.CALL_PHONE;
import static com.calbedor.plugin.search.BridgeTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SchemaParserTest extends SearchTestSupport {
    private SearchActivity a;

    @Before
    public void openPage() {
        a = open("autohomeinside://search").get();
    }

    /**
     * Returns null when the parser started nothing.
     */
    private Intent parse(String scheme) {
        SchemaParser.parse(a, scheme);
        settle();
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Replaces the shadow process list with a single entry for this package at the given
     * importance.
     */
    private void foreground(int importance) {
        RunningAppProcessInfo p = new RunningAppProcessInfo(a.getPackageName(), 1, null);
        p.importance = importance;
        shadowOf((ActivityManager) a.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(p));
    }

    @Test
    public void telWithPermissionConfirmsThenCalls() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CALL_PHONE);
        SearchWebView h = a.findViewById(R.id.fragment_search_history_web_view);
        // Going through the history web view's nativepage bridge returns code 0 but only shows the
        // dialog; the call intent starts only after tapping the call button.
        assertEquals(0, json(h, "nativepage", "{\"url\":\"tel:10086\"}").getInt("returncode"));
        assertNotNull(inDialog("10086"));
        assertNull(shadowOf(a).getNextStartedActivity());
        tap("呼叫");
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL + " tel:10086", call.getAction() + " " + call.getDataString());
    }

    @Test
    public void telDeniedAsksForSettingsOnlyWhenAlwaysDenied() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(CALL_PHONE);
        // While a rationale may be shown, a denied call starts nothing and shows no dialog; only
        // with the rationale off does the settings prompt appear.
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(CALL_PHONE, true);
        assertNull(parse("tel:10086"));
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(CALL_PHONE, false);
        parse("tel:10086");
        assertNotNull(inDialog("为了您使用拨打电话功能请您请开启电话权限"));
        tap("同意");
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + a.getPackageName(), settings.getDataString());
        // Cancelling the prompt instead finishes the activity.
        parse("tel:10086");
        tap("取消");
        assertTrue(a.isFinishing());
    }

    @Test
    public void liveshowOpensOnlyInForeground() {
        String live = "autohome://LiveShow/room?id=1";
        foreground(RunningAppProcessInfo.IMPORTANCE_CACHED);
        // In the background, parse returns false and starts nothing.
        assertFalse(SchemaParser.parse(a, live));
        assertNull(shadowOf(a).getNextStartedActivity());
        foreground(RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        assertEquals(Uri.parse(live), parse(live).getData());
    }
}
