/*
 * Callback contract for a WebView's load lifecycle: start, progress, completion and error, each
 * tagged with the view.
 */
package com.calbedor.plugin.search.web;

import android.webkit.WebView;

public interface IWebViewLoadStatus {
    void onLoadStart(WebView view, String url);
    void onLoadProgress(WebView view, int progress);
    void onLoadComplete(WebView view, String url);
    void onLoadError(WebView view, String url);
}
