/*
 * Stores the search history as one string under one key in a private preferences file opened when
 * the class loads; each write replaces the whole value.
 */
package com.calbedor.plugin.search.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.calbedor.mainlib.core.AHBaseApplication;

/**
 * 保存搜索记录
 */
public class SearchSpHelper {
	
	public static final String SEARCH_LOG_KEY = "search_log_key";

    private static SharedPreferences mSearchHistory;
    public static final String SEARCH_HISTORY = "search_history";


    static {
    	//SharedPreferences 的初始化封装
    	mSearchHistory = AHBaseApplication.getContext().getSharedPreferences(SEARCH_HISTORY, Context.MODE_PRIVATE);
    }

    //增加对应的添加方法
    public static boolean setSearchHistory(String value) {
        SharedPreferences.Editor editor = mSearchHistory.edit();
        editor.putString(SEARCH_LOG_KEY, value);
        // Writes synchronously and returns whether the write succeeded.
        return editor.commit();
    }
    
    public static String getSearchHistory(){
    	// Gives an empty string when nothing was saved yet.
    	return mSearchHistory.getString(SEARCH_LOG_KEY, "");
    }

}
