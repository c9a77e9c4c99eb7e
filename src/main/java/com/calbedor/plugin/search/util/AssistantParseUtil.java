/*
 * Pulls the text field out of a JSON reply, and can URL-decode the reply first; a bad reply gives
 * an empty string rather than an exception.
 */
package com.calbedor.plugin.search.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONObject;

/**
 * 智能助手
 *
 */
public class AssistantParseUtil {
    /**
     * 解析智能助手的返回值
     */
    public static String getAccessValue(String result, boolean decode) {
        // An empty or null reply returns null, while a reply that fails to parse returns ""
        // instead.
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        String text = "";
        if (decode) {
            try {
                // If decoding throws, the raw string is parsed as it is.
                result = URLDecoder.decode(result, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        try {
            // For example, {"value":{"text":"hi"}} yields "hi". A missing "value" or "text" key
            // throws, and the catch below leaves text as "".
            JSONObject json = new JSONObject(result);
            JSONObject jsonObject = json.getJSONObject("value");
            if (jsonObject != null) {
                text = jsonObject.getString("text");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }


}
