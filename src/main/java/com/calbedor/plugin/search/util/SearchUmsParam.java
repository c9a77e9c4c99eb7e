/*
 * Parameter set prefilled with the plugin's package name and version on construction.
 */
package com.calbedor.plugin.search.util;

import com.calbedor.mainlib.business.analysis.UmsParams;

/**
 * UMS参数
 *
 */
public class SearchUmsParam extends UmsParams {
	
	public SearchUmsParam() {
		put("pluginname", "com.calbedor.plugin.search", 9);
		put("pluginversion", "1.7.0", 10);
	}

}
