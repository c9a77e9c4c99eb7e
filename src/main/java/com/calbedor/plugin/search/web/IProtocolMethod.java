/*
 * Declares the calls the H5 protocol layer makes against a WebView: switching the keyword
 * (optionally with extra arguments), the search channel or the BBS id, and clearing search history
 * either entirely or for a JSON array of words, with results reported through a bridge callback.
 */
package com.calbedor.plugin.search.web;

import android.webkit.WebView;

import com.calbedor.webview.jsbridge.v2.AHJsBridgeWebViewClient;

import java.util.HashMap;

import org.json.JSONArray;

/**
 * 和h5协议的接口方法类
 */
public interface IProtocolMethod {
	public void changeKeyword(WebView view, String keyword, String pvType, String pvFromType);
	public void changeKeywordWithArgs(WebView view, String keyword, String pvType, String pvFromType, HashMap<String, String> args);
	public void changeSearchChannel(WebView view, String searchChannel);
	public void clearHistoryByKeys(WebView view, JSONArray searchWords, AHJsBridgeWebViewClient.Callback callBack);
	public void clearHistory(WebView view, AHJsBridgeWebViewClient.Callback callBack);
	public void changeBBSID(WebView view, String bbsid);
}
