/*
 * Builds and posts the search plugin's analytics events through UmsAnalytics. Each method creates
 * a new SearchUmsParam, which already carries the plugin name and version. It adds the user id and
 * any event fields, each with a position number from 1 upward, then sends the set with
 * postEventWithParams or postEventWithShowParams. The two channel reports reduce the six search
 * channel codes to four type ids. The only shared state read here is AHUMSContants.CONTEXT, used
 * by the detailed suggestion-word report.
 */
package com.calbedor.plugin.search.pv;

import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.plugin.search.bean.SearchChannelType;
import com.calbedor.plugin.search.constant.AHUMSContants;

public class AHUMSpv {

    /**
     *
     * 用户点击询底价按钮第二次确认询价按钮上报
     */
    public  static  void  pvCarAskPriceConfirm(){
        SearchUmsParam umsParams = new SearchUmsParam();
        umsParams.put(AHUMSContants.USER_ID, String.valueOf(UmsAnalytics.getUserId()),1);
        // The payload is the same as in pvCarAskPrice; only the event name differs, marking the
        // second confirmation.
        UmsAnalytics.postEventWithParams(AHUMSContants.MARKET_CLUE_PHONE_TWICE_ROOT_SEARCH_DEALER,umsParams);
    }

    /**
     * 用户点击询底价按钮上报
     */
    public static  void  pvCarAskPrice(){
        SearchUmsParam umsParams = new SearchUmsParam();
        umsParams.put(AHUMSContants.USER_ID, String.valueOf(UmsAnalytics.getUserId()),1);
        UmsAnalytics.postEventWithParams(AHUMSContants.MARKET_CLUE_PHONE_ROOT_SEARCH_DEALER,umsParams);
    }
    /**
     * 文章搜索点击展现上报
     */
    public static void pvSearchSource(String oSearchChannel) {
       // Maps channel codes to type ids: composite, article and video ("0", "1", "2") give "1",
       // club ("3") gives "2", series ("4") gives "3", and mall ("5") gives "4". Any other value,
       // including null, keeps the default "1", because equals is called on the constants.
       String  searchChannel = "1";
        if (SearchChannelType.SEARCH_TYPE_COMPOSITE.equals(oSearchChannel)||
                SearchChannelType.SEARCH_TYPE_ARTICLE.equals(oSearchChannel)||
                SearchChannelType.SEARCH_TYPE_VIDEO.equals(oSearchChannel))
            searchChannel ="1";
        else if(SearchChannelType.SEARCH_TYPE_CLUB.equals(oSearchChannel))
            searchChannel ="2";
        else if(SearchChannelType.SEARCH_TYPE_SERIES.equals(oSearchChannel))
            searchChannel ="3";
        else if(SearchChannelType.SEARCH_TYPE_MALL.equals(oSearchChannel))
            searchChannel ="4";
        SearchUmsParam umsParams = new SearchUmsParam();
        umsParams.put(AHUMSContants.USER_ID, String.valueOf(UmsAnalytics.getUserId()),1);
        umsParams.put(AHUMSContants.TYPE_ID, searchChannel,2);
        UmsAnalytics.postEventWithParams(AHUMSContants.ARTICLE_SEARCH, umsParams);
    }

    /**
     * 异步搜索拍照上报点击展现上报
     */
    public static void pvImgocrPictureSearch(String oSearchChannel) {
        // Uses the same mapping as pvSearchSource, so "4" (series) reports typeid "3"; any change
        // to one mapping belongs in both.
        String searchChanel = "1";
        if ( SearchChannelType.SEARCH_TYPE_COMPOSITE.equals(oSearchChannel)||
                SearchChannelType.SEARCH_TYPE_ARTICLE.equals(oSearchChannel)||
                SearchChannelType.SEARCH_TYPE_VIDEO.equals(oSearchChannel)) {
            searchChanel = "1";
        }else if(SearchChannelType.SEARCH_TYPE_CLUB.equals(oSearchChannel)){
            searchChanel = "2";
        }else if(SearchChannelType.SEARCH_TYPE_SERIES.equals(oSearchChannel)){
            searchChanel = "3";
        }else if(SearchChannelType.SEARCH_TYPE_MALL.equals(oSearchChannel)){
            searchChanel = "4";
        }
        SearchUmsParam umsParams = new SearchUmsParam();
        umsParams.put(AHUMSContants.USER_ID, String.valueOf(UmsAnalytics.getUserId()),1);
        umsParams.put(AHUMSContants.TYPE_ID, searchChanel,2);
        UmsAnalytics.postEventWithParams(AHUMSContants.IMGOCR_PICTURE_SEARCH_ENTER, umsParams);
    }

    /**
     * 搜索页面运到点击上报
     */
    public static void postPortClickPv(String searchWorld, int clicktype, String suggestword, int index, int wordtype,
                                       String scheam, int directindex) {
        // Fields take positions 1 through 8, leaving 9 and 10 to the plugin fields that the
        // SearchUmsParam constructor adds.
        SearchUmsParam umsParams = new SearchUmsParam();
        umsParams.put(AHUMSContants.USER_ID, String.valueOf(UmsAnalytics.getUserId()), 1);
        umsParams.put("searchword", searchWorld, 2);
        umsParams.put("clicktype", String.valueOf(clicktype), 3);
        umsParams.put("suggestword", suggestword, 4);
        // Numbers are sent as decimal strings, so index 0 becomes "0".
        umsParams.put("index", String.valueOf(index), 5);
        umsParams.put("wordtype", String.valueOf(wordtype), 6);
        umsParams.put("scheam", scheam, 7);
        umsParams.put("directindex", String.valueOf(directindex), 8);
        // Added without a position and read from the mutable AHUMSContants.CONTEXT, so it reports
        // the last value assigned there, or an empty string if none was.
        umsParams.put("context", AHUMSContants.CONTEXT);
        UmsAnalytics.postEventWithParams(AHUMSContants.SERACH_SUGGEST_WORD, umsParams);
    }


    /**
     * A shorter form of the suggestion-word event with only the user, the search word and the
     * click type, and no context field.
     */
    public static void postPortClickPv(String searchWorld, int clicktype) {
       SearchUmsParam umsParams = new SearchUmsParam();
       umsParams.put(AHUMSContants.USER_ID, String.valueOf(UmsAnalytics.getUserId()), 1);
       umsParams.put("searchword", searchWorld, 2);
       umsParams.put("clicktype", String.valueOf(clicktype), 3);
       UmsAnalytics.postEventWithParams(AHUMSContants.SERACH_SUGGEST_WORD, umsParams);
    }

    /**
     * Sends params built by the caller with postEventWithShowParams; because the type is
     * SearchUmsParam, the plugin name and version are always included.
     */
    public static void postShowPv( String eventiId, SearchUmsParam params){
        UmsAnalytics.postEventWithShowParams(eventiId,params);
    }

    /**
     * The OCR entry and clean-button events each have a postEventWithParams form here and a
     * postEventWithShowParams form below under the same event name.
     */
    public static void postImageOcrClick(){
        SearchUmsParam paramsClick = new SearchUmsParam();
        UmsAnalytics.postEventWithParams("search_imgocr_enter",paramsClick);
    }

    public static void postCleanButtonClick(){
        SearchUmsParam paramsClick = new SearchUmsParam();
        UmsAnalytics.postEventWithParams("search_close_enter",paramsClick);
    }

    public static void postImageOcrShow(){
        SearchUmsParam paramsShow = new SearchUmsParam();
        UmsAnalytics.postEventWithShowParams("search_imgocr_enter",paramsShow);
    }

    public static void postCleanButtonShow(){
        SearchUmsParam params = new SearchUmsParam();
        UmsAnalytics.postEventWithShowParams("search_close_enter",params);
    }

    /**
     * The finish-typing and finish-voice reports carry only the plugin fields from the
     * SearchUmsParam constructor.
     */
    public static void postSeachDoneClick(){
        SearchUmsParam params = new SearchUmsParam();
        UmsAnalytics.postEventWithParams("search_finish_write",params);
    }

    public static void postVoiceDoneClick(){
        SearchUmsParam params = new SearchUmsParam();
        UmsAnalytics.postEventWithParams("search_finish_voice",params);
    }

    public static void postKeyboardShow(){
        SearchUmsParam params = new SearchUmsParam();
        UmsAnalytics.postEventWithShowParams("search_keyboard_appear",params);
    }

}
