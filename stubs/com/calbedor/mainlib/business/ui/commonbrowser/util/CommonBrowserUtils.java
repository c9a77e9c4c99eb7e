package com.calbedor.mainlib.business.ui.commonbrowser.util;

import com.calbedor.mainlib.business.ui.commonbrowser.fragment.CommonBrowserFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the host app's in-app browser utilities (stubs/, not the real library): builds the
 * app cookies from the arguments: app_provinceid, app_cityid (values as given, null kept),
 * app_page (the page identity in lower case), and app_userid / app_usertoken when given.
 */
public class CommonBrowserUtils {

    public static Map<String, String> getCookie(String provinceId, String cityId, CommonBrowserFragment.PAGE_IDENTY page,
                                                String userId, String userToken) {
        Map<String, String> cookie = new HashMap<String, String>();
        cookie.put("app_provinceid", provinceId);
        cookie.put("app_cityid", cityId);
        if (page != null) {
            cookie.put("app_page", page.name().toLowerCase());
        }
        if (userId != null) {
            cookie.put("app_userid", userId);
        }
        if (userToken != null) {
            cookie.put("app_usertoken", userToken);
        }
        return cookie;
    }
}
