package com.calbedor.webview.view;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.calbedor.mainlib.common.view.AHBaseWebView;

/**
 * Stand-in for the host app's WebChromeClient (stubs/, not the real library): passes the page's
 * progress to the AHBaseWebView's WebLoadProgressHelper.
 */
public class AHWebChromeClient extends WebChromeClient {

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (view instanceof AHBaseWebView) {
            ((AHBaseWebView) view).getWebLoadProgressHelper().setCurrentProgress(newProgress);
        }
    }
}
