/*
 * Drives an optional progress bar from the web view's load progress: each change shows the bar and
 * sets its value, and it is hidden once progress reaches 100.
 */
package com.calbedor.plugin.search.util;

import android.view.View;
import android.webkit.WebView;

import com.calbedor.mainlib.common.view.WebLoadProgressBar;
import com.calbedor.webview.view.AHWebChromeClient;

/**
 * 
 * file_name：SearchWebChromeClient
 * description：搜索H5JS加载
 *
 */
public class SearchWebChromeClient extends AHWebChromeClient {
	
	private WebLoadProgressBar mWebLoadProgressBar;//进度条
	
	@Override
	public void onProgressChanged(WebView view, int newProgress) {		
		super.onProgressChanged(view, newProgress);
		// With no bar set, only the base class handling runs.
		if(mWebLoadProgressBar != null){
			mWebLoadProgressBar.setVisibility(View.VISIBLE);
			mWebLoadProgressBar.setCurrentProgress(newProgress);
			if (100 == newProgress) {
				// Hidden only at exactly 100; any later update below that shows it again.
				mWebLoadProgressBar.setVisibility(View.GONE);
			}
		}
	}
	
	//JS加载进度
	public void setWebLoadProgressBar(WebLoadProgressBar progressBar) {
		mWebLoadProgressBar = progressBar;
	}


}
