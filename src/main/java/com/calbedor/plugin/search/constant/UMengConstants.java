/*
 * Event keys and Chinese-language labels for per-channel search analytics, pairing versioned keys
 * with labels for suggestion-word and phone-confirmation events.
 */
package com.calbedor.plugin.search.constant;

public class UMengConstants {
    // 综合搜索
    // 1.联想词
    public static final String v420_MULTISEARCH_KEY = "v420_multiSearch";
    /**
     * Label values are Chinese display text rather than identifiers, unlike the keys around them.
     */
    public static final String V420_MULTISEARCH_KEYWORD = "综合搜索-联想词";
    public static final String V420_OTHER_SALEKEY_PHONE_CONFIRM_FROM_MULTI_SEARCH_RESULT = "电话二次确认来源-综合搜索结果";

    // 车型频道搜索
    public static final String V400_CAR_ID = "v400_car";

    // 文章频道搜索
    public static final String V400_ARTICLE_KEY = "v400_article";

    // 论坛搜索
    public static final String V420_CLUBSEARCH_KEY = "v420_clubSearch";
    public static final String V430_CLUBSEARCH_ASSOCIATIONALWORD = "论坛搜索-联想词";
    // 视频搜索
    public static final String V430_VIDEOSEARCH_KEY = "v430_videoSearch";
    public static final String V430_VIDEOSEARCH_ASSOCIATIONALWORD = "视频搜索-联想词";
    // 文章搜索
    public static final String V400_OTHER_SALEKEY_KEY = "v400_other_saleKey";
    /**
     * This article label sits under the v400_other_saleKey key, not under V400_ARTICLE_KEY.
     */
    public static final String V430_ARTICLE_SEARCH_ASSOCIATIONALWORD = "文章-搜索-联想词";
    // 找车搜索
    public static final String V430_CAR_SEARCH_ASSOCIATIONALWORD = "找车-搜索-联想词";
}
