/*
 * Turns a numeric channel code string into its channel name, and passes anything else through
 * unchanged.
 */
package com.calbedor.plugin.search.util;

import android.text.TextUtils;

import java.util.HashMap;

public class ChannelConvertHelper {
	/**
	 * Filled once, when the class loads, with the keys "0" to "5". It is only read afterwards.
	 */
	private static HashMap<String, String> channelMap = new HashMap<String, String>();
	static {
		channelMap.put("0", "zonghe");
		channelMap.put("1", "wenzhang");
		channelMap.put("2", "shipin");
		channelMap.put("3", "luntan");
		channelMap.put("4", "zhaoche");
		channelMap.put("5", "xianshanggou");		
	}
	
	public static String channelConvert(String channelToBeConvert) {
		if (!TextUtils.isEmpty(channelToBeConvert)) {
			if (channelMap.containsKey(channelToBeConvert)) {
				return channelMap.get(channelToBeConvert);
			}
		}
		// Reached for null, empty or unmapped input, so "2" gives "shipin" while "9" or null comes
		// back as given.
		return channelToBeConvert;
	}
}
