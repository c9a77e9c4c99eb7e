/*
 * Opens the camera screen for a car photo by starting an activity for a URI built from a fixed
 * scheme plus a type query.
 */
package com.calbedor.plugin.search.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.calbedor.mainlib.common.util.IntentHelper;

public final class SchemaInvokeUtil
{
	private static final String URI_INVOKE_TAKE_PHOTO = "autohome://imgocr/camera";

	private SchemaInvokeUtil()
	{
	}

	/**
	 * 拍车型图片
	 */
	public static void invokeTakePhotoCar(Context context, String carId)
	{
		// carId is appended without encoding. For example, "123" gives the constant URI followed
		// by "?type=123", and a null carId gives "?type=null".
		String uriString = new StringBuilder(URI_INVOKE_TAKE_PHOTO).append("?type=").append(carId).toString();
		Uri uri = Uri.parse(uriString);
		uri = uri.buildUpon().build();
		Intent intent = new Intent();
		intent.setData(uri);
		IntentHelper.startActivity(context, intent);
	}
}
