/*
 * Opens the H5 search page from search links and checks what it loads and shows. This covers the
 * result and history web view URLs, the field's hint and text, animations, analytics events,
 * broadcasts to the assistant floater and started activities. go() opens a new activity on each
 * call and replaces a, so helpers always read the latest page. The analytics list is cleared
 * before each test and the voice-input property after it, since both are process-wide. Searches
 * are driven by the IME action followed by settle(), then read back from the result web view's
 * last loaded URL.
 */
package com.calbedor.plugin.search;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.cardbox.operate.util.SchemeUtil;
import com.calbedor.mainlib.business.ui.commonbrowser.activity.CommBrowserActivity;
import com.calbedor.mainlib.business.voicesdk.input.tools.VoiceInputTool;
import com.calbedor.mainlib.common.view.AHBaseWebView;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.plugin.search.ui.activity.SearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J3-J5, J7-J10, J18, J19: the H5 search page opened from its link. */
@RunWith(RobolectricTestRunner.class)
public class SearchPageTest extends SearchTestSupport {
    /**
     * The percent-encoded keyword as it appears in expected result URLs.
     */
    private static final String BM = "%E5%AE%9D%E9%A9%AC";
    private Activity a;

    @Before
    public void clearEvents() {
        UmsAnalytics.events.clear();
    }

    @After
    public void clearAb() {
        System.clearProperty("ab.search_voiceinput_control");
    }

    private void go(String query) {
        a = open("autohomeinside://search" + query).get();
    }

    private <T extends View> T v(int id) {
        return a.findViewById(id);
    }

    private EditText field() {
        return v(R.id.fragment_search_keyword_autocompleteview);
    }

    private String hint() {
        return String.valueOf(field().getHint());
    }

    /**
     * Null when that web view never loaded anything.
     */
    private String url(int id) {
        return shadowOf((WebView) v(id)).getLastLoadedUrl();
    }

    /**
     * Null means no search ran on this page.
     */
    private String result() {
        return url(R.id.fragment_search_result_web_view);
    }

    private void assertSearched(String... parts) {
        String r = result();
        // The null check sits inside the assertion, so a missing URL fails with the URL as message
        // rather than throwing.
        for (String part : parts) assertTrue(r, r != null && r.contains(part));
    }

    private String history() {
        return url(R.id.fragment_search_history_web_view);
    }

    private void ime() {
        field().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
    }

    private boolean keyboardShown() {
        return shadowOf((InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible();
    }

    /**
     * URLEncoder writes spaces as '+', but the page's URLs use %20. Example: "a b" becomes "a+b",
     * then "q=a%20b&"; the trailing & pins the end of the value.
     */
    private static String q(String word) throws Exception {
        return "q=" + URLEncoder.encode(word, "UTF-8").replace("+", "%20") + "&";
    }

    /**
     * Scans a copy in order and keeps the last match, so the newest event with that name wins;
     * returns null if there is none.
     */
    private static UmsAnalytics.Event last(String name) {
        UmsAnalytics.Event found = null;
        for (UmsAnalytics.Event e : new ArrayList<>(UmsAnalytics.events)) {
            if (e.name.equals(name)) found = e;
        }
        return found;
    }

    /**
     * Scans from newest to oldest and returns the first broadcast with the action, or null.
     */
    private Intent broadcast(String action) {
        List<Intent> sent = shadowOf(a.getApplication()).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (action.equals(sent.get(i).getAction())) return sent.get(i);
        }
        return null;
    }

    /**
     * Resource id that the icon's current drawable was created from.
     */
    private int icon() {
        return shadowOf(((ImageView) v(R.id.fragment_searchbar_takephoto_or_clear)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void keywordLinkSearchesAtOnce() {
        // Here keyword wins over searchkeyword in both the query and the field, searchtype=3
        // selects luntan, bbsid passes through, and disablepv suppresses the page-view event
        // checked below.
        go("?searchtype=3&searchkeyword=奥迪&keyword=宝马%20X5&searchclubid=1&bbsid=66&disablepv=1");
        assertTrue(result(), result().matches("https://sou\\.m\\.portal\\.example/#/luntan\\?q=" + BM
                + "%20X5&night=0&bbsid=66&lng=[^&]*&lat=[^&]*&type=0&from_type=2&t=\\d+"));
        assertTrue(history(), history().matches("https://[^#]*/aisle/1\\.0/#type=luntan&t=\\d+"));
        assertEquals("宝马 X5", field().getText().toString());
        assertEquals(View.VISIBLE, v(R.id.fragment_search_result_web_view).getVisibility());
        assertEquals(View.GONE, v(R.id.fragment_search_history_web_view).getVisibility());
        assertNull(last("article_search"));
        // Without animationtype, the entry uses the fade-in transition.
        assertEquals(android.R.anim.fade_in, shadowOf(a).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void pageViewNoUriAndSchemeKeyword() {
        go("?searchtype=4");
        // searchtype=4 reports typeid 3.
        assertEquals("3", last("article_search").params.get("typeid"));

        UmsAnalytics.events.clear();
        // Built with no link at all: no page view, no search, and history falls back to the zonghe
        // type.
        a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        settle();
        assertNull(last("article_search"));
        assertNull(result());
        assertTrue(history(), history().contains("#type=zonghe&t="));

        // A keyword prefixed with scheme: is opened as a link instead of being searched.
        go("?searchkeyword=scheme:autohome://car/seriesmain");
        assertEquals("autohome://car/seriesmain", shadowOf(a).getNextStartedActivity().getDataString());
        assertNull(result());
    }

    @Test
    public void linkParametersAndEntryAnimation() throws Exception {
        // animationtype=1 replaces the window transition with view animations. A recommendword
        // becomes the hint and no keyword request is made. searchclubsource sets the club flag.
        // wordtype and searchwords come back from the history page's getdefaultword call, and
        // imgocrtype picks the camera type.
        go("?searchtype=4&searchclubid=9&searchclubsource=true&wordtype=1&searchwords=%5B%22a%22%5D"
                + "&recommendword=推荐&imgocrtype=series&animationtype=1");
        assertEquals(0, shadowOf(a).getPendingTransitionEnterAnimationResourceId());
        assertTrue(shadowOf((View) v(R.id.fragment_search_input_layout)).getAnimations().get(0) instanceof ScaleAnimation);
        assertTrue(shadowOf((View) v(R.id.fragment_search_action_textview)).getAnimations().get(0) instanceof TranslateAnimation);
        assertFalse(server.requests.toString().contains("getkeyword"));
        assertEquals("推荐", hint());
        assertNull(last("search_main_operation_word"));
        assertTrue(SchemeUtil.isSourceFromClub);
        AHBaseWebView history = v(R.id.fragment_search_history_web_view);
        history.jsBridge.call("getdefaultword", null, "1");
        assertTrue(shadowOf(history).getLastEvaluatedJavascript().contains("{\"wordtype\":1,\"words\":[\"a\"]}"));

        touch(v(R.id.fragment_searchbar_takephoto_or_clear));
        assertEquals("autohome://imgocr/camera?type=series", shadowOf(a).getNextStartedActivity().getDataString());
        field().setText("奥迪");
        ime();
        // searchtype=4 searches zhaoche, and searchclubid 9 appears as bbsid 9.
        assertSearched("#/zhaoche?" + q("奥迪") + "night=0&bbsid=9&");
    }

    @Test
    public void hintsByChannelClubRecommendAndOperationWord() {
        go("?searchtype=3&animationtype=1");
        assertEquals("搜索论坛或帖子标题", hint());
        go("?searchtype=3&searchclubsource=true&animationtype=1");
        assertEquals("搜索帖子标题", hint());
        go("?recommendword=热词&animationtype=1");
        assertEquals("热词", hint());
        assertEquals("热词", last("search_main_operation_word").params.get("searchword"));

        // Without recommendword, searchtype=4 requests the keyword with putsite 3, and the served
        // word becomes the hint.
        go("?searchtype=4");
        assertTrue(server.requests.toString().contains("getkeyword?putsite=3&"));
        assertEquals("奥迪Q5L 限时优惠", hint());
        assertEquals(View.VISIBLE, v(R.id.fragment_search_history_web_view).getVisibility());
        assertTrue(field().hasFocus());

        // A recommendword still replaces the hint even though the putsite 1 request is made.
        go("?searchtype=1&recommendword=搜你想搜的");
        assertTrue(server.requests.toString().contains("getkeyword?putsite=1&"));
        assertEquals("搜你想搜的", hint());
    }

    @Test
    public void imeSearchTypedWordHintAndNothing() throws Exception {
        // An empty field with no operation word searches nothing and shows no dialog.
        go("?animationtype=1");
        ime();
        assertNull(result());
        assertNull(ShadowDialog.getLatestDialog());

        go("?searchtype=4&animationtype=1");
        // An empty field searches with the hint as query and clicktype 14; a typed word gives
        // clicktype 13 and also broadcasts a floater request with the encoded query and fromtype
        // 3.
        ime();
        assertSearched("#/zhaoche?" + q("搜索车系"));
        assertEquals("14", last("serach_suggest_word").params.get("clicktype"));
        field().setText("奥迪");
        ime();
        assertSearched(q("奥迪"), "&type=0&from_type=2&");
        assertEquals("13", last("serach_suggest_word").params.get("clicktype"));
        Intent request = broadcast("Assistant_Action_Smart_Info_Floater_Request");
        assertEquals("%E5%A5%A5%E8%BF%AA", request.getStringExtra("query"));
        assertEquals(3, request.getIntExtra("fromtype", 0));

        // Default words alone do not count as input, so the empty-content dialog appears.
        go("?animationtype=1&wordtype=1&searchwords=%5B%22a%22%5D");
        ime();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(dialog.getWindow().getDecorView()).innerText().contains("搜索内容不能为空"));
        assertNull(result());
    }

    @Test
    public void imeSearchOperationWord() throws Exception {
        go("");
        assertEquals("宝马X5 新款上市", hint());
        // The operation word hint is searched with type 1 and from_type 6.
        ime();
        assertSearched(q("宝马X5 新款上市"), "&type=1&from_type=6&");

        go("?searchtype=4");
        // For searchtype=4 the operation word carries a link, so the browser opens and no search
        // runs.
        ime();
        Intent browser = shadowOf(a).getNextStartedActivity();
        assertEquals(CommBrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("https://www.example.com/activity/series4851", browser.getStringExtra("url"));
        assertNull(result());

        go("?searchtype=3");
        // searchtype=3 requests putsite 2, and searching on its word gives the empty-content
        // dialog.
        assertTrue(server.requests.toString().contains("getkeyword?putsite=2&"));
        ime();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(dialog.getWindow().getDecorView()).innerText().contains("搜索内容不能为空"));
        assertNull(result());
    }

    @Test
    public void clearOrPhotoIcon() {
        go("?animationtype=1");
        // An empty field shows the camera icon; typing switches it to the clear icon.
        assertEquals(R.drawable.searchbar_take_photo_selector, icon());
        touch(v(R.id.fragment_searchbar_takephoto_or_clear));
        assertEquals("autohome://imgocr/camera?type=car", shadowOf(a).getNextStartedActivity().getDataString());
        assertFalse(last("search_imgocr_enter").show);
        assertEquals("1", last("imgocr_picture_search_enter").params.get("typeid"));

        field().setText("宝马");
        settle();
        assertEquals(R.drawable.searchbar_icon_clear, icon());
        String before = history();
        // Focus is set first, so clearing can keep the field focused and the keyboard shown.
        shadowOf(a).setCurrentFocus(field());
        touch(v(R.id.fragment_searchbar_takephoto_or_clear));
        settle();
        assertEquals("", field().getText().toString());
        assertEquals(View.VISIBLE, v(R.id.fragment_search_history_web_view).getVisibility());
        assertEquals(View.GONE, v(R.id.fragment_search_suggestion_listview).getVisibility());
        // Clearing reloads history with a new URL.
        assertNotEquals(before, history());
        assertTrue(field().hasFocus());
        assertTrue(keyboardShown());
        assertEquals(R.drawable.searchbar_take_photo_selector, icon());
        assertFalse(last("search_close_enter").show);
    }

    @Test
    public void cancelTellsAssistantAndFinishes() {
        go("?animationtype=1");
        // The floater's receive broadcast is stored, and cancel echoes it as a show broadcast
        // limited to this package before finishing.
        a.sendBroadcast(new Intent("Assistant_Action_Smart_Info_Floater_Receive")
                .putExtra("fromtype", 3).putExtra("successed", true).putExtra("isshow", true));
        shadowOf(Looper.getMainLooper()).idle();
        v(R.id.fragment_search_action_textview).performClick();
        Intent show = broadcast("Assistant_Action_Smart_Info_Floater_Show");
        assertTrue(show.getBooleanExtra("isshow", false));
        assertEquals(3, show.getIntExtra("fromtype", 0));
        assertEquals(a.getPackageName(), show.getPackage());
        assertTrue(a.isFinishing());
    }

    @Test
    public void offlineStartAndLoadErrors() throws Exception {
        // With no network at start, the error layout shows, history never loads and the server
        // gets no requests.
        ConnectivityManager cm = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        go("");
        AHErrorLayout error = v(R.id.fragment_search_loadingLayout);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertTrue(error.isLoadError());
        assertNull(history());
        assertTrue(server.requests.isEmpty());

        // Network is restored before the tap, so the retry can load history.
        shadowOf(cm).setActiveNetworkInfo(online);
        error.performClick();
        settle();
        assertEquals(View.GONE, error.getVisibility());
        assertTrue(history(), history().contains("#type=zonghe&t="));

        field().setText("宝马");
        ime();
        String searched = result();
        WebView resultView = v(R.id.fragment_search_result_web_view);
        // An error for another URL is ignored; only an error for the searched URL shows the
        // layout, and the retry loads the search again under a different URL.
        shadowOf(resultView).getWebViewClient().onReceivedError(resultView, -2, "x", "about:blank");
        assertEquals(View.GONE, error.getVisibility());
        shadowOf(resultView).getWebViewClient().onReceivedError(resultView, -2, "x", searched);
        assertEquals(View.VISIBLE, error.getVisibility());
        error.performClick();
        settle();
        assertEquals(View.GONE, error.getVisibility());
        assertNotEquals(searched, result());
        assertSearched(q("宝马"));
    }

    @Test
    public void voiceInputSearchesItsText() throws Exception {
        // Group B opens the voice dialog as soon as the page starts.
        System.setProperty("ab.search_voiceinput_control", "B");
        go("?animationtype=1");
        VoiceInputTool voice = VoiceInputTool.getInstance();
        assertTrue(voice.dialog.isShowing());
        voice.input.setText("奥迪A4L");
        voice.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertSearched(q("奥迪A4L"), "&type=0&from_type=5&");
        assertNotNull(last("search_finish_voice"));
        // Confirming the dialog clears the tool's dialog reference.
        assertNull(voice.dialog);
    }

    @Test
    public void keyboardShownPostsEvent() {
        go("?animationtype=1");
        assertNull(last("search_keyboard_appear"));
        // Shrinking the display and relaying out makes the page treat the keyboard as shown, which
        // posts the event.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(200);
        a.getWindow().getDecorView().requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(last("search_keyboard_appear").show);
    }
}
