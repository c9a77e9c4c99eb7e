/*
 * Fetches the search operation keyword for a placement and maps the response into an
 * OperationWordEntity. getSearchOperationWord builds the request URL and hands it to
 * BaseServant.getData, which returns the result through the listener; parseData converts the
 * response text.
 */
package com.calbedor.plugin.search.servant;

import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.search.bean.OperationWordEntity;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * @Description 搜索运营词
 */

public class SearchOperationWordServant extends BaseServant<OperationWordEntity> {


    /**
     * from is sent as putsite, together with the device id and current city id from shared
     * helpers; URLFormatter combines them with the fixed endpoint in its A_PM_V mode.
     */
    public void getSearchOperationWord(String from, ResponseListener<OperationWordEntity> responseListener){

        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("putsite", from));
        params.add(new BasicNameValuePair("deviceid", UmsAnalytics.getDeviceID()));
        params.add(new BasicNameValuePair("cityid", LocationHelper.getInstance().getCurrentCityId()));
        URLFormatter format = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.A_PM_V, params, "https://mobile.app.example/sou_v7.7.5/sou/getkeyword");
        String formatUrl = format.getFormatUrl();
        getData(formatUrl, responseListener);

    }

    @Override
    public OperationWordEntity parseData(String data) throws Exception {
        OperationWordEntity searchOperationWord = new OperationWordEntity();
        // Malformed JSON throws from this constructor to the caller; without a result object the
        // entity keeps its own defaults, and missing fields inside result become "" or 0 through
        // the opt getters.
        JSONObject jsonObject = new JSONObject(data);
        if(jsonObject.has("result")){
            JSONObject resultJson = jsonObject.getJSONObject("result");
            searchOperationWord.setOperationword(resultJson.optString("keyword"));
            searchOperationWord.setLink(resultJson.optString("puturl"));
            searchOperationWord.setTimestamp(resultJson.optString("timestamp"));
            searchOperationWord.setType(resultJson.optInt("type"));
            searchOperationWord.setFrom(resultJson.optInt("from"));
        }

        return searchOperationWord;
    }
}
