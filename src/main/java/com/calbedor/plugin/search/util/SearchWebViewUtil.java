/*
 * Prepares what the H5 search page in an AHWebView needs and reacts to what it sends back.
 * getCookies builds the app_* cookie values plus an MD5 app_sign, and makeSearchUrl builds the
 * page address from the keyword, type, board, night mode, location and network values. bindMethods
 * registers the JavaScript-callable handlers that copy type, keyword and board changes from the
 * page into the given SearchFragment, or answer it with location and network data. The static
 * helpers dial a number, open the dealer map, close the page's cover popups, map the network code
 * and test for digits.
 */
package com.calbedor.plugin.search.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.calbedor.mainlib.business.analysis.UMengHelper;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.constant.DataCache;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.common.util.ResUtil;
import com.calbedor.plugin.search.bean.SaleDealerEntity;
import com.calbedor.plugin.search.ui.fragment.SearchFragment;
import com.calbedor.webview.util.MD5;
import com.calbedor.webview.view.AHWebView;
import com.calbedor.webview.view.AHWebViewClient;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchWebViewUtil {
    private static final String APP_CITYID = "app_cityid";
    /**
     * Ends with "?", so makeSearchUrl appends "type=" directly with no separator.
     */
    private static final String SEARCH_URL_PATH = "http://search.example/h5/search.html?";

    /**
     * 获取WebView中的cookie
     */
    public Map<String, String> getCookies() {
        // Every entry is put on each call; only app_devicename, app_sysver and app_sign depend on
        // the try block succeeding.
        Map<String, String> cookieMap = new HashMap<String, String>();
        // A logged-out user is sent as "0", matching the 0 appended to the sign string below.
        cookieMap.put("app_userid", UserHelper.getUser() != null ? String.valueOf(UserHelper.getUser().getUserId()) : "0");
        cookieMap.put("app_key", "auto_android");
        cookieMap.put("app_platform", "android");
        cookieMap.put("app_ver", AHClientConfig.getInstance().getAhClientVersion());
        cookieMap.put("app_deviceid", DeviceHelper.getIMEI());
        cookieMap.put("app_cityid", LocationHelper.getInstance().getCurrentCityId());
        try {
            cookieMap.put("app_devicename", URLEncoder.encode(Build.MODEL, "utf-8"));
            cookieMap.put("app_sysver", URLEncoder.encode(Build.VERSION.RELEASE, "utf-8"));

            // The sign source is each key followed by its value, in alphabetical key order, using
            // the same encoded values as the cookies; app_cityid is not part of it.
            StringBuilder mSignBuilder = new StringBuilder();
            mSignBuilder.append("app_deviceid").append(DeviceHelper.getIMEI())
                    .append("app_devicename").append(URLEncoder.encode(Build.MODEL, "utf-8"))
                    .append("app_key").append("auto_android")
                    .append("app_platform").append("android")
                    .append("app_sysver").append(URLEncoder.encode(Build.VERSION.RELEASE, "utf-8"))
                    .append("app_userid").append(UserHelper.getUser() != null ? UserHelper.getUser().getUserId() : 0)
                    .append("app_ver").append(AHClientConfig.getInstance().getAhClientVersion());

            String mOriginalSign = mSignBuilder.toString();
            String appKey = DataCache.getAppKey();
            // The app key wraps the string on both sides, e.g. key "k" gives "k" +
            // "app_deviceid…app_ver…" + "k", and that whole text is MD5-hashed into app_sign.
            String mTempKey = appKey + mOriginalSign + appKey;
            String appSign = MD5.md5(mTempKey);
            cookieMap.put("app_sign", appSign);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return cookieMap;
    }

    /**
     * H5加载url
     *
     * @param type    type: 0代表状态/帖子 1代表车系 3代表品牌 6代表求购用户的帖子
     * @param keyword 查询关键字
     * @param bbsid   论坛ID
     */
    public String makeSearchUrl(String type, String keyword, String bbsid) {
        StringBuffer searchUrl = new StringBuffer();
        // A missing type falls back to "0".
        if (TextUtils.isEmpty(type)) {
            type = "0";
        }
        // Without a keyword no URL is built and the caller gets an empty string.
        if (TextUtils.isEmpty(keyword)) {
            return "";
        }
        int night = ResUtil.getNightMode();

        String searchType = "type=" + type;
        // Uri.encode escapes the keyword, e.g. "a b" becomes "a%20b".
        String searchKeyWord = "&keyword=" + Uri.encode(keyword);
        String searchNight = "&night=" + night;
        String searchBBSId = "&bbsid=" + bbsid;
        // An empty board id drops the whole "&bbsid=" pair, so type null, keyword "a b" and bbsid
        // "" give "…?type=0&keyword=a%20b&night=N&lng=…&lat=…&nettype=…&netprovider=…".
        if (TextUtils.isEmpty(bbsid)) {
            searchBBSId = "";
        }
        String searchLng = "&lng=" + LocationHelper.getInstance().getCurrentLongitude();
        String searchLat = "&lat=" + LocationHelper.getInstance().getCurrentLatitude();
        // nettype is the remapped code from getSearchNetType, while netprovider is passed through
        // unchanged.
        String searchNetType = "&nettype=" + getSearchNetType();
        String searchNetProvider = "&netprovider=" + PhoneHelper.getNetProvider();

        searchUrl.append(SEARCH_URL_PATH).append(searchType).append(searchKeyWord).append(searchNight)
                .append(searchBBSId).append(searchLng).append(searchLat).append(searchNetType).append(searchNetProvider);
        return searchUrl.toString();
    }

    /**
     * 调起拨号dialog
     */
    public static void openCaller(final Context context, final String phoneNumber, final boolean finishTop) {
        // Shows the number and only dials once the user confirms; the cancel button has no
        // listener and just dismisses.
        new AlertDialog.Builder(context)
                .setMessage(phoneNumber)
                .setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openCaller(context, phoneNumber);
                        // With finishTop true the context must be an Activity, because it is cast
                        // before finish().
                        if (finishTop) {
                            ((Activity) context).finish();
                        }
                        // The confirmed call is reported to both analytics services after dialing
                        // starts.
                        UmsAnalytics.postEventWithParams("market_clue_phone_twice_root_search_dealer", generatePVEventForSearchMulti(String.valueOf(UmsAnalytics.getUserId())));
                        UMengHelper.addUMengCount("v400_other_saleKey", "电话二次确认来源-综合搜索结果");
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * 调起拨号
     */
    public static void openCaller(Context context, String phoneNumber) {
        // ACTION_CALL dials immediately rather than opening the dialer, so the app needs the
        // CALL_PHONE permission.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
        context.startActivity(intent);
    }

    /**
     * UMS统计公共参数生成入口
     */
    private static SearchUmsParam generatePVEventForSearchMulti(String userid) {
        SearchUmsParam params = new SearchUmsParam();
        // Builds the parameter set with only the user id.
        params.put("userid", userid, 1);
        return params;
    }

    /**
     * 调经销商地图
     */
    public static void invokeDealerMap(Context context, SaleDealerEntity dealer) {
        // A null dealer opens nothing.
        if(dealer != null){
        	// The dealer is serialized with Gson, reparsed as a JSONObject and wrapped in a
        	// one-element array, since the map page reads a list.
        	Gson gson = new Gson();
        	String dealerString = gson.toJson(dealer);
        	
            JSONArray jsonArray = new JSONArray();
            try {
            	JSONObject jsonObject = new JSONObject(dealerString);
				jsonArray.put(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
        	if(jsonArray != null){
        		String dealerParamer = jsonArray.toString();
        		// The JSON text is added as the dealerList query parameter of the series dealer
        		// map deep link.
        		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("autohome://seriesdealermap").buildUpon()
        				.appendQueryParameter("dealerList",dealerParamer).build());
        		IntentHelper.startActivity(context, intent);
        	}
        }
    }

    /**
     * Registers five handlers the page can call by name; each reads its argument from the message
     * JSON, and a null return sends no data back.
     */
    public void bindMethods(final SearchFragment searchFragment, AHWebView webView) {
        /**改变type传值接口*/
        webView.bindMethod("changetype", new AHWebViewClient.Method() {
            @Override
            public JSONObject execute(JSONObject aMessage) {
                // Messages without a "type" key are ignored.
                if (aMessage != null && aMessage.has("type")) {
                    try {
                        final String type = aMessage.getString("type");
                        Activity currentActivity = searchFragment.getActivity();
                        // If the fragment is no longer attached there is no activity and the
                        // change is dropped.
                        if (currentActivity != null) {
                            // Fragment fields and the hint are changed on the UI thread.
                            currentActivity.runOnUiThread(new Runnable() {
                                public void run() {
                                    searchFragment.mSearchType = Integer.parseInt(type);
                                    searchFragment.updateHint(Integer.parseInt(type));
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }
        });

        /**改变搜索关键字传值接口*/
        webView.bindMethod("changekeyword", new AHWebViewClient.Method() {
            @Override
            public JSONObject execute(JSONObject aMessage) {
                if (aMessage != null && aMessage.has("keyword")) {
                    try {
                        // The page sends the keyword URL-encoded; URLDecoder turns "a%20b" or
                        // "a+b" into "a b".
                        final String decodeKeyword = URLDecoder.decode(aMessage.getString("keyword"), "UTF-8");
                        Activity currentActivity = searchFragment.getActivity();
                        if (currentActivity != null) {
                            currentActivity.runOnUiThread(new Runnable() {
                                public void run() {
                                    // 为防止搜索框关键字变化回调，移除监听
                                    searchFragment.mSearchKeyWordAutoView.removeTextChangedListener(searchFragment);
                                    searchFragment.mSearchKeyWordAutoView.setText(decodeKeyword);
                                    searchFragment.mSearchKeyword = decodeKeyword;
                                    searchFragment.mSearchKeyWordAutoView.addTextChangedListener(searchFragment);
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }
        });

        /**改变搜索板块传值接口*/
        webView.bindMethod("changebbsid", new AHWebViewClient.Method() {
            @Override
            public JSONObject execute(JSONObject aMessage) {
                // Unlike the other setters, this one stores the board id directly on the calling
                // thread.
                if (aMessage != null && aMessage.has("bbsid")) {
                    try {
                        String BBSid = aMessage.getString("bbsid");
                        searchFragment.mBBSid = Integer.parseInt(BBSid);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }
        });

        /**获取经纬度信息接口*/
        webView.bindMethod("getlocation", new AHWebViewClient.Method() {
            @Override
            public JSONObject execute(JSONObject aMessage) {
                // Answers the page with the current longitude and latitude as "lng" and "lat".
                JSONObject locationObject = new JSONObject();
                try {
                    locationObject.put("lng", LocationHelper.getInstance().getCurrentLongitude());
                    locationObject.put("lat", LocationHelper.getInstance().getCurrentLatitude());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return locationObject;
            }
        });

        /**获取网络信息接口*/
        webView.bindMethod("getnetinfo", new AHWebViewClient.Method() {
            @Override
            public JSONObject execute(JSONObject aMessage) {
                // Answers with the same two values makeSearchUrl puts in the URL.
                JSONObject netInfoObject = new JSONObject();
                int netType = getSearchNetType();
                int netProvider = PhoneHelper.getNetProvider();
                try {
                    netInfoObject.put("nettype", netType);
                    netInfoObject.put("netprovider", netProvider);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return netInfoObject;
            }
        });
    }

    /**
     * 关闭searchtag和advicebaar的弹窗
     */
    public static void closeCover(AHWebView webView) {
        // Safe to call before the WebView exists.
        if (null == webView) {
            return;
        }
        // Calls the page's closecover function with no arguments; the reply is ignored.
        webView.invoke("closecover", null, new AHWebViewClient.Callback() {
            @Override
            public void execute(JSONObject aMessage) {

            }
        });
    }

 	/*
     * 1：wifi 2：数据流量 3：2G 4：3G 5：4G -1：unknown（未找到网络）
 	 */
    public static int getSearchNetType() {
        // PhoneHelper codes are remapped: WiFi to 5, 4G to 3, 3G to 2, 2G to 1, and unknown or any
        // other code to -1.
        int netCode = PhoneHelper.getNetWorkCode();
        if (netCode == PhoneHelper.NETCODE_WIFI) {
            netCode = 5;
        } else if (netCode == PhoneHelper.NETCODE_4G) {
            netCode = 3;
        } else if (netCode == PhoneHelper.NETCODE_3G) {
            netCode = 2;
        } else if (netCode == PhoneHelper.NETCODE_2G) {
            netCode = 1;
        } else if (netCode == PhoneHelper.NETCODE_UNKNOWN) {
            netCode = -1;
        } else {
            netCode = -1;
        }
        return netCode;
    }

    public static boolean isNumeric(String str) {
        // The whole string must consist of digits, so "123" gives true and "12a" gives false.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (isNum.matches()) {
            return true;
        } else {
            return false;
        }
    }
}
