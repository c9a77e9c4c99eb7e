/*
 * Fixed endpoints and version strings for the search plugin; SearchUmsParam attaches packageName
 * and versionName to every report.
 */
package com.calbedor.plugin.search.constant;

public class SearchConstant {
    public static final String SEARCH_MIDDLE_URL = "https://sou.m.portal.example/aisle/1.0/";
    /**
     * Not final, so unlike the other URLs it can be reassigned at runtime.
     */
    public static String SEARCH_RESULT_URL = "https://sou.m.portal.example/";
    public static final String API_OPERATION_URL = "https://mobile.app.portal.example/sou_v7.7.5/sou/getkeyword";
    public static final String API_SUGGESTION_URL = "https://mobile.app.portal.example/sou_v7.7.5/sou/suggestwords";
    public static final String V_SOU = "7.7.5";
    public static final String packageName = "com.calbedor.plugin.search";
    public static final String versionName = "1.7.0";
}
