package com.calbedor.mainlib.business.ui.commonbrowser.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Stand-in for the host app's in-app browser (stubs/, not the real library): an Activity that
 * shows the URL given in the extra "url" in a WebView made in code; links open in the same view.
 * Must be declared in the manifest.
 */
public class CommBrowserActivity extends Activity {
    public static final String EXTRA_URL = "url";
    private WebView mWebView;

    public static void invoke(Context context, String url) {
        Intent intent = new Intent(context, CommBrowserActivity.class);
        intent.putExtra(EXTRA_URL, url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        setContentView(mWebView);
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        mWebView.destroy();
        super.onDestroy();
    }
}
