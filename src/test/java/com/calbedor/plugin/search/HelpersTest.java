/*
 * Tests analytics recording and small helpers of the search plug-in under Robolectric. The tests
 * read the recorded UmsAnalytics events and UMengHelper counts, and drive both chrome clients.
 * They also cover the search log in prefs, the assistant value parser, network readings from
 * shadowed system services and the request manager's cancel bookkeeping. The recorders are static
 * lists, so the tests that read them clear them first.
 */
package com.calbedor.plugin.search;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.calbedor.mainlib.business.analysis.UMengHelper;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.plugin.search.pv.AHUMSpv;
import com.calbedor.plugin.search.ui.activity.SearchActivity;
import com.calbedor.plugin.search.util.AssistantParseUtil;
import com.calbedor.plugin.search.util.ChannelConvertHelper;
import com.calbedor.plugin.search.util.PhoneHelper;
import com.calbedor.plugin.search.util.RequestManager;
import com.calbedor.plugin.search.util.SearchSpHelper;
import com.calbedor.plugin.search.view.SearchWebLoadProgressBar;
import com.calbedor.plugin.search.web.IWebViewLoadStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J20 analytics and J21 helper calls. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest extends SearchTestSupport {

    private static List<String> eventsNamed(String name) {
        // Collects the typeid of each non-show event with the given name, in recording order.
        List<String> typeIds = new ArrayList<>();
        for (UmsAnalytics.Event e : UmsAnalytics.events) {
            if (!e.show && e.name.equals(name)) {
                typeIds.add(e.params.get("typeid"));
            }
        }
        return typeIds;
    }

    @Test
    public void searchPageEventsReachAnalyticsWithPluginParams() {
        UmsAnalytics.events.clear();
        UMengHelper.counts.clear();
        SearchActivity a = open("autohomeinside://search?searchtype=4").get();
        ((EditText) a.findViewById(R.id.fragment_search_keyword_autocompleteview)).setText("宝马");
        settle();
        ListView list = a.findViewById(R.id.fragment_search_suggestion_listview);
        // Typing a keyword and clicking the first suggestion records one UMeng count pair and one
        // serach_suggest_word event.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertArrayEquals(new String[]{"v400_car", "找车-搜索-联想词"}, UMengHelper.counts.get(0));
        assertEquals(1, eventsNamed("serach_suggest_word").size());
        AHUMSpv.postPortClickPv("奥迪", 11, "报价", 0, 1, "autohome://car/brandmain?brandid=33", 1);
        // postPortClickPv is called directly here; its first argument becomes the searchword of
        // the last recorded event.
        assertEquals("奥迪", UmsAnalytics.events.get(UmsAnalytics.events.size() - 1).params.get("searchword"));

        // Checks every event recorded above, whatever its source, for the plug-in's name and
        // version.
        for (UmsAnalytics.Event e : UmsAnalytics.events) {
            assertEquals(e.toString(), "com.calbedor.plugin.search", e.params.get("pluginname"));
            assertEquals(e.toString(), "1.7.0", e.params.get("pluginversion"));
        }
    }

    @Test
    public void channelsMapToTypeIds() {
        UmsAnalytics.events.clear();
        // Each channel goes through both pv methods, so both event lists get the same typeids;
        // null maps to the same typeid as 0.
        for (String c : new String[]{"0", "3", "4", "5", null}) {
            AHUMSpv.pvSearchSource(c);
            AHUMSpv.pvImgocrPictureSearch(c);
        }
        List<String> expected = Arrays.asList("1", "2", "3", "4", "1");
        assertEquals(expected, eventsNamed("article_search"));
        assertEquals(expected, eventsNamed("imgocr_picture_search_enter"));

        // channelConvert maps 0 to zonghe, passes an unknown channel through unchanged and returns
        // null for null.
        assertEquals("zonghe", ChannelConvertHelper.channelConvert("0"));
        assertEquals("9", ChannelConvertHelper.channelConvert("9"));
        assertNull(ChannelConvertHelper.channelConvert(null));
    }

    @Test
    public void progressShowsBarAndReachesListener() {
        Application app = RuntimeEnvironment.getApplication();
        WebView web = new WebView(app);
        SearchWebLoadProgressBar bar = new SearchWebLoadProgressBar(app);
        // Two chrome clients share this simple name, hence the full names. This one drives the
        // progress bar: visible while loading and GONE at 100. The one in the web package forwards
        // progress to a listener.
        com.calbedor.plugin.search.util.SearchWebChromeClient chrome =
                new com.calbedor.plugin.search.util.SearchWebChromeClient();
        chrome.setWebLoadProgressBar(bar);
        chrome.onProgressChanged(web, 50);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(50, bar.mCurrentProgress);
        chrome.onProgressChanged(web, 100);
        assertEquals(View.GONE, bar.getVisibility());
        bar.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // The bar measures 2 dp converted to pixels, truncated to an int as the expected value
        // shows.
        assertEquals((int) (2 * app.getResources().getDisplayMetrics().density), bar.getMeasuredHeight());

        final List<Integer> seen = new ArrayList<>();
        com.calbedor.plugin.search.web.SearchWebChromeClient forward =
                new com.calbedor.plugin.search.web.SearchWebChromeClient();
        forward.setWebViewLoadStatusListener(new IWebViewLoadStatus() {
            public void onLoadStart(WebView view, String url) { }
            public void onLoadProgress(WebView view, int progress) { seen.add(progress); }
            public void onLoadComplete(WebView view, String url) { }
            public void onLoadError(WebView view, String url) { }
        });
        forward.onProgressChanged(web, 50);
        assertEquals(Arrays.asList(50), seen);
    }

    @Test
    public void searchLogAndAssistantValue() {
        assertTrue(SearchSpHelper.setSearchHistory("宝马"));
        assertEquals("宝马", SearchSpHelper.getSearchHistory());
        // The log is kept in the search_history prefs under search_log_key.
        assertEquals("宝马", RuntimeEnvironment.getApplication()
                .getSharedPreferences("search_history", 0).getString("search_log_key", null));

        // With the flag true, the argument is URL-decoded before parsing. An empty argument gives
        // null, and malformed JSON gives an empty string.
        assertEquals("a b", AssistantParseUtil.getAccessValue("%7B%22value%22%3A%7B%22text%22%3A%22a%20b%22%7D%7D", true));
        assertEquals("x", AssistantParseUtil.getAccessValue("{\"value\":{\"text\":\"x\"}}", false));
        assertNull(AssistantParseUtil.getAccessValue("", true));
        assertEquals("", AssistantParseUtil.getAccessValue("{bad", false));
    }

    @Test
    public void phoneHelperReadsConnectivity() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460011234");
        // Each row holds the connectivity type, the network subtype, the expected getSearchNetType
        // and the expected getNetProvider.
        int[][] cases = {
                {ConnectivityManager.TYPE_WIFI, 0, 5, 0},
                {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, 3, 70123},
                {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSPA, 2, 70123},
                {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, 1, 70123}};
        for (int[] c : cases) {
            NetworkInfo info = ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.CONNECTED, c[0], c[1], true, NetworkInfo.State.CONNECTED);
            // The type name is set to WIFI for subtype 0 and to MOBILE otherwise.
            ReflectionHelpers.setField(info, "mTypeName", c[1] == 0 ? "WIFI" : "MOBILE");
            shadowOf(cm).setActiveNetworkInfo(info);
            assertEquals(c[2], PhoneHelper.getSearchNetType());
            assertEquals(c[3], PhoneHelper.getNetProvider());
        }
        // With no active network, the mode reads unknow and the provider -1.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("unknow", PhoneHelper.getNetWorkMode());
        assertEquals(-1, PhoneHelper.getNetProvider());
    }

    @Test
    public void requestManagerCancelsWhatItHolds() {
        final List<Object> canceled = new ArrayList<>();
        BaseServant<?>[] servants = new BaseServant<?>[3];
        for (int i = 0; i < 3; i++) {
            servants[i] = new BaseServant<String>() {
                public String parseData(String data) { return data; }
                public void cancel() { canceled.add(this); }
            };
        }
        RequestManager manager = new RequestManager();
        manager.holdOneRequest(servants[0]);
        manager.holdOneRequest(7, servants[1]);
        manager.holdOneRequest(servants[2]);
        // Of three held requests, one is removed again. onDestroy then cancels the other two,
        // including the one held under key 7, and a later cancelAll cancels nothing more.
        manager.removeOneRequest(servants[2]);
        manager.onDestroy();
        assertEquals(2, canceled.size());
        assertTrue(canceled.contains(servants[0]) && canceled.contains(servants[1]));
        manager.cancelAll();
        assertEquals(2, canceled.size());
    }
}
