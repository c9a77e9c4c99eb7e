/*
 * Robolectric tests of the JavaScript bridge that the search pages call. Each test opens
 * SearchActivity from a deep link and drives bridge methods on its history or result web view
 * through call(), which can also tap dialog buttons by their text. The tests check the JSON
 * answers, the views, the recorded activity starts and the stored data. Answers are read back from
 * the last script the web view evaluated, so every call gets its own callback name. The @After
 * step clears the user and the device.location property.
 */
package com.calbedor.plugin.search;

import android.app.Activity;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.calbedor.location.model.AHLatLng;
import com.calbedor.location.util.AHLocationUtil;
import com.calbedor.mainlib.common.user.User;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.plugin.search.constant.SearchConstant;
import com.calbedor.plugin.search.storage.SearchDBCache;
import com.calbedor.plugin.search.storage.SearchDBHelper;
import com.calbedor.plugin.search.ui.activity.SearchActivity;
import com.calbedor.plugin.search.ui.fragment.SearchFragment;
import com.calbedor.plugin.search.view.SearchWebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static com.calbedor.mainlib.common.location.LocationHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest extends SearchTestSupport {
    /**
     * Two history entries as the page stores them, each a JSON string with a type and a value;
     * only the value differs.
     */
    private static final String A = "{\"type\":\"zonghe\",\"value\":\"宝马\"}", B = "{\"type\":\"zonghe\",\"value\":\"奥迪\"}";
    private ActivityController<SearchActivity> c;
    /**
     * Static, so callback names stay unique across every call in the run.
     */
    private static int id;

    @After
    public void reset() {
        UserHelper.setUser(null);
        System.clearProperty("device.location");
    }

    private SearchWebView web(int viewId) {
        return (SearchWebView) c.get().findViewById(viewId);
    }

    private SearchWebView history() {
        return web(R.id.fragment_search_history_web_view);
    }

    /** Calls the bridge as the page does, taps the dialog buttons given; the page's answer, or null. */
    static String call(SearchWebView w, String method, String args, String... taps) {
        // Gives a fresh callback name per call, such as c1 and c2. The head below includes the
        // closing quote, so an earlier answer cannot match this one.
        String cb = "c" + ++id;
        w.jsBridge.call(method, args, cb);
        settle();
        // Taps come after the call because the call opens the dialog; each tap asserts that its
        // button exists.
        for (String t : taps) tap(t);
        String js = shadowOf(w).getLastEvaluatedJavascript(), head = "AHJsBridge_callback(\"" + cb + "\", ";
        // The answer is the text between the head and the closing two characters. For example,
        // AHJsBridge_callback("c3", {"returncode":0}); yields {"returncode":0}. null means the
        // last script was not this callback, as when a canceled dialog leaves the page without an
        // answer.
        return js != null && js.startsWith(head) ? js.substring(head.length(), js.length() - 2) : null;
    }

    /**
     * Needs an answer: a null from call makes the JSONObject constructor fail.
     */
    static JSONObject json(SearchWebView w, String method, String args, String... taps) throws Exception {
        return new JSONObject(call(w, method, args, taps));
    }

    static View find(View v, String text) {
        // Depth-first search for the first TextView whose whole text equals the given text. The
        // loop runs only for ViewGroups, so any other view without a match ends in null.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    static View inDialog(String text) {
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    static void tap(String text) {
        assertNotNull(text, inDialog(text));
        inDialog(text).performClick();
        settle();
    }

    private static void prefs(String... kv) {
        SharedPreferences.Editor e = RuntimeEnvironment.getApplication().getSharedPreferences(PREFS, 0).edit();
        // Takes arguments as key, value pairs; commit stores them before returning, so the bridge
        // reads them at once.
        for (int i = 0; i < kv.length; i += 2) e.putString(kv[i], kv[i + 1]);
        e.commit();
    }

    private String list(SearchWebView w) throws Exception {
        return json(w, "gethistory", null).getJSONArray("list").toString();
    }

    /** A new process: the singletons of the history store start again from the database file. */
    private static void restart() throws Exception {
        // The fields helper and cache are reached by their names, so renaming either one breaks
        // these tests. The old helper is closed before it is dropped, so its open database is not
        // carried over.
        Field f = SearchDBHelper.class.getDeclaredField("helper");
        f.setAccessible(true);
        if (f.get(null) != null) ((SearchDBHelper) f.get(null)).close();
        f.set(null, null);
        f = SearchDBCache.class.getDeclaredField("cache");
        f.setAccessible(true);
        f.set(null, null);
    }

    @Test
    public void historyPersistsMovesRepeatsAndClears() throws Exception {
        // Saves A, B, A and reads back [A, B] after a restart. This shows that the list persists,
        // that a repeated keyword is kept once, and that the latest save comes first.
        restart();
        c = open("autohomeinside://search");
        SearchDBCache.getInstance().clearHistory();
        for (String k : new String[]{A, B, A}) SearchDBCache.getInstance().saveKeyword(k);
        restart();
        c.recreate();
        settle();
        SearchWebView h = history();
        assertEquals(new JSONArray().put(A).put(B).toString(), list(h));
        // clearhistorybykeys accepts its list both as a JSON-quoted string (here) and as a plain
        // object (next call).
        call(h, "clearhistorybykeys", JSONObject.quote("{\"list\":[" + A + "]}"));
        assertEquals(new JSONArray().put(B).toString(), list(h));
        call(h, "clearhistorybykeys", "{\"list\":[" + B + "]}");
        assertEquals("[]", list(h));
        SearchDBCache.getInstance().saveKeyword(B);
        // Canceling the confirm dialog gives no answer and leaves the history intact. Confirming
        // answers with an empty string and empties the history.
        assertNull(call(h, "clearhistory", null, "取消"));
        assertNotNull(inDialog("你确定要清除历史记录吗？"));
        assertEquals(new JSONArray().put(B).toString(), list(h));
        assertEquals("\"\"", call(h, "clearhistory", null, "确定"));
        assertEquals("[]", list(h));
    }

    @Test
    public void searchStateCalls() throws Exception {
        // The static result URL is saved and restored around the calls below, which point the
        // result page at another base.
        String base = SearchConstant.SEARCH_RESULT_URL;
        try {
            // searchwords is a URL-encoded JSON array holding 宝马; getdefaultword returns it with
            // wordtype 1.
            c = open("autohomeinside://search?wordtype=1&searchwords=%5B%22%E5%AE%9D%E9%A9%AC%22%5D");
            SearchWebView h = history(), r = web(R.id.fragment_search_result_web_view);
            TextView field = c.get().findViewById(R.id.fragment_search_keyword_autocompleteview);
            assertEquals("{\"wordtype\":1,\"words\":[\"宝马\"]}", json(h, "getdefaultword", null).getString("result"));
            call(h, "changetype", "{\"type\":\"4\"}");
            call(h, "changebbsid", "{\"bbsid\":\"77\"}");
            call(h, "changeresulturl", "{\"resulturl\":\"http://127.0.0.1:9/r/\"}");
            // changekeyword sent from the result view only sets the field text; the result view
            // stays hidden.
            call(r, "changekeyword", "{\"keyword\":\"x\"}");
            assertEquals("x", field.getText().toString());
            assertNotEquals(View.VISIBLE, r.getVisibility());
            // Sent from the history view, the same call loads and shows the result page. The URL
            // is the new base, then #/zhaoche, q with the keyword still encoded, night=0, the
            // bbsid set above, empty lng and lat, type, from_type, a t timestamp, and then any
            // extra argument such as a=1. The field shows the decoded keyword.
            call(h, "changekeyword", "{\"keyword\":\"%E5%AE%9D%E9%A9%AC\",\"type\":\"0\",\"from_type\":\"3\",\"a\":\"1\"}");
            String url = shadowOf(r).getLastLoadedUrl();
            assertTrue(url, url.matches("http://127\\.0\\.0\\.1:9/r/#/zhaoche\\?q=%E5%AE%9D%E9%A9%AC&night=0&bbsid=77"
                    + "&lng=&lat=&type=0&from_type=3&t=\\d+&a=1"));
            assertEquals("宝马", field.getText().toString());
            assertEquals(View.VISIBLE, r.getVisibility());
            call(h, "changekeyword", "{\"keyword\":\"a%20b\",\"type\":\"1\",\"from_type\":\"2\"}");
            assertTrue(shadowOf(r).getLastLoadedUrl().matches(".*#/zhaoche\\?q=a%20b&.*&type=1&from_type=2&t=\\d+"));
            // With a duration of 50, the progress helper has reached 100 once the call returns.
            call(h, "browserProgress", "{\"duration\":50}");
            assertEquals(100, h.getWebLoadProgressHelper().getCutrrentProgress());
            // An empty url answers returncode 1 and starts nothing. A valid one answers 0 and
            // starts an activity whose data is that URI.
            assertEquals(1, json(h, "nativepage", "{\"url\":\"\"}").getInt("returncode"));
            assertNull(shadowOf(c.get()).getNextStartedActivity());
            assertEquals(0, json(h, "nativepage", "{\"url\":\"autohome://car/series?id=1\"}").getInt("returncode"));
            assertEquals(Uri.parse("autohome://car/series?id=1"), shadowOf(c.get()).getNextStartedActivity().getData());
        } finally {
            SearchConstant.SEARCH_RESULT_URL = base;
        }
    }

    @Test
    public void locationAndCity() throws Exception {
        c = open("autohomeinside://search");
        SearchWebView h = history();
        // Before any location is stored, getlocationinfo answers returncode 1.
        assertEquals(1, json(h, "getlocationinfo", null).getInt("returncode"));
        prefs(KEY_CURRENT_LATITUDE, "39.915", KEY_CURRENT_LONGITUDE, "116.404", KEY_CURRENT_PROVINCE_ID, "110000",
                KEY_CURRENT_PROVINCE_NAME, "北京", KEY_CURRENT_CITY_ID, "110100", KEY_CURRENT_CITY_NAME, "北京",
                KEY_CURRENT_DISTRICT_NAME, "东城区");
        assertEquals("{\"lng\":\"116.404\",\"lat\":\"39.915\"}", call(h, "getlocation", null));
        JSONObject r = json(h, "getlocationinfo", null).getJSONObject("result");
        // The stored coordinates are taken as BD-09. GCJ values are BD09LL_2_GCJ02 of them, and
        // WGS values are gcj2wgs of those GCJ values. BDLatitude stays the stored string
        // unchanged.
        AHLatLng gcj = AHLocationUtil.BD09LL_2_GCJ02(new AHLatLng(39.915, 116.404)), wgs = AHLocationUtil.gcj2wgs(gcj);
        assertEquals("39.915", r.getString("BDLatitude"));
        assertEquals(gcj.getLatitude() + "," + gcj.getLongitude() + "," + wgs.getLatitude() + "," + wgs.getLongitude(),
                r.getString("GCJLatitude") + "," + r.getString("GCJLongitude") + "," + r.getString("WGSLatitude") + "," + r.getString("WGSLongitude"));
        assertEquals("110100北京东城区", r.getString("cityid") + r.getString("cityname") + r.getString("districtname"));
        String city = "{\"cityId\":\"%s\",\"cityName\":\"%s\",\"provinceId\":\"%s\",\"provinceName\":\"%s\"}";
        assertEquals(String.format(city, "110100", "北京", "110000", "北京"), json(h, "getSyncCity", null).getString("result"));
        // updatecity accepts 320500 and names its city. cityid 1 is rejected, and the next
        // getSyncCity shows 320500.
        assertEquals("设置成功, 对应城市名苏州", json(h, "updatecity", "{\"cityid\":320500}").getString("message"));
        assertEquals("cityid 不合法", json(h, "updatecity", "{\"cityid\":1}").getString("message"));
        assertEquals(String.format(city, "320500", "苏州", "320000", "江苏"), json(h, "getSyncCity", null).getString("result"));
    }

    @Test
    public void realtimeLocationFollowsPermission() throws Exception {
        prefs(KEY_CURRENT_LATITUDE, "39.915", KEY_CURRENT_LONGITUDE, "116.404", KEY_CURRENT_CITY_NAME, "北京",
                KEY_CHOSE_CITY_ID, "320500");
        c = open("autohomeinside://search");
        SearchWebView h = history();
        // Refusing the in-page permission dialog answers 402. Allowing it while the system
        // permission is denied answers 401, with the stored location converted to WGS and the
        // chosen city id.
        assertEquals(402, json(h, "realtimelocation", null, "拒绝").getInt("returncode"));
        assertNotNull(inDialog("“sou.m.calbedor.com.cn”想要使用你的位置信息，是否允许？"));
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(ACCESS_FINE_LOCATION);
        JSONObject d = json(h, "realtimelocation", null, "允许");
        AHLatLng wgs = AHLocationUtil.gcj2wgs(AHLocationUtil.BD09LL_2_GCJ02(new AHLatLng(39.915, 116.404)));
        assertEquals(401, d.getInt("returncode"));
        assertEquals(wgs.getLatitude() + "," + wgs.getLongitude() + ",320500", d.getJSONObject("result").getString("latitude") + ","
                + d.getJSONObject("result").getString("longitude") + "," + d.getJSONObject("result").getString("currentCityId"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION);
        // With the permission granted and this property supplying 31.3,120.6 as the GCJ fix, the
        // answer is 0 and BDLatitude is gcj2bd of the fix. cityname still comes from the stored
        // prefs.
        System.setProperty("device.location", "31.3,120.6");
        JSONObject g = json(h, "realtimelocation", null, "允许");
        assertEquals(0, g.getInt("returncode"));
        JSONObject r = g.getJSONObject("result");
        assertEquals("31.3,120.6,北京", r.getString("GCJLatitude") + "," + r.getString("GCJLongitude") + "," + r.getString("cityname"));
        assertEquals(String.valueOf(AHLocationUtil.gcj2bd(new AHLatLng(31.3, 120.6)).getLatitude()), r.getString("BDLatitude"));
    }

    @Test
    public void userInfoAndLogin() throws Exception {
        c = open("autohomeinside://search");
        SearchWebView r = web(R.id.fragment_search_result_web_view);
        // getuserinfo answers 100 while logged out. It answers 100 again on a page outside the
        // result URL, even with a user set.
        JSONObject none = json(r, "getuserinfo", null);
        assertEquals("100用户未登录", none.getInt("returncode") + none.getString("message"));
        UserHelper.setUser(new User(7, "a b/c"));
        r.loadUrl("http://other.example/");
        assertEquals(100, json(r, "getuserinfo", null).getInt("returncode"));
        r.loadUrl(SearchConstant.SEARCH_RESULT_URL + "#/zonghe?q=x");
        // The token is form-URL-encoded in the answer, so a b/c becomes a+b%2Fc; the history page
        // gets the same answer.
        assertEquals("{\"userid\":\"7\",\"pcpopclub\":\"a+b%2Fc\"}", json(r, "getuserinfo", null).getString("result"));
        assertTrue(shadowOf(history()).getLastLoadedUrl().startsWith(SearchFragment.SEARCH_WORLD_IP));
        assertEquals("{\"userid\":\"7\",\"pcpopclub\":\"a+b%2Fc\"}", json(history(), "getuserinfo", null).getString("result"));
        UserHelper.setUser(null);
        ShadowActivity a = shadowOf(c.get());
        assertNull(call(r, "login", null));
        ShadowActivity.IntentForResult f = a.getNextStartedActivityForResult();
        assertEquals("autohome://login/login", f.intent.getDataString());
        // Only the low 16 bits hold the fragment's own request code, so the higher bits are masked
        // off.
        assertEquals(SearchFragment.LOGIN, f.requestCode & 0xffff);
        // A canceled login sends no callback for the call made above.
        a.receiveResult(f.intent, Activity.RESULT_CANCELED, null);
        settle();
        assertFalse(shadowOf(r).getLastEvaluatedJavascript().startsWith("AHJsBridge_callback(\"c" + id));
        // A login with callback L answers after RESULT_OK once a user is set, and carries the raw
        // token. The same flow on a foreign page answers nothing.
        r.jsBridge.call("login", null, "L");
        UserHelper.setUser(new User(7, "tok"));
        a.receiveResult(a.getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        settle();
        assertEquals("AHJsBridge_callback(\"L\", {\"returncode\":0,\"message\":\"ok\",\"result\":{\"pcpopclub\":\"tok\",\"userid\":\"7\"}});",
                shadowOf(r).getLastEvaluatedJavascript());
        r.loadUrl("http://other.example/");
        r.jsBridge.call("login", null, "M");
        a.receiveResult(a.getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        settle();
        assertFalse(shadowOf(r).getLastEvaluatedJavascript().startsWith("AHJsBridge_callback(\"M\""));
    }

    @Test
    public void webConfigCookiesAndUserAgent() throws Exception {
        prefs(KEY_CHOSE_PROVINCE_ID, "320000", KEY_CHOSE_CITY_ID, "320500", KEY_CURRENT_PROVINCE_ID, "110000", KEY_CURRENT_CITY_ID, "110100");
        c = open("autohomeinside://search");
        Map<String, String> m = new TreeMap<>();
        // The cookies set for the history page's URL are split at the first = into name and value,
        // then sorted by name in the TreeMap.
        for (String p : CookieManager.getInstance().getCookie(shadowOf(history()).getLastLoadedUrl()).split("; ")) {
            m.put(p.split("=", 2)[0], p.split("=", 2)[1]);
        }
        assertEquals("[app_cityid, app_deviceid, app_devicename, app_key, app_platform, app_sign, app_sysver, app_userid, app_ver]",
                m.keySet().toString());
        assertEquals("110100 auto_android android 0", m.get("app_cityid") + " " + m.get("app_key") + " " + m.get("app_platform") + " " + m.get("app_userid"));
        // app_sign is the lowercase hex MD5 of every other name and value joined in sorted name
        // order, with app_cityid also left out. The joined text starts like
        // app_deviceid<id>app_devicename<name>.
        StringBuilder s = new StringBuilder();
        for (Map.Entry<String, String> e : m.entrySet()) {
            if (!e.getKey().matches("app_(sign|cityid)")) s.append(e.getKey()).append(e.getValue());
        }
        byte[] md5 = MessageDigest.getInstance("MD5").digest(s.toString().getBytes("UTF-8"));
        assertEquals(String.format("%032x", new BigInteger(1, md5)), m.get("app_sign"));

        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, history().getSettings().getMixedContentMode());
        String ua = history().getSettings().getUserAgentString();
        // The user agent ends with autohomeapp/<URL-encoded info> auto_android/<version>
        // nettype/<type>. The info splits at ; into 1.0(auto_android, the same version, and a
        // URL-safe Base64 field without +, / or =.
        Matcher u = Pattern.compile(" autohomeapp/(\\S+) auto_android/(\\S+) nettype/[a-z0-9]+$").matcher(ua);
        assertTrue(ua, u.find());
        String[] info = URLDecoder.decode(u.group(1), "UTF-8").split(";");
        assertEquals("1.0(auto_android " + u.group(2), info[0] + " " + info[1]);
        assertFalse(info[2], info[2].matches(".*[+/=].*"));
        Cipher des = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        des.init(Cipher.DECRYPT_MODE, new SecretKeySpec("stubs-test-des3-key-0123".getBytes("UTF-8"), "DESede"));
        // That field decrypts with DESede/ECB under the test key. The result lists chosen province
        // and city, current province and city, the device id, and 0, in that order.
        assertEquals("320000;320500;110000;110100;" + m.get("app_deviceid") + ";0",
                new String(des.doFinal(Base64.decode(info[2], Base64.URL_SAFE)), "UTF-8"));
    }
}
