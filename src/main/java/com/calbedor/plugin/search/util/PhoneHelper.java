/*
 * Classifies the device's current connection as wifi, 2G, 3G, 4G or unknown, using the plugin
 * context's system services. getNetWorkMode checks wifi first and then tests the active network's
 * mobile subtype against fixed lists. getNetWorkCode and getSearchNetType turn that mode into two
 * different integer scales. getNetProvider separately picks a provider code from the SIM
 * subscriber ID prefix.
 */
package com.calbedor.plugin.search.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.calbedor.framework.core.PluginContext;
import com.calbedor.mainlib.utils.NetUtil;

public class PhoneHelper {
    public final static String NETTYPE_UNKNOWN = "unknow";
    public static final String NETTYPE_WIFI = "wifi";
    public static final String NETTYPE_2G = "2g";
    public static final String NETTYPE_3G = "3g";
    public static final String NETTYPE_4G = "4g";

    /**
     * A smaller code means a faster link: wifi is 0 and 2G is 3, while -1 means the type was not
     * recognised.
     */
    public static final int NETCODE_UNKNOWN=-1;
    public static final int NETCODE_WIFI = 0;
    public static final int NETCODE_4G = 1;
    public static final int NETCODE_3G = 2;
    public static final int NETCODE_2G = 3;

    public static int getNetWorkCode() {
        int code = NETCODE_UNKNOWN;
        // The mode is compared ignoring case, and any mode not listed keeps the code at
        // NETCODE_UNKNOWN.
        String mode=getNetWorkMode();
        if (NETTYPE_2G.equalsIgnoreCase(mode)) {
            code=NETCODE_2G;
        } else if (NETTYPE_3G.equalsIgnoreCase(mode)) {
            code=NETCODE_3G;
        } else if (NETTYPE_4G.equalsIgnoreCase(mode)) {
            code=NETCODE_4G;
        } else if (NETTYPE_WIFI.equalsIgnoreCase(mode)) {
            code=NETCODE_WIFI;
        }
        return code;
    }

    /**
     * 获取当前网络类型
     *
     * @return wifi,2g,3g,4g,unknow
     */
    public static String getNetWorkMode() {
        // The order matters: wifi is decided by NetUtil before any subtype test. With no match,
        // for example no active network, the result stays "unknow".
        String modeName = NETTYPE_UNKNOWN;
        if (NetUtil.isWifi()) {
            modeName = NETTYPE_WIFI;
        } else if (isNetWorkType3G()) {
            modeName = NETTYPE_3G;
        } else if (isNetWorkType4G()) {
            modeName = NETTYPE_4G;
        }else if(isNetWorkType2G()){
            modeName = NETTYPE_2G;
        }
        return modeName;
    }

    private static NetworkInfo getNetworkInfo( ) {
        // getActiveNetworkInfo may return null when nothing is connected, so callers must check
        // for null.
        ConnectivityManager connMgr = (ConnectivityManager) PluginContext.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return networkInfo;
    }


    /**
     * Only the LTE subtype counts here. It returns false when there is no active network or the
     * network is not available.
     */
    public static boolean isNetWorkType4G( ) {
        boolean isType = false;
        ConnectivityManager connMgr = (ConnectivityManager) PluginContext.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable()) {
            int netType = networkInfo.getSubtype();
            if (netType==TelephonyManager.NETWORK_TYPE_LTE)
                isType = true;
            else
                isType = false;
        }
        return isType;
    }

    /**
     * 当前网络是否2G
     */
    public static boolean isNetWorkType2G() {
        // A null or unavailable network falls through and returns false.
        boolean isType = false;
        NetworkInfo networkInfo = getNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable()) {
            int netType = networkInfo.getSubtype();
            // Only these five subtypes count as 2G. Any other value, including those in the 3G and
            // 4G lists, hits default.
            switch (netType) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    isType = true;
                    break;
                default:
                    break;
            }
        }
        return isType;
    }
    /**
     * 当前网络是否3G
     */
    public static boolean isNetWorkType3G() {
        // The nine subtypes below count as 3G, and the same null and availability guard applies as
        // for 2G.
        boolean isType = false;
        NetworkInfo networkInfo = getNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable()) {
            int netType = networkInfo.getSubtype();
            switch (netType) {
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    isType = true;
                    break;
                default:
                    break;
            }
        }
        return isType;
    }

    /**
     * Returns NETCODE_WIFI (0) when the active network's type name is exactly "WIFI". Otherwise it
     * returns one of three provider codes chosen by the subscriber ID prefix, or -1 when there is
     * no network, no subscriber ID or an unlisted prefix.
     */
    public static int getNetProvider() {
        int type = -1;
        ConnectivityManager cm = (ConnectivityManager) PluginContext.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null && cm.getActiveNetworkInfo() != null) {
            if (cm.getActiveNetworkInfo().getTypeName().equals("WIFI")) {
                type = NETCODE_WIFI;
            } else {
                TelephonyManager telephonyManager = (TelephonyManager) PluginContext.getInstance().getContext().getSystemService(Context.TELEPHONY_SERVICE);
                // The subscriber ID can be null, for example with no SIM, in which case type stays
                // -1.
                if (null != telephonyManager.getSubscriberId()) {
                    String IMSI = telephonyManager.getSubscriberId();
                    // Three prefixes share one code. For example, an ID starting "46002" gives
                    // 7012.
                    if (IMSI.startsWith("46000")
                            || IMSI.startsWith("46002")
                            || IMSI.startsWith("46007")) {
                        type = 7012;//中国移动
                    } else if (IMSI.startsWith("46001")) {
                        type = 70123;//中国联通
                    } else if (IMSI.startsWith("46003")) {
                        type = 70121;//中国电信
                    }
                }
            }
        }
        return type;
    }

    /**
     * Re-maps the connection code to the search scale, where larger means faster: wifi 5, 4G 3, 3G
     * 2, 2G 1, and anything else -1. For example, an LTE link gives mode "4g", then code 1, then
     * 3.
     */
    public static int getSearchNetType() {
        int netCode = getNetWorkCode();
        if (netCode == NETCODE_WIFI){
            netCode = 5;
        } else if (netCode == NETCODE_4G){
            netCode = 3;
        } else if (netCode == NETCODE_3G){
            netCode = 2;
        } else if (netCode == NETCODE_2G){
            netCode = 1;
        } else if (netCode == NETCODE_UNKNOWN){
            netCode = -1;
        }else {
            netCode = -1;
        }
        return netCode;
    }
}
