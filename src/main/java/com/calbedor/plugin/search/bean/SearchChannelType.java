package com.calbedor.plugin.search.bean;

/**
 * 搜索频道类型
 *
 */
public class SearchChannelType {
    /** 综合搜索 */
    public static final String SEARCH_TYPE_COMPOSITE = "0";
    /** 文章搜索 */
    public static final String SEARCH_TYPE_ARTICLE = "1";
    /** 视频搜索 */
    public static final String SEARCH_TYPE_VIDEO = "2";
    /** 论坛搜索 */
    public static final String SEARCH_TYPE_CLUB = "3";
    /** 车型搜索 */
    public static final String SEARCH_TYPE_SERIES = "4";
    /** 商城搜索 */
    public static final String SEARCH_TYPE_MALL = "5";
}
