/*
 * Analytics parameter set pre-filled with the plugin name and version at positions 9 and 10, after
 * AHUMSpv's 1–8.
 */
package com.calbedor.plugin.search.pv;

import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.plugin.search.constant.SearchConstant;

public class SearchUmsParam extends UmsParams {

    public SearchUmsParam() {
		super();
		put("pluginname", SearchConstant.packageName, 9);
		put("pluginversion", SearchConstant.versionName, 10);
	}
}
