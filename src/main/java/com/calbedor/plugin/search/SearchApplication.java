/*
 * Starts the search plugin's process-wide services when the application is created. It configures
 * network logging and registration, initializes the Baidu map SDK and the React Native bundle
 * update helper, then sets up the shared WebView cache manager. The debug flag from AHClientConfig
 * turns logging on, turns several network features off, and enables WebView remote debugging.
 * MultiDex is installed in attachBaseContext, which runs before onCreate.
 */
package com.calbedor.plugin.search;

import android.content.Context;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.webkit.WebView;

import com.calbedor.framework.core.PluginContext;
import com.calbedor.mainlib.business.reactnative.utils.RNBundleUpdateManagerHelper;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mainlib.utils.DiskUtil;
import com.calbedor.net.AHNetConfigs;
import com.calbedor.webview.cache.WebViewCacheManager;
import com.calbedor.webview.config.WebViewConfig;
import com.baidu.mapapi.SDKInitializer;

import java.io.File;

public class SearchApplication extends AHBaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        AHNetConfigs.getInstance().enableDebugLog(AHClientConfig.getInstance().isDebug());
        AHNetConfigs.getInstance().enableRuntimeLog(AHClientConfig.getInstance().isDebug());
        AHNetConfigs.getInstance().enableFileLog(AHClientConfig.getInstance().isDebug());
        // Registration uses the context from PluginContext rather than this Application, as does
        // the map SDK initialization on the next line.
        AHNetConfigs.getInstance().regist(PluginContext.getInstance().getContext());
        SDKInitializer.initialize(PluginContext.getInstance().getContext());
        RNBundleUpdateManagerHelper.init(this);

        // 调试时关闭以下特性
        if (AHClientConfig.getInstance().isDebug()) {
            // 关闭HttpDNS服务
            AHNetConfigs.getInstance().setHttpDNSEnable(false);
            // 关闭反向代理服务
            AHNetConfigs.getInstance().setReverseProxyEnable(false);
            //关闭反防劫持
            AHNetConfigs.getInstance().setAntiHijackEnable(false);
        }

        // 初始化webview缓存
        WebViewConfig config = new WebViewConfig();
        File file = DiskUtil.SaveDir.getSDCARDVcloudCache();
        // Caching is switched off with no filter, yet a cache path is still chosen below.
        config.setmCacheEnable(false)
                .setmCacheFilter(null);
        // The SD card cache directory is used only when it is non-null and already exists;
        // otherwise the root cache directory is used.
        if (file != null && file.exists()) {
            config.setmCachePath(file.getAbsolutePath());
        } else {
            config.setmCachePath(DiskUtil.SaveDir.getROOTVcloudCache().getAbsolutePath());
        }
        config.setShouldOverLoadingURL(false).setUseCustomView(false);
        WebViewCacheManager.getInstence().init(config);

        // setWebContentsDebuggingEnabled exists only from API 19 (KitKat), so older devices skip
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(AHClientConfig.getInstance().isDebug());
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

}
