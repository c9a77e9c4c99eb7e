package com.calbedor.webview.config;

/**
 * Stand-in for the host app's WebView cache settings (stubs/, not the real library): plain values
 * in public fields, every setter chains.
 */
public class WebViewConfig {
    public boolean mCacheEnable;
    public Object mCacheFilter;
    public String mCachePath;
    public boolean shouldOverLoadingURL;
    public boolean useCustomView;

    public WebViewConfig setmCacheEnable(boolean cacheEnable) {
        mCacheEnable = cacheEnable;
        return this;
    }

    public WebViewConfig setmCacheFilter(Object cacheFilter) {
        mCacheFilter = cacheFilter;
        return this;
    }

    public WebViewConfig setmCachePath(String cachePath) {
        mCachePath = cachePath;
        return this;
    }

    public WebViewConfig setShouldOverLoadingURL(boolean value) {
        shouldOverLoadingURL = value;
        return this;
    }

    public WebViewConfig setUseCustomView(boolean value) {
        useCustomView = value;
        return this;
    }
}
