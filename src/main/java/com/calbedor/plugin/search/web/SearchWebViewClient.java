package com.calbedor.plugin.search.web;

import android.graphics.Bitmap;
import android.webkit.WebView;

import com.calbedor.webview.jsbridge.v2.AHJsBridgeWebViewClient;

/**
 * SearchWebView的WebViewClient，向IWebViewLoadStatus报告页面加载的开始、完成和出错
 */
public class SearchWebViewClient extends AHJsBridgeWebViewClient {
	private IWebViewLoadStatus mWebViewLoadStatusListener;
	private boolean mIsError;

	/**
	 * The view is the one this client is set on; every callback carries it, so it is not kept.
	 */
	public SearchWebViewClient(WebView webView) {
	}

	public void setWebViewLoadStatusListener(IWebViewLoadStatus webViewLoadStatusListener) {
		mWebViewLoadStatusListener = webViewLoadStatusListener;
	}

	/**
	 * True once the current page received an error; a new page start clears it.
	 */
	public boolean isError() {
		return mIsError;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		mIsError = false;
		if (mWebViewLoadStatusListener != null) {
			mWebViewLoadStatusListener.onLoadStart(view, url);
		}
	}

	/**
	 * Main-frame errors only: on API 23+ WebViewClient forwards the main frame's errors here.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		mIsError = true;
		if (mWebViewLoadStatusListener != null) {
			mWebViewLoadStatusListener.onLoadError(view, failingUrl);
		}
	}

	/**
	 * A page that received an error ends as that error, without onLoadComplete.
	 */
	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (!mIsError && mWebViewLoadStatusListener != null) {
			mWebViewLoadStatusListener.onLoadComplete(view, url);
		}
	}
}
