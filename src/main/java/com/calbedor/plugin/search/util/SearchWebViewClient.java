/*
 * Routes link clicks inside the search web view and reports load results to an optional listener.
 * Links with an http scheme load in the view, tel: links open the caller, and other links go
 * through SchemeUtil to open another screen. Errors blank the page and report failure, and
 * finished pages report success or failure judged by their title.
 */
package com.calbedor.plugin.search.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.WebView;

import com.calbedor.mainlib.business.cardbox.operate.util.SchemeUtil;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.UriUtil;
import com.calbedor.mainlib.common.util.WebViewHelper;
import com.calbedor.webview.view.AHWebViewClient;

public class SearchWebViewClient extends AHWebViewClient {
	
	private final static String TAG = SearchWebViewClient.class.getSimpleName();
	
	private Activity mActivity;
	private WebViewHelper.WebViewLoadStatus mWebViewLoadStatusListener;//加载结果返回
	
	public SearchWebViewClient(WebView webView, Activity activity,boolean isSourceFromClub) {
		super(webView);
		mActivity = activity;
		// This is a static field, so the most recently built client sets the value for every
		// SchemeUtil caller.
		SchemeUtil.isSourceFromClub = isSourceFromClub;
	}

	@Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
		String scheme = UriUtil.getScheme(url);
		boolean result = false;
		// Any scheme starting with http, https included, returns false so the web view loads the
		// page itself.
		if (!TextUtils.isEmpty(scheme) && scheme.startsWith("http")) {
			result = false;
		} else {
			// Matches tel: anywhere in the url, not only as its scheme.
			if(!TextUtils.isEmpty(url) && url.contains("tel:")){
				result = handlePhone(url);
			}else{
				//先根据协议头替换暗码，再进行跳转
				url = SchemeUtil.handleUrl(url);
				// A false result lets the web view try to load the url itself.
				result = SchemeUtil.turnToDetail(mActivity, url);
			}
		}
		return result;
    }
	
	//电话
	private boolean handlePhone(String urlstr) {
		boolean result=false;
		int purSign = urlstr.lastIndexOf("tel:");
		// Takes the text after the last tel:, so tel:12345 gives 12345; an empty number returns
		// false and nothing is opened.
		String phonenumber  = urlstr.substring(purSign+4);
		if(!TextUtils.isEmpty(phonenumber)){
			SearchWebViewUtil.openCaller(mActivity, phonenumber,false);
			result=true;
		}
		return result;
	}
	
	@Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
		LogUtil.d(TAG, "加载的URL = " + url);
        super.onPageStarted(view, url, favicon);
    }
	
	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		view.stopLoading();
		view.loadUrl("about:blank");
		if(mWebViewLoadStatusListener != null){
			mWebViewLoadStatusListener.onLoadError();
		}
	}
	
	@Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        String title = view.getTitle();
        // about:blank is what onReceivedError loads after reporting the error itself.
        if(mWebViewLoadStatusListener != null && !"about:blank".equals(url)){
			// A missing title, or a title with the not-found text, counts as a failed load even
			// when no error callback fired.
			if (TextUtils.isEmpty(title) || title.contains("未找到页面")) {
				mWebViewLoadStatusListener.onLoadError();
			} else {
				mWebViewLoadStatusListener.onLoadComplete();
			}
		}
    }
	
	/**
	 * JSLoad回调
	 * @param webViewLoadStatusListener
	 */
	public void setJSloadStatusListener(WebViewHelper.WebViewLoadStatus webViewLoadStatusListener){
		mWebViewLoadStatusListener = webViewLoadStatusListener;
	}

}
