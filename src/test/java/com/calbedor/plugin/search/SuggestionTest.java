package com.calbedor.plugin.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.ui.commonbrowser.activity.CommBrowserActivity;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.view.AHBaseWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J6: suggestions while typing, through SearchFragment, RelatedWordManager and SearchTipAdapter. */
@RunWith(RobolectricTestRunner.class)
public class SuggestionTest extends SearchTestSupport {
    /**
     * The URL-encoded keyword that both the suggest request and the result URL must carry after
     * typing 宝马.
     */
    private static final String BM = "%E5%AE%9D%E9%A9%AC";
    private Activity a;
    private EditText field;
    private ListView list;
    private AHBaseWebView history;

    private void openPage() {
        a = open("autohomeinside://search").get();
        field = a.findViewById(R.id.fragment_search_keyword_autocompleteview);
        list = a.findViewById(R.id.fragment_search_suggestion_listview);
        history = a.findViewById(R.id.fragment_search_history_web_view);
    }

    private List<String> suggestRequests() {
        List<String> out = new ArrayList<>();
        // Iterates a copy, so requests added while the loop runs cannot disturb it.
        for (String r : new ArrayList<>(server.requests)) {
            if (r.contains("suggestwords")) out.add(r);
        }
        return out;
    }

    private View row(int i) {
        // getChildAt counts laid-out children, so index i is adapter position i only while the
        // list sits at its top.
        return list.getChildAt(i);
    }

    private String rowText(int i) {
        return ((TextView) row(i).findViewById(R.id.searchcontent)).getText().toString();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    @Test
    public void typingAsksOncePerPauseAndRowTapSearches() {
        openPage();
        field.setText("宝");
        field.setText("宝马");
        // Two edits with no clock advance between them must give one request, carrying the later
        // text.
        settle();
        assertEquals(1, suggestRequests().size());
        assertTrue(suggestRequests().get(0).contains("k=" + BM + "&"));
        assertTrue(suggestRequests().get(0).contains("&t=zonghe&"));
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(5, list.getCount());
        assertEquals("宝马", rowText(0));
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.icon).getVisibility());
        assertEquals(View.GONE, row(3).findViewById(R.id.icon).getVisibility());
        // the first row, with port links, rebound to the fourth entry, which has none
        View reused = list.getAdapter().getView(3, row(0), list);
        // performClick returns false when no click listener is set, so the recycled row must not
        // keep the listener of the row with port links.
        assertFalse(reused.findViewById(R.id.searchcontent).performClick());

        // Tapping a row searches: the result web view loads a zonghe URL with q set to the
        // keyword, type=0, from_type=4 and a numeric t, and the list hides.
        list.performItemClick(row(0), 0, 0);
        settle();
        String url = shadowOf((WebView) a.findViewById(R.id.fragment_search_result_web_view)).getLastLoadedUrl();
        assertTrue(url, url.matches(".*#/zonghe\\?q=" + BM + "&night=0&.*&type=0&from_type=4&t=\\d+"));
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void olderAnswerArrivingAfterNewerIsDropped() throws Exception {
        openPage();
        String base = System.getProperty("search.api.url");
        // A loopback socket with a backlog of one that answers nothing until the test accepts; the
        // ten-second timeout makes accept fail instead of hanging.
        try (ServerSocket slow = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            slow.setSoTimeout(10000);
            System.setProperty("search.api.url", "http://127.0.0.1:" + slow.getLocalPort());
            field.setText("奥");
            // 100 ms on the main looper lets the typing pause pass so the request goes out.
            idle(100);
            System.setProperty("search.api.url", base);
            field.setText("奥迪A");
            idle(100);
            while (BaseServant.inFlight.get() > 1) Thread.sleep(10);
            try (Socket s = slow.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
                // Reads the request header up to its blank line, then answers with one row; with
                // HTTP/1.0 and no length, closing the socket ends the body.
                while (!in.readLine().isEmpty()) { }
                s.getOutputStream().write("HTTP/1.0 200 OK\r\n\r\n{\"result\":{\"data\":[{\"key\":\"奥\"}]}}".getBytes("UTF-8"));
            }
            settle();
        } finally {
            System.setProperty("search.api.url", base);
        }
        // The older one-row answer must be dropped: the list still holds the newer answer's two
        // rows.
        assertEquals(2, list.getCount());
        assertEquals("奥迪A4L", rowText(0));
    }

    @Test
    public void portLinksSaveAndOpenAndArrowFillsField() {
        openPage();
        field.setText("宝马");
        settle();
        ViewGroup ports = row(0).findViewById(R.id.hsv_content);
        // The first port link of row 0 opens the in-app browser with the link in the url extra.
        ports.getChildAt(0).performClick();
        Intent browser = shadowOf(a).getNextStartedActivity();
        assertEquals(CommBrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("https://www.example.com/activity/brand15", browser.getStringExtra("url"));

        // The third link starts its deep link, posts a submitsearch of type 1 to the history page
        // and logs a click event with clicktype 11 and the link under scheam.
        ports.getChildAt(2).performClick();
        assertEquals("autohome://car/brandmain?brandid=15", shadowOf(a).getNextStartedActivity().getDataString());
        assertTrue(shadowOf(history).getLastEvaluatedJavascript()
                .startsWith("AHJsBridge_invoke(\"submitsearch\", {\"type\":1,\"keyword\":\"报价\"}"));
        UmsAnalytics.Event pv = UmsAnalytics.events.get(UmsAnalytics.events.size() - 1);
        assertEquals("11", pv.params.get("clicktype"));
        assertEquals("autohome://car/brandmain?brandid=15", pv.params.get("scheam"));
        // Asking the history bridge for its list, then running posted tasks, must show the typed
        // keyword saved as a zonghe entry; backslashes are stripped to undo JSON escaping.
        history.jsBridge.call("gethistory", null, "1");
        idle(0);
        assertTrue(shadowOf(history).getLastEvaluatedJavascript().replace("\\", "")
                .contains("{\"type\":\"zonghe\",\"value\":\"宝马\"}"));

        // The arrow copies row 1's text into the field, which triggers a fresh suggest answer with
        // two rows.
        row(1).findViewById(R.id.arrowLayout).performClick();
        settle();
        assertEquals("宝马3系", field.getText().toString());
        assertEquals(2, list.getCount());
        assertEquals("宝马3系", rowText(0));
    }

    @Test
    public void clearedFieldReturnsToHistoryAndOfflineSendsNothing() {
        openPage();
        field.setText("宝马");
        settle();
        String before = shadowOf(history).getLastLoadedUrl();
        // Clearing the field hides the list, shows history and reloads it, so its last loaded URL
        // changes.
        field.setText("");
        settle();
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, history.getVisibility());
        assertNotEquals(before, shadowOf(history).getLastLoadedUrl());

        // With no active network, typing sends nothing: the count stays at the single request from
        // 宝马 and the list stays hidden.
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        field.setText("奥迪");
        settle();
        assertEquals(1, suggestRequests().size());
        assertEquals(View.GONE, list.getVisibility());
    }
}
