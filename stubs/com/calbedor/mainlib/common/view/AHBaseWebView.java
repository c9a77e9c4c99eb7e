package com.calbedor.mainlib.common.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.calbedor.mainlib.common.util.WebLoadProgressHelper;
import com.calbedor.webview.jsbridge.v2.AHJsBridgeWebViewClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Stand-in for the host app's JS-bridge WebView (stubs/, not the real library).
 *
 * Bridge: one JavascriptInterface object named "AHJsBridge" (the public field {@link #jsBridge}).
 * Page to native:  AHJsBridge.call(method, args, callbackId)
 *   args is JSON text: an object '{"k":1}' arrives as org.json.JSONObject, a string '"text"' as
 *   String, null / "" / 'null' as null (text that is not JSON as that String). The Method bound
 *   with bindProtocolMethod(method, ...) runs on the main thread (at once when called there).
 *   Its Callback answers by running, on the main thread, via evaluateJavascript:
 *     AHJsBridge_callback("<callbackId>", <reply as JSON: object/array as is, String quoted, null>);
 *   Without a callbackId (null or "") the answer is dropped. An unbound method is logged and dropped.
 * Native to page:  invoke(name, args, callback) runs
 *     AHJsBridge_invoke("<name>", <args as JSON>, "<callbackId>");
 *   callbackId is "" without a callback; the page answers with AHJsBridge.reply(callbackId, resultJson),
 *   which runs the callback on the main thread with the result parsed as above.
 * Under Robolectric a test calls webView.jsBridge.call("gethistory", null, "1") on the main thread
 * and reads shadowOf(webView).getLastEvaluatedJavascript().
 * Cookies: setCookies keeps the map and writes every pair into CookieManager for the URL being
 * loaded (each http(s) loadUrl, and the current URL at once), so they land on that URL's host.
 */
public class AHBaseWebView extends WebView {
    public static final String BRIDGE_NAME = "AHJsBridge";
    private static final String TAG = "AHBaseWebView";

    public final JsBridge jsBridge = new JsBridge();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, AHJsBridgeWebViewClient.Method> mMethods = new HashMap<String, AHJsBridgeWebViewClient.Method>();
    private final Map<String, AHJsBridgeWebViewClient.Callback> mPending = new HashMap<String, AHJsBridgeWebViewClient.Callback>();
    private final WebLoadProgressHelper mWebLoadProgressHelper = new WebLoadProgressHelper();
    private Map<String, String> mCookies;
    private int mNextId;

    public AHBaseWebView(Context context) {
        super(context);
        addJavascriptInterface(jsBridge, BRIDGE_NAME);
    }

    public AHBaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addJavascriptInterface(jsBridge, BRIDGE_NAME);
    }

    public AHBaseWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addJavascriptInterface(jsBridge, BRIDGE_NAME);
    }

    /** The JavascriptInterface object; its methods are called by the page (on a binder thread on a device). */
    public class JsBridge {
        @JavascriptInterface
        public void call(final String method, final String args, final String callbackId) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    AHJsBridgeWebViewClient.Method m = mMethods.get(method);
                    if (m == null) {
                        Log.w(TAG, "no protocol method " + method);
                        return;
                    }
                    m.execute(parse(args), new AHJsBridgeWebViewClient.Callback() {
                        @Override
                        public void execute(Object result) {
                            if (callbackId != null && callbackId.length() > 0) {
                                runJs("AHJsBridge_callback(" + JSONObject.quote(callbackId) + ", " + toJs(result) + ");");
                            }
                        }
                    });
                }
            });
        }

        @JavascriptInterface
        public void reply(final String callbackId, final String result) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    AHJsBridgeWebViewClient.Callback callback = mPending.remove(callbackId);
                    if (callback != null) {
                        callback.execute(parse(result));
                    }
                }
            });
        }
    }

    public void bindProtocolMethod(String name, AHJsBridgeWebViewClient.Method method) {
        mMethods.put(name, method);
    }

    public void invoke(String name, Object args, AHJsBridgeWebViewClient.Callback callback) {
        String callbackId = "";
        if (callback != null) {
            callbackId = "native_" + (++mNextId);
            mPending.put(callbackId, callback);
        }
        runJs("AHJsBridge_invoke(" + JSONObject.quote(name) + ", " + toJs(args) + ", " + JSONObject.quote(callbackId) + ");");
    }

    /** The plug-in only passes null, which removes the JavascriptInterface "AHJsBuiltin". */
    public void setJSBuiltinObj(Object obj) {
        removeJavascriptInterface("AHJsBuiltin");
    }

    public void setCookies(Map<String, String> cookies) {
        mCookies = cookies;
        writeCookies(getUrl());
    }

    @Override
    public void loadUrl(String url) {
        writeCookies(url);
        super.loadUrl(url);
    }

    public String getCurUrl() {
        return getUrl();
    }

    public WebLoadProgressHelper getWebLoadProgressHelper() {
        return mWebLoadProgressHelper;
    }

    private void writeCookies(String url) {
        if (mCookies == null || url == null || !url.startsWith("http")) {
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        for (Map.Entry<String, String> e : mCookies.entrySet()) {
            cookieManager.setCookie(url, e.getKey() + "=" + (e.getValue() == null ? "" : e.getValue()));
        }
    }

    private void runJs(final String script) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(script, null);
            }
        });
    }

    private void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mMainHandler.post(r);
        }
    }

    private static Object parse(String json) {
        if (json == null || json.trim().length() == 0) {
            return null;
        }
        try {
            Object value = new JSONTokener(json).nextValue();
            return value == JSONObject.NULL ? null : value;
        } catch (JSONException e) {
            return json;
        }
    }

    private static String toJs(Object value) {
        if (value == null) {
            return "null";
        }
        Object wrapped = value instanceof String ? value : JSONObject.wrap(value);
        return wrapped instanceof String ? JSONObject.quote((String) wrapped) : String.valueOf(wrapped);
    }
}
