/*
 * Builds a cookie map and a User-Agent suffix for the search WebView once, in the constructor,
 * from the user, client version, device id, location and system details. makeCookies collects
 * eight app_* entries and adds an app_sign over seven of them. makeUserAgent embeds an app-info
 * block whose location and device part is encrypted by secret, then URL-encodes the whole block.
 * Both results are snapshots, so later login, city or network changes show up only if the make
 * methods run again.
 */
package com.calbedor.plugin.search.web;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.calbedor.commonlib.tools.DES3Utils;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.common.util.SignHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class SearchWebConfig {
	private static final String UA_VERSION = "1.0";
	private Map<String, String> cookie;
	private String userAgent;

	public SearchWebConfig() {
		cookie = makeCookies();
		userAgent = makeUserAgent();
	}

	public Map<String, String> getCookie() {
		return cookie;
	}

	public String getUserAgent() {
		return userAgent;
	}

	public String getUserId() {
		// Falls back to "0" when UserHelper.getUser() returns null.
		return UserHelper.getUser() != null ? String.valueOf(UserHelper.getUser().getUserId()) : "0";
	}

	public Map<String, String> makeCookies() {
		String mKey = "auto_android";
		String mPlatform = "android";
		String mUserId = getUserId();
		String mVersion = AHClientConfig.getInstance().getAhClientVersion();
		String mDeviceId = DeviceHelper.getIMEI();
		String mCityId = LocationHelper.getInstance().getCurrentCityId();
		String mAppDeviceName = "";
		String mSysVer = "";
		// If encoding fails, the device name and system version stay empty in both the cookie and
		// the signature.
		try {
			mAppDeviceName = URLEncoder.encode(Build.MODEL, "utf-8");
			mSysVer = URLEncoder.encode(Build.VERSION.RELEASE, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Map<String, String> mCookieParams = new HashMap<String, String>();
		mCookieParams.put("app_userid", mUserId);
		mCookieParams.put("app_key", mKey);
		mCookieParams.put("app_platform", mPlatform);
		mCookieParams.put("app_ver", mVersion);
		mCookieParams.put("app_deviceid", mDeviceId);
		mCookieParams.put("app_cityid", mCityId);
		mCookieParams.put("app_devicename", mAppDeviceName);
		mCookieParams.put("app_sysver", mSysVer);

		// Keys and values are concatenated with no separators, in alphabetical key order, and
		// app_cityid is left out. For example, device id "X" yields a string starting
		// "app_deviceidXapp_devicename…".
		StringBuilder mSignBuilder = new StringBuilder();
		mSignBuilder.append("app_deviceid")
				.append(mDeviceId)
				.append("app_devicename")
				.append(mAppDeviceName)
				.append("app_key")
				.append(mKey)
				.append("app_platform")
				.append(mPlatform)
				.append("app_sysver")
				.append(mSysVer)
				.append("app_userid")
				.append(mUserId)
				.append("app_ver")
				.append(mVersion);
		mCookieParams.put("app_sign", SignHelper.getStringSign(mSignBuilder.toString()));
		return mCookieParams;
	}

	public String makeUserAgent() {
		// The result starts with a space so it can be appended to an existing UA. The network mode
		// is lowercased.
		return " autohomeapp/"
				+ getAppinfoValue()
				+ " auto_android/" + AHClientConfig.getInstance().getAhClientVersion()
				+ " nettype/"
				+ DeviceHelper.getNetWorkMode().toLowerCase();
	}

	/**
	 * 获取User-agent拼接的Appinfo字段
	 */
	private String getAppinfoValue() {
		// The finished plain block has the form "1.0(auto_android;version;secret;sysver;model)"
		// before the final URL encoding.
		StringBuilder sBuilder = new StringBuilder(UA_VERSION);
		sBuilder.append("(").append("auto_android").append(";").append(AHClientConfig.getInstance().getAhClientVersion()).append(";");
		StringBuilder origSBuilder = new StringBuilder();
		String pid = LocationHelper.getInstance().getChoseProvinceId();
		String cid = LocationHelper.getInstance().getChoseCityId();
		String gpspid = LocationHelper.getInstance().getCurrentProvinceId();
		String gpscid = LocationHelper.getInstance().getCurrentCityId();
		if (TextUtils.isEmpty(pid)) {
			pid = "0";
		}
		// Each empty id becomes "0". For example, an empty chosen province, chosen city "2", GPS
		// ids "3" and "4" and device id "X" give "0;2;3;4;X;0" to encrypt.
		origSBuilder.append(pid).append(";");
		if (TextUtils.isEmpty(cid)) {
			cid = "0";
		}
		origSBuilder.append(cid).append(";");
		if (TextUtils.isEmpty(gpspid)) {
			gpspid = "0";
		}
		origSBuilder.append(gpspid).append(";");
		if (TextUtils.isEmpty(gpscid)) {
			gpscid = "0";
		}
		origSBuilder.append(gpscid).append(";").append(DeviceHelper.getIMEI());
		origSBuilder.append(";0");
		// Version and model are URL-encoded here, and the whole block is encoded again at the end,
		// so any '%' they produce becomes "%25".
		sBuilder.append(secret(origSBuilder.toString())).append(";");
		try {
			// 设置系统信息的版本号
			sBuilder.append(URLEncoder.encode(Build.VERSION.RELEASE, "utf-8"));
			sBuilder.append(";");
			// 设置手机设备名称
			sBuilder.append(URLEncoder.encode(Build.MODEL, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		sBuilder.append(")");
		String appInfo = sBuilder.toString();
		String appInfoResult = "";
		try {
			// On failure the method returns an empty string, leaving nothing after the prefix in
			// the UA.
			appInfoResult = URLEncoder.encode(appInfo, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return appInfoResult;
	}

	public String secret(String originValue) {
		// A null result from DES3Utils.encryptMode gives an empty string. Otherwise the Base64
		// output is made URL-safe by mapping '+' to '-' and '/' to '_' and dropping '=' padding,
		// so "ab+/==" becomes "ab-_".
		byte[] originValuebt = DES3Utils.encryptMode(originValue.getBytes());
		String mSecretStr = "";
		if (originValuebt != null) {
			mSecretStr = Base64.encodeToString(originValuebt, Base64.NO_WRAP);
			if (!TextUtils.isEmpty(mSecretStr)) {
				mSecretStr = mSecretStr.replace("+", "-").replace("/", "_").replace("=", "");
			}
		}
		return mSecretStr;
	}
}
