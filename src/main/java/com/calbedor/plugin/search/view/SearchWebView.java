/*
 * A WebView subclass that hosts the search H5 pages and exposes named native functions to page
 * script through a JS bridge. init sets up the settings and installs its own view and chrome
 * clients, both reporting to one load-status listener. It then applies an optional user agent and
 * cookie, and registers every handler through bindMethods. Most handlers set isLoadJsSuccessful,
 * which isLoadError combines with the view client's error flag. UI-changing requests are posted to
 * the host Activity's UI thread and handed to IProtocolMethod; the rest answer at once with a JSON
 * envelope of returncode, message and result. A login request keeps its callback until
 * loginSuccess, and the user token goes only to pages that isSearchPage accepts.
 */
package com.calbedor.plugin.search.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebSettings;

import com.calbedor.commontools.android.LogUtils;
import com.calbedor.location.main.AHLocationClient;
import com.calbedor.location.main.AHLocationConfig;
import com.calbedor.location.main.IAHLocationListener;
import com.calbedor.location.model.AHLatLng;
import com.calbedor.location.model.AHLocation;
import com.calbedor.location.util.AHLocationUtil;
import com.calbedor.mainlib.business.location.AHLocationClienInit;
import com.calbedor.mainlib.business.location.bean.CityEntity;
import com.calbedor.mainlib.business.location.bean.ProvinceEntity;
import com.calbedor.mainlib.business.view.jsbridgewebview.protocol.permission.PermissionApplyActivity;
import com.calbedor.mainlib.business.view.jsbridgewebview.protocol.permission.PermissionApplyUtils;
import com.calbedor.mainlib.common.location.LocationCallBack;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.user.User;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.WebLoadProgressHelper;
import com.calbedor.mainlib.common.view.AHBaseWebView;
import com.calbedor.plugin.search.constant.SearchConstant;
import com.calbedor.plugin.search.storage.SearchDBCache;
import com.calbedor.plugin.search.ui.fragment.SearchFragment;
import com.calbedor.plugin.search.util.SchemaParser;
import com.calbedor.plugin.search.util.SearchWebLoginListener;
import com.calbedor.plugin.search.web.IProtocolMethod;
import com.calbedor.plugin.search.web.IWebViewLoadStatus;
import com.calbedor.plugin.search.web.SearchWebChromeClient;
import com.calbedor.plugin.search.web.SearchWebConfig;
import com.calbedor.plugin.search.web.SearchWebViewClient;
import com.calbedor.webview.jsbridge.v2.AHJsBridgeWebViewClient;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * init must run before pages are loaded, because the clients and all bridge methods are installed
 * there. setWordtype and setSearchwords only store data that the getdefaultword handler later
 * returns to the page.
 */
public class SearchWebView extends AHBaseWebView {
    private static final String TAG = "SearchWebView";
    private SearchWebChromeClient searchWebChromeClient;
    private SearchWebViewClient searchWebViewClient;
    private String wordtype;
    private String searchwords;
    /**
     * Holds the callback of the latest login bridge call until loginSuccess answers it. Only one
     * is kept, so a second login request before loginSuccess replaces the first, and the earlier
     * page request never gets a reply.
     */
    private AHJsBridgeWebViewClient.Callback currendCallBack;
    /**
     * Receives every bridge request that changes native UI or history; it is set in init and
     * dereferenced by those handlers without a null check.
     */
    private IProtocolMethod protocolMethod;
    private SearchWebLoginListener loginListener;
    /**
     * Standard success envelope with an empty result; it is parsed into a fresh JSONObject each
     * time it is sent.
     */
    private static final String JS_RESULT_OK = "{\"returncode\":0,\"message\":\"ok\",\"result\":{}}";

    public void setWordtype(String value) {
        wordtype = value;
    }

    /**
     * Keeps the raw string in searchwords and stores its decoded, parsed form in
     * searchwordsJsonArray for getdefaultword.
     */
    public void setSearchwords(String value) {
        searchwords = value;
        try {
            // An empty or null value becomes "[]", so the array is empty. Otherwise the text is
            // URL-decoded as UTF-8 and then parsed, so "%5B%22a%22%5D" decodes to ["a"].
            value = TextUtils.isEmpty(searchwords) ? "[]" : URLDecoder.decode(searchwords, "utf-8");
            searchwordsJsonArray = new JSONArray(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null until setSearchwords parses successfully; getdefaultword substitutes an empty array in
     * that case.
     */
    private JSONArray searchwordsJsonArray;

    public JSONArray getSearchwordsJsonArray() {
        return searchwordsJsonArray;
    }

    /**
     * Only ever set to true in this class, by any bridge handler except realtimelocation and some
     * guarded early exits. Once the page has called one of them, isLoadError depends only on the
     * client's error flag.
     */
    private boolean isLoadJsSuccessful;

    public static final String URL_PAGE_BLANK = "about:blank";

    public SearchWebView(Context context) {
        super(context);
    }

    public SearchWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SearchWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The order matters here. The clients are built and given the listener first, then installed,
     * and bindMethods runs last, so the bridge methods exist before any page script can call them.
     */
    public void init(IWebViewLoadStatus webViewLoadStatus, IProtocolMethod protocolMethod, SearchWebConfig config, SearchWebLoginListener loginListener) {
        this.protocolMethod = protocolMethod;
        this.loginListener = loginListener;
        // The view client is handed this view, and both clients report to the same
        // webViewLoadStatus, so load progress and load errors arrive at one listener.
        searchWebViewClient = new SearchWebViewClient(this);
        searchWebViewClient.setWebViewLoadStatusListener(webViewLoadStatus);
        searchWebChromeClient = new SearchWebChromeClient();
        searchWebChromeClient.setWebViewLoadStatusListener(webViewLoadStatus);
        WebSettings webSettings = getSettings();
        // setMixedContentMode exists only from Lollipop on. Compatibility mode lets some http
        // sub-resources load inside https pages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setUseWideViewPort(false);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDatabaseEnabled(true);

        // If getDir returns null, the geolocation database path falls back to an empty string.
        // getDir creates the private directory when it does not exist yet.
        String mDbDir = "";
        final File f = getContext().getDir("database", Context.MODE_PRIVATE);
        if (f != null)
            mDbDir = f.getPath();
        webSettings.setGeolocationDatabasePath(mDbDir);
        webSettings.setGeolocationEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDisplayZoomControls(false);
        setJSBuiltinObj(null);
        setWebViewClient(searchWebViewClient);
        setWebChromeClient(searchWebChromeClient);

        // The config's user agent is appended directly to the default string with no separator
        // inserted, so any needed leading space must come from config.getUserAgent().
        if (config != null) {
            webSettings.setUserAgentString(webSettings.getUserAgentString() + config.getUserAgent());
            setCookies(config.getCookie());
        }
        // Handlers are registered on this same instance, so the webView parameter inside
        // bindMethods is always this view.
        bindMethods(this);
    }

    public SearchWebChromeClient getSearchWebChromeClient() {
        return searchWebChromeClient;
    }

    public void search(String url) {
        loadUrl(url);
    }

    public void loadBlankPage() {
        loadUrl(URL_PAGE_BLANK);
    }

    /**
     * Calls the page-side "closecover" function with no arguments and without waiting for a reply.
     */
    public void closeCover() {
        invoke("closecover", null, null);
    }

    /**
     * Sends {"type":type,"keyword":keyword} to the page's "submitsearch" function.
     */
    public void submitsearch(final int type, final String keyword) {
        JSONObject args = new JSONObject();
        try {
            args.put("type", type);
            args.put("keyword", keyword);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The callback is empty, so whatever the page returns is ignored.
        invoke("submitsearch", args, new AHJsBridgeWebViewClient.Callback() {
            @Override
            public void execute(Object result) {
            }
        });
    }

    /**
     * Copies every key except keyword, from_type and type into a string map, converting values
     * with "" + value. For example, {"keyword":"x","type":"1","pvid":5} yields {pvid="5"}, and a
     * nested object becomes its JSON text. An input holding only those three keys yields an empty
     * map, which changekeyword uses to choose the plain changeKeyword call.
     */
    public HashMap<String, String> getArgsFromJSON(JSONObject value) {
        HashMap<String, String> result = new HashMap<String, String>();
        Iterator<String> it = value.keys();
        while (it.hasNext()) {
            String key = it.next();
            if ("keyword".equals(key) || "from_type".equals(key) || "type".equals(key)) {
                continue;
            }
            try {
                result.put(key, "" + value.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Each bindProtocolMethod call registers a name the page can invoke. Its handler receives the
     * page's argument and a callback that may be null; the handler replies through that callback
     * when it answers at all.
     */
    public void bindMethods(final SearchWebView webView) {
        webView.bindProtocolMethod("changetype", new AHJsBridgeWebViewClient.Method() {
            @Override
            public void execute(Object result, AHJsBridgeWebViewClient.Callback callback) {
                // Only a JSON object argument is handled. Any other argument is ignored silently
                // and does not mark the page as loaded.
                if (result != null && result instanceof JSONObject) {
                    isLoadJsSuccessful = true;
                    JSONObject json = (JSONObject) result;
                    if (json.has("type")) {
                        final String type = json.optString("type");
                        // Assumes the view's context is an Activity; the cast throws if it is not.
                        final Activity activity = (Activity) getContext();
                        if (activity != null) {
                            // The channel change is posted to the Activity's UI thread, so
                            // protocolMethod runs there whatever thread the bridge calls from.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    protocolMethod.changeSearchChannel(webView, type);
                                }
                            });
                        }
                    }
                }
            }
        });

        webView.bindProtocolMethod("changeresulturl", new AHJsBridgeWebViewClient.Method() {
            @Override
            public void execute(Object result, AHJsBridgeWebViewClient.Callback callback) {
                if (result != null && result instanceof JSONObject) {
                    isLoadJsSuccessful = true;
                    JSONObject json = (JSONObject) result;
                    if (json.has("resulturl")) {
                        String resulturl = json.optString("resulturl");
                        // Writes a static field, so the change affects every search view. Its host
                        // also becomes one of the hosts isSearchPage accepts for getuserinfo and
                        // loginSuccess.
                        SearchConstant.SEARCH_RESULT_URL = resulturl;
                    }
                }
            }
        });

        // Has three outcomes: a missing or empty url replies returncode 1 "no url"; a live
        // attached Activity gets the url through SchemaParser and replies ok; otherwise it replies
        // returncode 1 "activity not exist".
        webView.bindProtocolMethod("nativepage", new AHJsBridgeWebViewClient.Method() {
            @Override
            public void execute(Object result, AHJsBridgeWebViewClient.Callback callback) {
                if (result != null && result instanceof JSONObject) {
                    JSONObject json = (JSONObject) result;
                    String url = json.optString("url");
                    isLoadJsSuccessful = true;
                    if (TextUtils.isEmpty(url)) {
                        JSONObject resultJson = null;
                        try {
                            resultJson = new JSONObject("{\"returncode\":1,\"message\":\"no url\",\"result\":{}}");
                        } catch (JSONException e) {
                            LogUtil.e(TAG, "native page", e);
                        }
                        if (callback == null) {
                            LogUtil.w(TAG, "native page callback null");
                        } else {
                            callback.execute(resultJson);
                        }
                    } else {
                        // Uses mAttachActivity rather than getContext(), so setAttachActivity must
                        // have been called for any url to be opened. A finishing Activity is
                        // treated the same as a missing one.
                        if (mAttachActivity != null && !mAttachActivity.isFinishing()) {
                            SchemaParser.parse(mAttachActivity, url);
                            JSONObject resultJson = null;
                            try {
                                resultJson = new JSONObject(JS_RESULT_OK);
                            } catch (JSONException e) {
                                LogUtil.e(TAG, "native page", e);
                            }
                            if (callback == null) {
                                LogUtil.w(TAG, "native page callback null");
                            } else {
                                callback.execute(resultJson);
                            }
                        } else {
                            JSONObject resultJson = null;
                            try {
                                resultJson = new JSONObject("{\"returncode\":1,\"message\":\"activity not exist\",\"result\":{}}");
                            } catch (JSONException e) {
                                LogUtil.e(TAG, "native page", e);
                            }
                            if (callback == null) {
                                LogUtil.w(TAG, "native page callback null");
                            } else {
                                callback.execute(resultJson);
                            }
                        }
                    }
                }
            }
        });

        webView.bindProtocolMethod("changekeyword", new AHJsBridgeWebViewClient.Method() {
            @Override
            public void execute(Object result, AHJsBridgeWebViewClient.Callback callback) {
                if (result != null && result instanceof JSONObject) {
                    isLoadJsSuccessful = true;
                    JSONObject json = (JSONObject) result;
                    // Without a "keyword" key the call is ignored. A missing from_type or type
                    // comes through as an empty string because optString is used.
                    if (json.has("keyword")) {
                        String keyword = json.optString("keyword");
                        final String from_type = json.optString("from_type");
                        final String type = json.optString("type");
                        try {
                            // URLDecoder also turns "+" into a space, so "a%20b+c" becomes "a b
                            // c". If decoding throws, the raw keyword is passed on unchanged.
                            keyword = URLDecoder.decode(keyword, "UTF-8");
                        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                        final String decodeKeyword = keyword;
                        final Activity activity = (Activity) getContext();
                        final HashMap<String, String> hashMap = getArgsFromJSON(json);
                        if (activity != null) {
                            // Any keys beyond keyword, from_type and type select
                            // changeKeywordWithArgs; with none, the plain changeKeyword is called.
                            if (hashMap.size() > 0) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        protocolMethod.changeKeywordWithArgs(webView, decodeKeyword, type, from_type, hashMap);
                                    }
                                });
                            } else {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        protocolMethod.changeKeyword(webView, decodeKeyword, type, from_type);
                                    }
                                });
                            }
                        }
                    }
                }
            }
        });

        // Ignores its argument and replies with the cached history parsed as a JSON object. If the
        // stored text is not a valid JSON object, the error is printed and the callback is never
        // invoked.
        webView.bindProtocolMethod("gethistory", new AHJsBridgeWebViewClient.Method() {
            @Override
            public void execute(Object result, AHJsBridgeWebViewClient.Callback callback) {
                isLoadJsSuccessful = true;
                try {
                    JSONObject object = new JSONObject(SearchDBCache.getInstance().getSearchHistory());
                    if (callback != null) {
                        callback.execute(object);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // Finishes the progress bar over the page-given "duration", defaulting to 200:
        // {"duration":500} gives 500 and {} gives 200. An argument that is not a JSON object makes
        // the cast throw, and the catch swallows it. The guard checks the chrome client, but the
        // progress itself comes from getWebLoadProgressHelper().
        webView.bindProtocolMethod("browserProgress", new AHJsBridgeWebViewClient.Method() {
            @Override
            public void execute(Object result, AHJsBridgeWebViewClient.Callback callback) {
                isLoadJsSuccessful = true;
                try {
                    if (getSearchWebChromeClient() != null) {
                        int duartion = 200;
                        JSONObject jsonObject = (JSONObject) result;
                        if (jsonObject.has("duration")) {
                            duartion = jsonObject.getInt("duration");
                        }
                        LogUtils.d(TAG, "browserProgress is Called  CutrrentProgress "
                                + getWebLoadProgressHelper().getCutrrentProgress()
                                + " , duration " + duartion);
                        getWebLoadProgressHelper().endRemainingProcess(duartion, new WebLoadProgressHelper.Callback() {
                            @Override
                            public void onCallback(boolean isFinish) {
                                LogUtils.d(TAG, "WebLoadProgressHelper onCallback " + isFinish);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Replies {"result":{"wordtype":n,"words":[...]}} with no returncode or message fields,
        // unlike most other handlers.
        webView.bindProtocolMethod("getdefaultword", new AHJsBridgeWebViewClient.Method() {
            @Override
            public void execute(Object result, AHJsBridgeWebViewClient.Callback callback) {
                isLoadJsSuccessful = true;
                try {
                    JSONObject defaultObject = new JSONObject();
                    JSONObject jsonObject = new JSONObject();
                    // An empty wordtype is written back into the field as "0". A non-numeric value
                    // such as "abc" is sent as 0, but the field itself keeps "abc".
                    if (TextUtils.isEmpty(wordtype)) {
                        wordtype = "0";
                    }
                    try {
                        int intValue = Integer.parseInt(wordtype);
                        jsonObject.put("wordtype", intValue);
                    } catch (Exception e) {
                        jsonObject.put("wordtype", 0);
                        e.printStackTrace();
                    }
                    try {
                        JSONArray array = getSearchwordsJsonArray();
                        if (array == null) {
                            array = new JSONArray("[]");
                        }
                        jsonObject.put("words", array);
                    } catch (Exception e) {
                        JSONArray array = new JSONArray("[]");
                        jsonObject.put("words", array);
                        e.printStackTrace();
                    }
                    defaultObject.put("result", jsonObject);
                    if (callback != null) callback.execute(defaultObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // The argument is turned back into a string and reparsed, so a JSON object passes through
        // with the same content. A missing "list" hands null keys to clearHistoryByKeys.
        // Unparsable input prints the error and never replies.
        webView.bindProtocolMethod("clearhistorybykeys", new AHJsBridgeWebViewClient.Method() {
            @Override
            public void execute(Object result, final AHJsBridgeWebViewClient.Callback callback) {
                isLoadJsSuccessful = true;
                final Activity activity = (Activity) getContext();
                if (activity != null) {
                    try {
                        JSONObject json = new JSONObject(String.valueOf(result));
                        final JSONArray keys = json.optJSONArray("list");
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                protocolMethod.clearHistoryByKeys(webView, keys, callback);
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // The callback is passed along, so answering the page is left to
        // protocolMethod.clearHistory.
        webView.bindProtocolMethod("clearhistory", new AHJsBridgeWebViewClient.Method() {
            @Override
            public void execute(Object result, final AHJsBridgeWebViewClient.Callback callback) {
                isLoadJsSuccessful = true;
                final Activity activity = (Activity) getContext();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            protocolMethod.clearHistory(webView, callback);
                        }
                    });
                }
            }
        });

        // A JSON object without "bbsid" is accepted as loaded but changes nothing.
        webView.bindProtocolMethod("changebbsid", new AHJsBridgeWebViewClient.Method() {
            @Override
            public void execute(Object result, AHJsBridgeWebViewClient.Callback callback) {
                if (result != null && result instanceof JSONObject) {
                    isLoadJsSuccessful = true;
                    JSONObject json = (JSONObject) result;
                    if (json.has("bbsid")) {
                        final String bbsid = json.optString("bbsid");
                        final Activity activity = (Activity) getContext();
                        if (activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    protocolMethod.changeBBSID(webView, bbsid);
                                }
                            });
                        }
                    }
                }
            }
        });

        // Replies with the cached longitude and latitude from LocationHelper, wrapped in no
        // returncode envelope. No permission is requested and no fresh fix is taken.
        webView.bindProtocolMethod("getlocation", new AHJsBridgeWebViewClient.Method() {
            @Override
            public void execute(Object result, AHJsBridgeWebViewClient.Callback callback) {
                isLoadJsSuccessful = true;
                JSONObject json = new JSONObject();
                try {
                    json.put("lng", LocationHelper.getInstance().getCurrentLongitude());
                    json.put("lat", LocationHelper.getInstance().getCurrentLatitude());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.execute(json);
                }
            }
        });

        // Permission is checked per page host and URL through PermissionApplyUtils. Granted
        // fetches a fresh fix; a system denial replies 401 with cached coordinates and the chosen
        // city; a user denial replies 402. This handler never sets isLoadJsSuccessful.
        webView.bindProtocolMethod("realtimelocation", new AHJsBridgeWebViewClient.Method() {
            @Override
            public void execute(Object o, final AHJsBridgeWebViewClient.Callback callback) {
                try {
                    String url = webView.getCurUrl();
                    PermissionApplyUtils.getInstance().handlePermission((Activity) getContext(), getHost(url), url, Manifest.permission.ACCESS_FINE_LOCATION, new PermissionApplyActivity.PermissionListener() {
                        @Override
                        public void permissionGranted(String s) {
                            LogUtil.i(TAG, "realtimelocation ======>>> permissionGranted");
                            // Builds a new location client with the default config for each
                            // request.
                            AHLocationClient ahLocationClient = new AHLocationClient(new AHLocationConfig.Builder().build());
                            ahLocationClient.locationRequest(new IAHLocationListener() {
                                @Override
                                public void onLocationSuccess(AHLocation ahLocation) {

                                    try {
                                        JSONObject callbackJson = new JSONObject();
                                        callbackJson.put("returncode", 0);
                                        callbackJson.put("message", "ok");
                                        JSONObject resultJson = new JSONObject();
                                        resultJson.put("type", String.valueOf(ahLocation.getType()));
                                        // The fix is reported in the BD-09, GCJ-02 and WGS-84
                                        // coordinate systems, each converted to a string with
                                        // String.valueOf.
                                        resultJson.put("BDLongitude", String.valueOf(ahLocation.getBd09llLatLng().getLongitude()));
                                        resultJson.put("BDLatitude", String.valueOf(ahLocation.getBd09llLatLng().getLatitude()));
                                        resultJson.put("GCJLatitude", String.valueOf(ahLocation.getGcj02LatLng().getLatitude()));
                                        resultJson.put("GCJLongitude", String.valueOf(ahLocation.getGcj02LatLng().getLongitude()));
                                        resultJson.put("WGSLongitude", String.valueOf(ahLocation.getWgs84LatLng().getLongitude()));
                                        resultJson.put("WGSLatitude", String.valueOf(ahLocation.getWgs84LatLng().getLatitude()));
                                        resultJson.put("provincename", ahLocation.getProvinceName());
                                        resultJson.put("provinceid", ahLocation.getProvinceCode());
                                        resultJson.put("cityname", ahLocation.getCityName());
                                        resultJson.put("cityid", ahLocation.getCityCode());
                                        resultJson.put("districtid", ahLocation.getDistrictId());
                                        resultJson.put("districtname", ahLocation.getDistrictName());
                                        callbackJson.put("result", resultJson);
                                        callback.execute(callbackJson);
                                    } catch (Exception e) {
                                        // Any exception while building the reply, such as a
                                        // missing coordinate object, is turned into a returncode 1
                                        // reply carrying the exception message.
                                        callbackError(callback, e.getMessage());
                                    }
                                }

                                @Override
                                public void onLocationError(int i, String s) {
                                    callbackError(callback, s);
                                }
                            });
                        }

                        @Override
                        public void permissionDenied(String s) {
                            JSONObject jsonResult = new JSONObject();
                            try {
                                String currentLatitude = LocationHelper.getInstance().getCurrentLatitude();
                                String currentLongitude = LocationHelper.getInstance().getCurrentLongitude();
                                if (!TextUtils.isEmpty(currentLatitude) && !TextUtils.isEmpty(currentLongitude)) {
                                    // The cached coordinates are treated as BD-09 and converted
                                    // twice, BD-09 to GCJ-02 and then GCJ-02 to WGS-84, so only
                                    // WGS-84 values reach the page.
                                    AHLatLng gcjAHLatLng = AHLocationUtil.BD09LL_2_GCJ02(new AHLatLng(Double.valueOf(currentLatitude), Double.valueOf(currentLongitude)));
                                    AHLatLng wgsAHLatLng = AHLocationUtil.gcj2wgs(gcjAHLatLng);
                                    jsonResult.put("longitude", wgsAHLatLng.getLongitude() + "");
                                    jsonResult.put("latitude", wgsAHLatLng.getLatitude() + "");
                                } else {
                                    // With no cached coordinates, both fields are sent as empty
                                    // strings rather than omitted.
                                    jsonResult.put("longitude", "");
                                    jsonResult.put("latitude", "");
                                }
                                // The denied reply carries the user's chosen province and city
                                // from LocationHelper, not the detected current ones.
                                jsonResult.put("currentProvinceId", LocationHelper.getInstance().getChoseProvinceId());
                                jsonResult.put("currentProvinceName", LocationHelper.getInstance().getChoseProvinceName());
                                jsonResult.put("currentCityName", LocationHelper.getInstance().getChoseCityName());
                                jsonResult.put("currentCityId", LocationHelper.getInstance().getChoseCityId());
                            } catch (JSONException e) {
                                callbackError(callback, e.getMessage());
                            }
                            callbackNoSystemAuthorization(callback, jsonResult);
                        }

                        @Override
                        public void userPermissionDenied(String s) {
                            callbackNoUserAuthorization(callback);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // An empty cached city id replies returncode 1 with a failure message and no result key.
        // Otherwise it sends the cached BD-09 coordinates unchanged, plus their GCJ-02 and WGS-84
        // conversions and the cached region fields.
        webView.bindProtocolMethod("getlocationinfo", new AHJsBridgeWebViewClient.Method() {
            @Override
            public void execute(Object result, AHJsBridgeWebViewClient.Callback callback) {
                isLoadJsSuccessful = true;
                LocationHelper locationHelperInstace = LocationHelper.getInstance();
                String cityIdCache = locationHelperInstace.getCurrentCityId();
                try {
                    JSONObject callbackJson = new JSONObject();
                    if (TextUtils.isEmpty(cityIdCache)) {
                        callbackJson.put("returncode", 1);
                        callbackJson.put("message", "获取缓存失败");
                    } else {
                        callbackJson.put("returncode", 0);
                        callbackJson.put("message", "ok");
                        JSONObject resultJson = new JSONObject();
                        // If the cached coordinates do not parse as doubles, the coordinate keys
                        // are left out, but the province, city and district fields below are still
                        // sent.
                        try {
                            AHLatLng bd09llLatLng = new AHLatLng(Double.parseDouble(locationHelperInstace.getCurrentLatitude()), Double.parseDouble(locationHelperInstace.getCurrentLongitude()));
                            resultJson.put("BDLongitude", locationHelperInstace.getCurrentLongitude());
                            resultJson.put("BDLatitude", locationHelperInstace.getCurrentLatitude());
                            AHLatLng gcj02LatLng = AHLocationUtil.BD09LL_2_GCJ02(bd09llLatLng);
                            resultJson.put("GCJLatitude", String.valueOf(gcj02LatLng.getLatitude()));
                            resultJson.put("GCJLongitude", String.valueOf(gcj02LatLng.getLongitude()));
                            AHLatLng wgs84LatLng = AHLocationUtil.gcj2wgs(gcj02LatLng);
                            resultJson.put("WGSLongitude", String.valueOf(wgs84LatLng.getLongitude()));
                            resultJson.put("WGSLatitude", String.valueOf(wgs84LatLng.getLatitude()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        resultJson.put("provinceid", locationHelperInstace.getCurrentProvinceId());
                        resultJson.put("provincename", locationHelperInstace.getCurrentProvinceName());
                        resultJson.put("cityid", locationHelperInstace.getCurrentCityId());
                        resultJson.put("cityname", locationHelperInstace.getCurrentCityName());
                        resultJson.put("districtid", locationHelperInstace.getCurrentDistrictId());
                        resultJson.put("districtname", locationHelperInstace.getCurrentDistrictName());
                        callbackJson.put("result", resultJson);
                    }
                    callback.execute(callbackJson);
                } catch (Exception e) {
                    callbackError(callback, e.getMessage());
                }
            }
        });

        webView.bindProtocolMethod("getSyncCity", new AHJsBridgeWebViewClient.Method() {
            @Override
            public void execute(Object result, final AHJsBridgeWebViewClient.Callback callback) {
                isLoadJsSuccessful = true;
                // LocationHelper answers asynchronously. Each value is escaped with
                // JSONObject.quote and spliced into the result object, so a cityId of 110100
                // becomes "cityId":"110100".
                LocationHelper.getInstance().getSyncCity(new LocationCallBack() {
                    @Override
                    public void onCallback(String cityId, String cityName, String provinceId, String provinceName) {
                        LogUtil.d(TAG, "onCallback cityName:" + cityName + " provinceName:" + provinceName);
                        String msg = "\"cityId\":" + JSONObject.quote(cityId) + ",\"cityName\":" + JSONObject.quote(cityName) + ",\"provinceId\":" + JSONObject.quote(provinceId) + ",\"provinceName\":" + JSONObject.quote(provinceName);
                        writeJSObjectCallback(0, msg, callback);
                    }
                });
            }
        });

        webView.bindProtocolMethod("updatecity", new AHJsBridgeWebViewClient.Method() {
            @Override
            public void execute(Object result, final AHJsBridgeWebViewClient.Callback callback) {
                isLoadJsSuccessful = true;
                JSONObject jsonObject = (JSONObject) result;
                try {
                    // Without a "cityid" key the handler sends no reply. getInt accepts a number
                    // or a numeric string; anything else throws and is answered with returncode -1
                    // and the exception message.
                    if (jsonObject.has("cityid")) {
                        String cityId = String.valueOf(jsonObject.getInt("cityid"));
                        if (TextUtils.isEmpty(cityId)) {
                            writeJSCallback(0, "未设置要更新的cityid", callback);
                        } else {
                            List<ProvinceEntity> provinceEntities = AHLocationClienInit.getInstance().getProvinceData();
                            // If no province data is loaded, the handler returns without replying
                            // to the page.
                            if (provinceEntities == null || provinceEntities.isEmpty()) {
                                return;
                            }
                            String cityName = null;
                            String provinceName = null;
                            String provinceId = null;
                            // Scans every province's city list without stopping at a match, so if
                            // an id appeared twice the last match would win.
                            for (ProvinceEntity provinceEntity : provinceEntities) {
                                List<CityEntity> cityEntities = provinceEntity.getCityList();
                                for (CityEntity cityEntity : cityEntities) {
                                    if (cityId.equals(cityEntity.getId())) {
                                        provinceName = provinceEntity.getName();
                                        provinceId = provinceEntity.getId();
                                        cityName = cityEntity.getName();
                                    }
                                }
                            }
                            // A match saves it as the chosen city and province in LocationHelper.
                            // Both the success and the invalid-id replies use returncode 0, so
                            // only the message tells them apart.
                            if (!TextUtils.isEmpty(cityName)) {
                                LocationHelper.getInstance().setChoseCityId(cityId);
                                LocationHelper.getInstance().setChoseCityName(cityName);
                                LocationHelper.getInstance().setChoseProvinceId(provinceId);
                                LocationHelper.getInstance().setChoseProvinceName(provinceName);
                                writeJSCallback(0, "设置成功, 对应城市名" + cityName, callback);
                            } else {
                                writeJSCallback(0, "cityid 不合法", callback);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    writeJSCallback(-1, e.getMessage(), callback);
                }
            }
        });

        webView.bindProtocolMethod("login", new AHJsBridgeWebViewClient.Method() {
            @Override
            public void execute(Object result, AHJsBridgeWebViewClient.Callback callback) {
                LogUtil.i("onion", "login 事件" + result);
                isLoadJsSuccessful = true;
                // The callback is kept so loginSuccess can answer it after the login flow driven
                // by loginListener finishes; nothing is replied here.
                currendCallBack = callback;
                loginListener.loginOperate(SearchWebView.this);
            }
        });

        webView.bindProtocolMethod("getuserinfo", new AHJsBridgeWebViewClient.Method() {
            @Override
            public void execute(Object result, AHJsBridgeWebViewClient.Callback callback) {
                isLoadJsSuccessful = true;
                try {
                    User user = UserHelper.getUser();
                    // User info is sent only when a user exists, is logged in, and the current
                    // page passes isSearchPage. Any other case replies returncode 100.
                    if (user != null && UserHelper.isLogin() && isSearchPage(webView.getCurUrl())) {
                        // The token is URL-encoded before being placed in the JSON text, so a
                        // token like "a+b/c" is sent as "a%2Bb%2Fc".
                        String resultJsonStr = "{\"returncode\":0,\"message\":\"获取成功\",\"result\":{\"userid\": \"" + user.getUserId() + "\",\"pcpopclub\": \"" + URLEncoder.encode(user.getUserToken(), "utf-8")
                                + "\"}}";
                        JSONObject resultJson = null;
                        try {
                            resultJson = new JSONObject(resultJsonStr);
                        } catch (JSONException e) {
                            LogUtil.e(TAG, "getuserinfo", e);
                        }
                        callback.execute(resultJson);
                    } else {
                        callbackNormal(callback, 100, "用户未登录");
                    }
                } catch (Exception e) {
                    callbackError(callback, e.getMessage());
                }
            }
        });
    }

    /**
     * Builds the standard envelope with the given code, escaping the message through
     * JSONObject.quote so quotes or backslashes in it cannot break the JSON. A null callback is
     * skipped.
     */
    protected void callbackNormal(final AHJsBridgeWebViewClient.Callback callback, int returncode,
                                  String successMessage) {
        String resultJsonStr = "{\"returncode\":" + returncode + ",\"message\":" + JSONObject.quote(successMessage) + ",\"result\":{}}";
        JSONObject resultJson = null;
        try {
            resultJson = new JSONObject(resultJsonStr);
        } catch (JSONException e) {
            LogUtil.e(TAG, "callbackNormal", e);
        }
        if (callback != null) {
            callback.execute(resultJson);
        }
    }

    /**
     * Same envelope with returncode fixed at 1, used for failures that carry an exception message.
     */
    protected void callbackError(final AHJsBridgeWebViewClient.Callback callback, String errorMessage) {
        String resultJsonStr = "{\"returncode\":1,\"message\":" + JSONObject.quote(errorMessage) + ",\"result\":{}}";
        JSONObject resultJson = null;
        try {
            resultJson = new JSONObject(resultJsonStr);
        } catch (JSONException e) {
            LogUtil.e(TAG, "callbackError", e);
        }
        if (callback != null) {
            callback.execute(resultJson);
        }
    }

    /**
     * The ternary binds as null-client ? true : (isError() || !isLoadJsSuccessful). Before init it
     * always reports an error. After a load without client errors, it is still true until the page
     * has called at least one flag-setting bridge method.
     */
    public boolean isLoadError() {
        return searchWebViewClient == null ? true : searchWebViewClient.isError()
                || !isLoadJsSuccessful;
    }

    /**
     * Same envelope as callbackNormal. A JSON failure here is printed and no reply is sent.
     */
    private void writeJSCallback(int status, String message, final AHJsBridgeWebViewClient.Callback callback) {
        if (callback != null) {
            try {
                String resultMsg = "{\"returncode\":" + status + ",\"message\":" + JSONObject.quote(message) + ",\"result\":{}}";
                callback.execute(new JSONObject(resultMsg));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * For status 0, the message is spliced raw into the result object, so it must be valid JSON
     * member text. For example, "\"cityId\":\"1\"" yields
     * {"returncode":0,"message":"ok","result":{"cityId":"1"}}. Malformed text throws
     * JSONException, which is printed, and no reply is sent. Any other status sends the message
     * quoted with returncode 1.
     */
    private void writeJSObjectCallback(int status, String message, final AHJsBridgeWebViewClient.Callback callback) {
        if (callback != null) {
            try {
                String resultMsg;
                if (0 == status) {
                    resultMsg = "{\"returncode\":0,\"message\":\"ok\",\"result\":{" + message + "}}";
                } else {
                    resultMsg = "{\"returncode\":1,\"message\":" + JSONObject.quote(message) + ",\"result\":{}}";
                }
                callback.execute(new JSONObject(resultMsg));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops the progress helper when the hosting view is torn down; any exception is printed and
     * swallowed.
     */
    public void onDestroyView() {
        try {
            getWebLoadProgressHelper().onDestory();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must only follow a pending login request, because currendCallBack is dereferenced without a
     * null check. The reply is delivered only if the current page still passes isSearchPage, and
     * the stored callback is cleared either way.
     */
    public void loginSuccess(JSONObject resultJson) {
        if (isSearchPage(getCurUrl()))
            currendCallBack.execute(resultJson);
        currendCallBack = null;
    }

    /**
     * Used only by the nativepage handler to open URLs; set by the host through setAttachActivity.
     */
    private Activity mAttachActivity;

    public void setAttachActivity(Activity activity) {
        mAttachActivity = activity;
    }

    /**
     * Only the search's own H5 pages, over https, are given the signed-in user's token.
     */
    private boolean isSearchPage(String url) {
        // An http URL on a matching host still fails the check, as does any URL whose host is
        // empty or null. Hosts are compared exactly against the hosts of the result, middle and
        // search-world URLs.
        String host = getHost(url);
        return url != null && url.startsWith("https://") && !TextUtils.isEmpty(host)
                && (host.equals(getHost(SearchConstant.SEARCH_RESULT_URL)) || host.equals(getHost(SearchConstant.SEARCH_MIDDLE_URL))
                || host.equals(getHost(SearchFragment.SEARCH_WORLD_IP)));
    }

    /**
     * Returns "" for an empty or unparsable URL. URI.getHost() can also return null, for example
     * for "about:blank", which has no authority part, so callers must accept null too.
     */
    private String getHost(String strUrl) {
        String returnVal = "";
        if (!TextUtils.isEmpty(strUrl)) {
            try {
                URI uri = new URI(strUrl);
                returnVal = uri.getHost();
            } catch (Exception ex) {
            }
        }
        return returnVal;
    }

    protected void callbackNoSystemAuthorization(final AHJsBridgeWebViewClient.Callback callback, JSONObject resultJson) {
        // The given result object is embedded through its toString; a null result becomes {}.
        // Unlike callbackNormal, the callback is used without a null check.
        String resultJsonStr = "{\"returncode\":401,\"message\":\"系统权限拒绝\",\"result\":" + (resultJson == null ? new JSONObject() : resultJson) + "}";
        JSONObject callbackJson = null;
        try {
            callbackJson = new JSONObject(resultJsonStr);
        } catch (JSONException e) {
            LogUtil.e(TAG, "getcallrecordlist", e);
        }
        callback.execute(callbackJson);
    }

    /**
     * Sends the 401 envelope with an empty result.
     */
    protected void callbackNoSystemAuthorization(final AHJsBridgeWebViewClient.Callback callback) {
        callbackNoSystemAuthorization(callback, null);
    }

    /**
     * Sends the 402 envelope; like the 401 variant, it does not check the callback for null.
     */
    protected void callbackNoUserAuthorization(final AHJsBridgeWebViewClient.Callback callback) {
        JSONObject resultJson = null;
        try {
            resultJson = new JSONObject("{\"returncode\":402,\"message\":\"用户授权拒绝\",\"result\":{}}");
        } catch (JSONException e) {
            LogUtil.e(TAG, "getcallrecordlist", e);
        }
        callback.execute(resultJson);
    }


}
