/*
 * Chrome client that forwards each progress change to an optional IWebViewLoadStatus listener and
 * keeps the latest value so callers can poll it through getProgress. setProgress overwrites the
 * stored value without notifying the listener, so the stored value and the listener's last value
 * can differ.
 */
package com.calbedor.plugin.search.web;

import android.webkit.WebView;

import com.calbedor.commontools.android.LogUtils;
import com.calbedor.webview.view.AHWebChromeClient;

/**
 * WebChromeClient的子类，获取当前web的进度
 */
public class SearchWebChromeClient extends AHWebChromeClient {
	private int mProgress = 0;
	private IWebViewLoadStatus mWebViewLoadStatusListener;

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		if (mWebViewLoadStatusListener != null) {
			mWebViewLoadStatusListener.onLoadProgress(view, newProgress);
		}
		// 设置当前页面加载进度
		mProgress = newProgress;
		LogUtils.d("SearchWebChromeClient", " loadurl  " + view.getUrl() + ", newProgress >>  " + newProgress);
	}

	public void setProgress(int progress) {
		mProgress = progress;
	}

	public int getProgress() {
		return mProgress;
	}

	public void setWebViewLoadStatusListener(IWebViewLoadStatus webViewLoadStatusListener){
		mWebViewLoadStatusListener = webViewLoadStatusListener;
	}

}
