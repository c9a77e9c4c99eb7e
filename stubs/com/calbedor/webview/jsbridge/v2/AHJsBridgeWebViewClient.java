package com.calbedor.webview.jsbridge.v2;

import android.webkit.WebViewClient;

/**
 * Stand-in for the host app's JS-bridge WebView client (stubs/, not the real library): a plain
 * WebViewClient that carries the bridge's types. The bridge itself lives in AHBaseWebView.
 */
public class AHJsBridgeWebViewClient extends WebViewClient {

    /** Answers the page; result is a JSONObject, String, other JSON value or null. */
    public interface Callback {
        void execute(Object result);
    }

    /** A protocol method the page can call; arg is the page's argument as parsed by the bridge. */
    public interface Method {
        void execute(Object arg, Callback callback);
    }
}
