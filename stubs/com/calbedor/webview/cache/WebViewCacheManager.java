package com.calbedor.webview.cache;

import com.calbedor.webview.config.WebViewConfig;

/**
 * Stand-in for the host app's WebView cache manager (stubs/, not the real library): keeps the
 * config given to init in the public field config.
 */
public class WebViewCacheManager {
    private static final WebViewCacheManager INSTANCE = new WebViewCacheManager();
    public WebViewConfig config;

    public static WebViewCacheManager getInstence() {
        return INSTANCE;
    }

    public void init(WebViewConfig webViewConfig) {
        config = webViewConfig;
    }
}
