/*
 * Keeps the search keyword history in memory and in storage as a JSON string of the form {"list":
 * [...]}, saved under the key "search_keyword_key" through SearchDBHelper. getInstance creates one
 * instance, and the constructor loads the stored string. saveKeyword and clearHistoryByKeys change
 * the parsed list and write it back. clearHistory saves the empty document and drops the in-memory
 * state, and the next call that needs it reloads through initCache. getSearchHistory reads storage
 * again on every call.
 */
package com.calbedor.plugin.search.storage;

import com.calbedor.mainlib.business.cardbox.operate.util.LogUtil;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchDBCache {

    private   HistoryJsonBean jsonBean ;
    private   String searchHistory ;

    /**
     * Empty history document, used when the stored data is null, empty or cannot be parsed.
     */
    public final static String NULL_DATA = "{\"list\": []}";

    private  static SearchDBCache cache;

    private SearchDBCache() {
        initCache();
    }

    public static SearchDBCache getInstance() {
        if (cache == null) {
            cache = new SearchDBCache();
        }
        return cache;
    }

    /**
     * 初始化读取
     */
    public void initCache() {
        String data = SearchDBHelper.getData("search_keyword_key");
        initCache(data);
    }

    public void initCache(String data) {
        // A null or "" value falls back to NULL_DATA, so Gson is always given a JSON object.
        if (data != null && !"".equals(data)) {
            searchHistory = data ;
        } else {
            searchHistory = NULL_DATA ;
        }
        try {
            jsonBean = new Gson().fromJson(searchHistory, HistoryJsonBean.class);
        }catch (Exception e){
            // On a parse failure both fields are reset to the empty document, so jsonBean ends up
            // holding an empty list and not a half-parsed one.
            searchHistory = NULL_DATA ;
            jsonBean = new Gson().fromJson(NULL_DATA, HistoryJsonBean.class);
            e.printStackTrace();
        }
    }

    /**
     * 清除数据
     */
    public void clearHistory(){
        // Only memory is cleared here; saveKeyword and clearHistoryByKeys call initCache when
        // jsonBean is null, which reloads the empty document just saved.
        jsonBean = null;
        searchHistory = null ;
        SearchDBHelper.saveData("search_keyword_key" ,NULL_DATA);
    }

    /**
     * 清除数据  根据新的key
     */
    public void clearHistoryByKeys(JSONArray arrays){
        if (arrays == null){
            return;
        }
        if (jsonBean == null) {
            initCache();
        }

            try {
                for(int i =0;i< arrays.length();i++) {
                    JSONObject object = (JSONObject) arrays.get(i);
                    // The value compared with the stored strings is the element's JSON text.
                    String key = object.toString();
                    if (jsonBean.list != null && jsonBean.list.contains(key)) {
                        jsonBean.list.remove(key);
                    }
                }

                String result = new Gson().toJson(jsonBean);
                LogUtil.d("SearchDBCache" ," clearHistoryByKeys result " + result);
                SearchDBHelper.saveData("search_keyword_key" ,result);
            } catch (JSONException e) {
                e.printStackTrace();
            }

    }


    public void saveKeyword(String keyword){
        if (keyword == null || "".equals(keyword)){
            return;
        }
        if (jsonBean == null) {
            initCache();
        }
        if(jsonBean.list != null) {
            // Removing before inserting at index 0 keeps each keyword once, newest first: saving
            // "b" into [a, b, c] gives [b, a, c].
            jsonBean.list.remove(keyword);
            jsonBean.list.add(0, keyword);
            searchHistory = new Gson().toJson(jsonBean);
            LogUtil.d("SearchDBCache" ," saveKeyword result " + searchHistory);
            SearchDBHelper.saveData("search_keyword_key", searchHistory);
        }
    }

    public String getSearchHistory(){
        // Reloads from storage, so the string returned is what was last saved.
        initCache();
        return  searchHistory ;
    }

    class HistoryJsonBean{
        List<String> list ;
    }
}
