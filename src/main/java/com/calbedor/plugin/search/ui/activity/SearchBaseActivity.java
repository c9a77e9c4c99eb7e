/*
 * Base for the search activities that checks the resources' font scale on every getResources call
 * and resets it to 1 only when it differs.
 */
package com.calbedor.plugin.search.ui.activity;

import android.content.res.Configuration;
import android.content.res.Resources;

import com.calbedor.mainlib.core.BaseFragmentActivity;

/**
 * 固定字体缩放为1,避免跟随系统字体大小变化
 */
public class SearchBaseActivity extends BaseFragmentActivity {
	public void onSkinChangedFragmentActivity() { }
	
	@Override
	public Resources getResources() {
		Resources resource = super.getResources();
		if(resource != null) {
			Configuration config = resource.getConfiguration();
			if(config != null &&  config.fontScale != 1) {
				// updateConfiguration changes the shared Resources object, so a system scale of
				// 1.3 becomes 1 for later lookups.
				config.fontScale = 1;
				resource.updateConfiguration(config, resource.getDisplayMetrics());
			}
		}
		return resource;
	}	
}
