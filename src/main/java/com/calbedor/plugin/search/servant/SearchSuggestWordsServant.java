/*
 * Requests search suggestion words for typed text and parses them into a list of DataBean items.
 * getSearchSuggrestWordsList sends the keyword, user id, device id and a channel type through
 * BaseServant.getData; parseData reads the list with Gson and, as a side effect, stores the
 * response's ctx in the shared AHUMSContants.CONTEXT. Each request also writes its keyword to
 * AHUMSContants.SEARCHWORLD, so both static fields reflect the latest request and response.
 */
package com.calbedor.plugin.search.servant;

import android.text.TextUtils;

import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.search.bean.SuggestWordsEntity;
import com.calbedor.plugin.search.constant.AHUMSContants;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * @Description 搜索联想词
 */


public class SearchSuggestWordsServant extends BaseServant<List<SuggestWordsEntity.SuggestWordResult.DataBean>> {

    /**
     * 获取联想词列表
     */
    public void getSearchSuggrestWordsList(String kw, String from, ResponseListener<List<SuggestWordsEntity.SuggestWordResult.DataBean>> resListener) {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        // The keyword is URL-encoded as UTF-8 before being added; if encoding throws, k is left
        // out and the request is still sent.
        try {
            params.add(new BasicNameValuePair("k", URLEncoder.encode(kw, "utf-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        AHUMSContants.SEARCHWORLD = kw;
        // uid is 0 when no user is logged in.
        int userId = 0;
        if (UserHelper.getUser() != null)
            userId = UserHelper.getUser().getUserId();
        params.add(new BasicNameValuePair("uid", "" + userId));
        params.add(new BasicNameValuePair("device_id", UmsAnalytics.getDeviceID()));
        params.add(new BasicNameValuePair("t", getSuggestType(from)));
        URLFormatter f = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.A_PM_V,
                params, "https://mobile.app.example/sou_v7.7.5/sou/suggestwords");
        String formatUrl = f.getFormatUrl();
        getData(formatUrl, resListener);
    }

    /**
     * 根据频道编号返回联想词类型，未知编号原样返回
     */
    private String getSuggestType(String from) {
        // Maps channel codes "0" to "5" to channel names, e.g. "2" gives "shipin"; any other
        // value, including null, is returned unchanged.
        if ("2".equals(from)) {
            from = "shipin";
        } else if ("3".equals(from)) {
            from = "luntan";
        } else if ("1".equals(from)) {
            from = "wenzhang";
        } else if ("4".equals(from)) {
            from = "zhaoche";
        } else if ("0".equals(from)) {
            from = "zonghe";
        } else if ("5".equals(from)) {
            from = "xianshanggou";
        }
        return from;
    }


    @Override
    public List<SuggestWordsEntity.SuggestWordResult.DataBean> parseData(String data) throws Exception {
        // Stays null when data is empty, Gson yields no result, or parsing fails before the list
        // is read; the caller then gets null rather than an empty list.
        List<SuggestWordsEntity.SuggestWordResult.DataBean> suggestData = null;
        Gson gson = new Gson();
        LogUtil.i("onion", "jsonTxt" + data);
        try {
            if (!TextUtils.isEmpty(data)) {
                SuggestWordsEntity suggestWordsEntity = gson.fromJson(data, SuggestWordsEntity.class);
                if (suggestWordsEntity != null && suggestWordsEntity.getResult() != null) {
                    suggestData = suggestWordsEntity.getResult().getData();
                    // result is parsed again with org.json only to read ctx; if this fails, the
                    // catch below still returns the list already taken from Gson and CONTEXT keeps
                    // its earlier value.
                    JSONObject jsonObject = new JSONObject(data);
                    JSONObject resultJson = jsonObject.getJSONObject("result");
                    String contextStr = "error";
                    // When ctx yields text other than the fallback "error", that text is stored;
                    // otherwise ctx is tried as an object and its JSON text stored, or "" when it
                    // is not one, so CONTEXT is cleared rather than left from an earlier response.
                    contextStr = resultJson.optString("ctx", "error");
                    if (!"error".equals(contextStr)) {
                        contextStr = resultJson.optString("ctx");
                        AHUMSContants.CONTEXT = contextStr;
                    }else {
                        JSONObject jsonObjectCtx = resultJson.optJSONObject("ctx");
                        if(jsonObjectCtx != null){
                            AHUMSContants.CONTEXT = jsonObjectCtx.toString();
                        }else{
                            AHUMSContants.CONTEXT = "";
                        }
                    }
                }

            }
        } catch (Exception e) {
            // Parsing errors are printed here rather than thrown to the caller.
            e.printStackTrace();
        }
        return suggestData;

    }

}
