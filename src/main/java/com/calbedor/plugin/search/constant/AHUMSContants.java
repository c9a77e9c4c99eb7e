/*
 * Event identifiers and parameter key names for analytics reports, plus two mutable strings that
 * other code can set.
 */
package com.calbedor.plugin.search.constant;

public class AHUMSContants {

    public static final String MARKET_CLUE_PHONE_ROOT_SEARCH_DEALER = "market_clue_phone_root_search_dealer";
    public static final String MARKET_CLUE_PHONE_TWICE_ROOT_SEARCH_DEALER = "market_clue_phone_twice_root_search_dealer";
    public static final String ARTICLE_SEARCH = "article_search";
    public static final String IMGOCR_PICTURE_SEARCH_ENTER = "imgocr_picture_search_enter";
    public static final String SEARCH_OPERATION_WORD_SHOW = "search_main_operation_word";
    public static final String SERACH_SUGGEST_WORD = "serach_suggest_word";

    // 用户ID
    public static final String USER_ID = "userid";

    // 频道ID typeid
    public static final String TYPE_ID = "typeid";

    public static String SEARCHWORLD = "";

    /**
     * Mutable shared value that starts empty; AHUMSpv.postPortClickPv sends whatever it holds as
     * the context parameter.
     */
    public static String CONTEXT = "";
}
