package com.calbedor.plugin.search;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.Button;

import com.baidu.mapapi.SDKInitializer;
import com.calbedor.ahcrashanalysis.tracer.VisitPathTracer;
import com.calbedor.mainlib.business.reactnative.utils.RNBundleUpdateManagerHelper;
import com.calbedor.net.AHNetConfigs;
import com.calbedor.plugin.search.ui.activity.SearchActivity;
import com.calbedor.plugin.search.ui.activity.TestActivity;
import com.calbedor.uianalysis.AHUIInjector;
import com.calbedor.webview.cache.WebViewCacheManager;
import com.calbedor.webview.config.WebViewConfig;

import org.aspectj.lang.JoinPoint;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J1 start-up and J2 test screen. The application is built lazily, after the debug flag is set. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartUpTest.DebuggingShadow.class)
public class StartUpTest {

    /** Records WebView.setWebContentsDebuggingEnabled, which Robolectric's own shadow drops. */
    @Implements(WebView.class)
    public static class DebuggingShadow extends ShadowWebView {
        /**
         * Null until setWebContentsDebuggingEnabled is called, so a start that never calls it
         * fails the equality check in start() instead of passing as false.
         */
        static Boolean debugging;

        @Implementation
        public static void setWebContentsDebuggingEnabled(boolean enabled) {
            debugging = enabled;
        }
    }

    @After
    public void clearFlag() {
        System.clearProperty("ahclient.debug");
    }

    /** Sets every stand-in opposite to what the start must leave, then starts the application. */
    private static Application start(boolean debug) {
        // Set before the first getApplication call below, which is the call that creates the
        // application under lazy loading.
        System.setProperty("ahclient.debug", String.valueOf(debug));
        AHNetConfigs net = AHNetConfigs.getInstance();
        net.debugLog = net.runtimeLog = net.fileLog = !debug;
        net.httpDNSEnable = net.reverseProxyEnable = net.antiHijackEnable = true;
        // The chained assignment clears both contexts, so the assertSame checks below show the
        // start passed this very application to each.
        net.context = SDKInitializer.context = null;
        RNBundleUpdateManagerHelper.initialized = false;
        WebViewCacheManager.getInstence().config = null;
        DebuggingShadow.debugging = null;
        // Under LazyLoad.ON this first call creates the application and runs its start.
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof SearchApplication);
        // ShadowLog keeps logs per tag; at least one line must have been logged under the MultiDex
        // tag during the start.
        assertFalse(ShadowLog.getLogsForTag("MultiDex").isEmpty());
        assertSame(app, net.context);
        assertSame(app, SDKInitializer.context);
        assertTrue(RNBundleUpdateManagerHelper.initialized);
        // Checked with both && and ||: for debug true the && line needs all three logs on, for
        // debug false the || line needs all three off, so the pair proves all three equal debug
        // either way.
        assertEquals(debug, net.debugLog && net.runtimeLog && net.fileLog);
        assertEquals(debug, net.debugLog || net.runtimeLog || net.fileLog);
        // The same pairing for the three network protections, which must all be the inverse of
        // debug.
        assertEquals(!debug, net.httpDNSEnable && net.reverseProxyEnable && net.antiHijackEnable);
        assertEquals(!debug, net.httpDNSEnable || net.reverseProxyEnable || net.antiHijackEnable);
        assertEquals(debug, DebuggingShadow.debugging);
        // In both modes the start must leave a WebView cache config with caching switched off.
        assertFalse(WebViewCacheManager.getInstence().config.mCacheEnable);
        return app;
    }

    @Test
    public void debugStartUsesSdCardCache() {
        File sd = new File(Environment.getExternalStorageDirectory(),
                "Android/data/com.calbedor.plugin.search/cache/vcloud");
        // mkdirs returns true only when it creates the folder, so it must not exist yet; it is
        // made before start(true), which must then pick it as the cache path.
        assertTrue(sd.mkdirs());
        start(true);
        assertEquals(sd.getAbsolutePath(), WebViewCacheManager.getInstence().config.mCachePath);
    }

    @Test
    public void releaseStartFallsBackToRootCache() {
        // No sd-card folder is made here, and release mode expects the cache as vcloud under the
        // app's own cache dir.
        Application app = start(false);
        WebViewConfig config = WebViewCacheManager.getInstence().config;
        assertEquals(new File(app.getCacheDir(), "vcloud").getAbsolutePath(), config.mCachePath);
    }

    @Test
    public void testScreenButtonsOpenSearchByDeepLink() {
        // The launch intent of this package must name TestActivity, so the test screen is the
        // launcher entry.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.calbedor.plugin.search");
        assertEquals(TestActivity.class.getName(), launch.getComponent().getClassName());
        TestActivity activity = Robolectric.buildActivity(TestActivity.class, launch).setup().get();

        // setup() ran onCreate, and the last join point the tracer stub recorded must be that
        // method execution, with the activity as both this and target.
        JoinPoint jp = last(VisitPathTracer.joinPoints);
        assertSame(activity, jp.getThis());
        assertSame(activity, jp.getTarget());
        assertEquals("method-execution", jp.getKind());
        assertEquals("void com.calbedor.plugin.search.ui.activity.TestActivity.onCreate(Bundle)",
                jp.getSignature().toString());
        // Both AHUIInjector stubs must have received the very same JoinPoint object as the tracer.
        assertSame(jp, last(AHUIInjector.joinPoints));
        assertSame(jp, last(com.calbedor.mainlib.business.memory.AHUIInjector.joinPoints));

        int[] ids = {R.id.test_main_btn01, R.id.test_main_btn02, R.id.test_main_btn03, R.id.test_main_btn04,
                R.id.test_main_btn05, R.id.test_main_btn06, R.id.test_main_btn07};
        // Each click must start one VIEW link to host search; only the fifth button (index 4) uses
        // the autohome scheme, the others autohomeinside, and both schemes must resolve to
        // SearchActivity.
        for (int i = 0; i < ids.length; i++) {
            Button button = activity.findViewById(ids[i]);
            assertTrue(button.isShown() && button.getText().length() > 0);
            button.performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(i == 4 ? "autohome" : "autohomeinside", intent.getData().getScheme());
            assertEquals("search", intent.getData().getHost());
            assertEquals(SearchActivity.class.getName(),
                    activity.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        }
        // Each pass popped one started intent; none left proves the seven clicks started exactly
        // seven activities.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static <T> T last(List<T> list) {
        // Checked first so an empty list fails as an assertion rather than with
        // IndexOutOfBoundsException.
        assertFalse(list.isEmpty());
        return list.get(list.size() - 1);
    }
}
