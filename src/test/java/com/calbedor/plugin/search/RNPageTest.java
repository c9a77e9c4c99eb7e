/*
 * Drives the React Native variant of the search activity under Robolectric. Each test sets the A/B
 * system property to group B, opens a search link, then inspects the root view, its instance
 * manager, the error layout, and the event manager's sent messages and registrations. rn() stores
 * the controller that the view helpers and teardown share. The @After method destroys the activity
 * if it is still alive and clears the property and the static sent-message list, so tests don't
 * see each other's state. Other helpers decode the newest native action, post RN events and pump
 * the main looper, count event listeners, and switch the shadow network on and off.
 */
package com.calbedor.plugin.search;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.ListView;

import com.calbedor.business.rnupdate.manager.RNBundleUpdateManager;
import com.calbedor.common.reactnative.preload.manager.AHRNInstanceManager;
import com.calbedor.mainlib.business.reactnative.module.event.AHRNEventManger;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.plugin.search.ui.activity.SearchActivity;
import com.calbedor.plugin.search.view.MyAHReactRootView;
import com.facebook.react.ReactInstanceManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RNPageTest extends SearchTestSupport {
    /**
     * System property key that selects the page variant; setup writes "B" to it before any
     * activity is opened.
     */
    private static final String AB = "ab.search_ container_switch";
    /**
     * Event names counted by listeners(), in this order; tests index into it, so [0] is the type
     * change, [1] the keyword change and [2] the keyboard close.
     */
    private static final String[] EVENTS = {"AHSearchRN_ChangeType_Notification",
            "AHSearchRN_ChangeKeyword_Notification", "AHSearchRN_CloseKeyBoard_Notification"};

    /**
     * Set by rn() and read by every view helper and by teardown; a test that opens several pages
     * keeps only the latest one here.
     */
    private ActivityController<SearchActivity> controller;

    @Before
    public void groupB() {
        // Must run before rn(), because the activity reads the variant while it is being created.
        System.setProperty(AB, "B");
        // SENT is static, so messages left by an earlier test would otherwise be read by
        // lastAction().
        AHRNEventManger.SENT.clear();
    }

    @After
    public void clearGroup() {
        // A test may already have destroyed its activity, as the lifecycle test does, so the
        // pause-stop-destroy chain only runs on a live one.
        if (controller != null && !controller.get().isDestroyed()) controller.pause().stop().destroy();
        System.clearProperty(AB);
        AHRNEventManger.SENT.clear();
    }

    private void rn(String query) {
        // The query is appended as given, so callers must pass values that are already
        // percent-encoded.
        controller = open("autohomeinside://search?" + query);
    }

    private <T extends View> T view(int id) {
        return controller.get().findViewById(id);
    }

    private MyAHReactRootView root() {
        return view(R.id.rn_middle_view);
    }

    private AHErrorLayout error() {
        return view(R.id.fragment_search_loadingLayout);
    }

    private EditText field() {
        return view(R.id.fragment_search_keyword_autocompleteview);
    }

    /**
     * Reads only the newest sent message, and throws if nothing was sent. It fails unless that
     * message is a native action for the given module and type. The params must arrive as
     * URL-encoded JSON, which is why the text must start with an encoded opening brace before it
     * is decoded and parsed.
     */
    private JSONObject lastAction(int type, String module) throws Exception {
        List<AHRNEventManger.SentMessage> sent = AHRNEventManger.SENT;
        AHRNEventManger.SentMessage m = sent.get(sent.size() - 1);
        assertEquals("AHSearchRN_NativeAction_Notification", m.event);
        assertEquals(module, m.moduleName);
        assertEquals(type, m.bundle.getInt("type"));
        String params = m.bundle.getString("params");
        assertTrue(params, params.startsWith("%7B"));
        return new JSONObject(URLDecoder.decode(params, "UTF-8"));
    }

    private static void assertParams(JSONObject p, String keyword, String pvType, String pvFrom) throws Exception {
        assertEquals(keyword, p.getString("searchkeyword"));
        assertEquals(pvType, p.getString("pvtype"));
        assertEquals(pvFrom, p.getString("pvfromtype"));
    }

    /**
     * Sends through the singleton, then idles the main looper so handlers posted there have run
     * before the caller asserts.
     */
    private static void send(String event, String module, Bundle b) {
        AHRNEventManger.getInstance().sendMessage(event, module, b);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns one count per entry of EVENTS and treats a missing registration list as zero, so a
     * snapshot taken before opening can be compared with one taken after destroying.
     */
    private static int[] listeners() {
        int[] n = new int[EVENTS.length];
        for (int i = 0; i < n.length; i++) {
            List<?> beans = AHRNEventManger.getInstance().registrations.get(EVENTS[i]);
            n[i] = beans == null ? 0 : beans.size();
        }
        return n;
    }

    /**
     * Holds the network info that was active before going offline, so that going online again
     * restores it; it is static because it must outlive one call.
     */
    private static NetworkInfo network;

    private static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Captures only while a network is active, so a second offline call does not overwrite the
        // saved info with null.
        if (!online && cm.getActiveNetworkInfo() != null) network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(online ? network : null);
    }

    @Test
    public void buildsDefaultModuleStartsRootViewWritesCookiesAndTearsDown() throws Exception {
        // Seeds province and city ids in the location prefs, so the cookie checks below can find
        // them.
        RuntimeEnvironment.getApplication().getSharedPreferences(LocationHelper.PREFS, Context.MODE_PRIVATE).edit()
                .putString(LocationHelper.KEY_CURRENT_PROVINCE_ID, "110000")
                .putString(LocationHelper.KEY_CURRENT_CITY_ID, "110100").commit();
        int[] before = listeners();
        // Example: searchtype=3 gives channel "luntan", searchwords w1 becomes "words", bbsid
        // passes through, and the percent-encoded keyword arrives decoded in the launch options.
        rn("searchkeyword=%E5%AE%9D%E9%A9%AC&searchtype=3&bbsid=66&searchwords=w1");
        MyAHReactRootView root = root();
        ReactInstanceManager m = root.reactInstanceManager;
        assertNotNull(m);
        assertEquals("BigData_Search", m.moduleName);
        assertEquals("App", root.componentName);
        Bundle o = root.launchOptions;
        assertEquals("w1", o.getString("words"));
        assertEquals("luntan", o.getString("channel"));
        assertEquals("宝马", o.getString("searchkeyword"));
        assertEquals("66", o.getString("bbsid"));
        assertEquals("0", o.getString("pvtype"));
        assertEquals("2", o.getString("pvfromtype"));
        // The timestamp only has to be within a minute of now, which allows for test run time
        // without pinning a value.
        assertTrue(Math.abs(System.currentTimeMillis() - o.getLong("t")) < 60000);
        assertTrue(o.getBundle("screenConfig").getInt("width") > 0);
        assertEquals(View.GONE, error().getVisibility());
        // Opening the page retains the instance once in the preload manager; the check after
        // destroy expects the key to be gone.
        assertEquals(Integer.valueOf(1), AHRNInstanceManager.getInstance().retainCounts.get(m));
        for (String domain : new String[]{".portal.example", ".usedcar.example"}) {
            String cookies = String.valueOf(CookieManager.getInstance().getCookie(domain));
            assertTrue(domain + ": " + cookies, cookies.contains("app_provinceid=110000")
                    && cookies.contains("app_cityid=110100") && cookies.contains("app_page=help_feed"));
        }
        // While the page is alive, each of the three RN events has exactly one more listener than
        // before opening.
        for (int i = 0; i < EVENTS.length; i++) assertEquals(EVENTS[i], before[i] + 1, listeners()[i]);

        boolean[] heard = {false};
        // The lambda flips an array slot because it cannot assign a local variable.
        m.addReactInstanceDestroyListener(x -> heard[0] = true);
        controller.pause().stop().destroy();
        assertTrue(root.unmounted);
        assertNull(root.reactInstanceManager);
        assertTrue(m.hostDestroyed && m.destroyed && heard[0]);
        assertFalse(AHRNInstanceManager.getInstance().retainCounts.containsKey(m));
        // After destroy, every listener count is back to the snapshot taken before opening.
        assertArrayEquals(before, listeners());
    }

    @Test
    public void moduleMissingOrEmptyShowsErrorAndTapWhenOnlineBuildsAgain() throws Exception {
        // not in the bundle list; a local-file rnUrl leaves the module name empty (147009)
        String[] links = {"rnUrl=" + URLEncoder.encode("file:///sdcard/index.bundle", "UTF-8"),
                "pagemodulename=BigData_Later"};
        // Each link must fail on its own page, so any previous activity is destroyed before the
        // next one opens; one link is a local-file rnUrl that leaves the module name empty, the
        // other names a module absent from the bundle list.
        for (String link : links) {
            if (controller != null) controller.pause().stop().destroy();
            rn(link);
            assertEquals(link, View.VISIBLE, error().getVisibility());
            assertTrue(link, error().isLoadError());
            assertNull(link, root().reactInstanceManager);
        }
        // Registers the module as available so that a retry can build it; the finally block
        // removes it again so other tests still see it missing.
        RNBundleUpdateManager.getInstance().bundles.put("BigData_Later", "1.0.0");
        try {
            // The offline tap must leave the error showing and build nothing; only the online tap
            // that follows builds the module.
            setOnline(false);
            error().performClick();
            settle();
            assertNull(root().reactInstanceManager);
            assertTrue(error().isLoadError());
            setOnline(true);
            error().performClick();
            settle();
        } finally {
            // Restores the network and the bundle list even if a click throws.
            setOnline(true);
            RNBundleUpdateManager.getInstance().bundles.remove("BigData_Later");
        }
        assertEquals("BigData_Later", root().reactInstanceManager.moduleName);
        assertEquals("App", root().componentName);
        assertEquals(View.GONE, error().getVisibility());
    }

    @Test
    public void rnUrlBuildsDevBundleAtOnce() throws Exception {
        // The rnUrl is encoded so its inner query stays one value. Trace: component=Search becomes
        // the component name, index.bundle gives the main module path "index", and platform, dev
        // and minify parameters are appended to the bundle URL.
        rn("rnUrl=" + URLEncoder.encode("http://127.0.0.1:8081/index.bundle?component=Search", "UTF-8"));
        ReactInstanceManager m = root().reactInstanceManager;
        assertEquals("Search", root().componentName);
        assertEquals("index", m.jsMainModulePath);
        assertEquals("http://127.0.0.1:8081/index.bundle?component=Search&platform=android&dev=true&minify=false",
                m.filePath);
        assertTrue(m.devSupportEnabled);
        // A dev bundle builds at once without a named module; native actions then go to module
        // "index", as the last line checks.
        assertNull(m.moduleName);
        // Text is typed first so that the icon acts as clear, which sends action type 1.
        field().setText("x");
        touch(view(R.id.fragment_searchbar_takephoto_or_clear));
        lastAction(1, "index");
    }

    @Test
    public void nativeActionsReachTheRNModule() throws Exception {
        rn("searchkeyword=%E5%AE%9D%E9%A9%AC");
        // Clear sends type 1 with an empty keyword and pvfromtype 2. A suggestion tap sends type 2
        // with pvfromtype 4 and hides the list. An IME search sends type 3 with pvtype 2 and
        // pvfromtype 0.
        touch(view(R.id.fragment_searchbar_takephoto_or_clear));
        assertEquals("", field().getText().toString());
        assertParams(lastAction(1, "BigData_Search"), "", "0", "2");

        field().setText("宝马");
        // settle() lets the suggestion list fill before its first item is clicked.
        settle();
        ListView list = view(R.id.fragment_search_suggestion_listview);
        assertEquals(View.VISIBLE, list.getVisibility());
        list.performItemClick(null, 0, 0);
        assertParams(lastAction(2, "BigData_Search"), "宝马", "0", "4");
        assertEquals(View.GONE, list.getVisibility());

        field().setText("奥迪 A4L");
        field().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        assertParams(lastAction(3, "BigData_Search"), "奥迪 A4L", "2", "0");
    }

    @Test
    public void rnEventsChangeKeywordTypeAndKeyboard() throws Exception {
        rn("searchtype=5");
        InputMethodManager imm = (InputMethodManager) controller.get().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus and a shown keyboard are set up so the close-keyboard event has something to hide.
        shadowOf(controller.get()).setCurrentFocus(field());
        imm.showSoftInput(field(), 0);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        send(EVENTS[2], "BigData_Search", new Bundle());
        assertFalse(shadowOf(imm).isSoftInputVisible());

        Bundle k = new Bundle();
        // The keyword arrives URL-encoded; the page decodes "a%20b" to "a b" in both the field and
        // the root's app properties.
        k.putString("searchkeyword", "a%20b");
        send(EVENTS[1], "BigData_Search", k);
        assertEquals("a b", field().getText().toString());
        assertEquals("a b", root().appProperties.getString("searchkeyword"));
        // searchtype=5 gives channel "xianshanggou".
        assertEquals("xianshanggou", root().appProperties.getString("channel"));

        assertEquals("搜索车系或服务", field().getHint().toString());
        Bundle t = new Bundle();
        t.putInt("type", 3);
        // A type change addressed to another module leaves the hint alone; only the same event for
        // BigData_Search changes it.
        send(EVENTS[0], "BigData_SearchResult", t);
        assertEquals("搜索车系或服务", field().getHint().toString());
        send(EVENTS[0], "BigData_Search", t);
        assertEquals("搜索论坛或帖子标题", field().getHint().toString());
    }

    @Test
    public void loadErrorShowsErrorLayoutAndReloadSetsFreshProperties() throws Exception {
        rn("searchkeyword=%E5%AE%9D%E9%A9%AC");
        ReactInstanceManager m = root().reactInstanceManager;
        // App properties stay null until a reload sets them.
        assertNull(root().appProperties);
        // The exception is raised on another thread and joined; settle() then runs whatever was
        // posted back to the main thread before the error layout is checked.
        Thread js = new Thread(() -> m.nativeModuleCallExceptionHandler.handleException(new RuntimeException("js")));
        js.start();
        js.join();
        settle();
        assertEquals(View.VISIBLE, error().getVisibility());
        assertTrue(error().isLoadError());
        // The retry sets fresh app properties on the same instance manager instead of building a
        // new one.
        error().performClick();
        Bundle p = root().appProperties;
        assertEquals("宝马", p.getString("searchkeyword"));
        assertEquals("zonghe", p.getString("channel"));
        assertNotNull(p.getBundle("screenConfig"));
        assertSame(m, root().reactInstanceManager);
        // A later search hides the error layout again.
        field().setText("奥迪");
        field().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        assertEquals(View.GONE, error().getVisibility());
    }
}
