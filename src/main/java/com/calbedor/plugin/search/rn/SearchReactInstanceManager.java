/*
 * Builds a React Native instance for the search plugin from either a remote development URL or an
 * installed local bundle, and reports the instance or failures through the caller's
 * CustomReactInstanceBuilderListener. createAsync is the entry point: for an http file path it
 * builds at once, otherwise checkNeedLoadBundle first gets or installs the module's bundle through
 * RNBundleUpdateManager, and realCreateAsync runs on the main thread once that succeeds.
 * realCreateAsync configures an AHReactInstanceManagerBuilder from the Params and installs a
 * per-build exception handler, which the singleton keeps so destory can cancel its pending
 * main-thread callbacks. createRNBundle separately turns a development server URL into a Bundle
 * whose keys mirror Params fields such as filePath, jsMainModulePath and isDevEnabled.
 */
package com.calbedor.plugin.search.rn;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.calbedor.business.rnupdate.listener.IRNBundleInstallListener;
import com.calbedor.business.rnupdate.manager.AHRNDirManager;
import com.calbedor.business.rnupdate.manager.RNBundleUpdateManager;
import com.calbedor.mainlib.business.reactnative.base.instance.AHReactInstanceManagerBuilder;
import com.calbedor.mainlib.business.reactnative.base.instance.IReactInstanceBuilderListener;
import com.calbedor.mainlib.business.reactnative.base.reactpackage.AHCommonReactPackage;
import com.calbedor.mainlib.business.reactnative.module.message.AHNToRMessager;
import com.calbedor.mainlib.business.reactnative.view.surfacestatusview.AHRNSurfaceStatusNotifier;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.util.LogUtil;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.shell.MainReactPackage;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchReactInstanceManager
{

    /**
     * Single shared instance, created lazily by getInstance; all callers therefore share the
     * handler field below.
     */
    private static SearchReactInstanceManager mInstance;
    /**
     * Exception handler of the most recent realCreateAsync call; each build replaces it, so
     * destory only cancels the latest one's pending callbacks.
     */
    private MyNativeModuleCallExceptionHandler myNativeModuleCallExceptionHandler;

    /**
     * The second null check inside the class lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static SearchReactInstanceManager getInstance()
    {
        if (mInstance == null)
        {
            synchronized (SearchReactInstanceManager.class)
            {
                if (mInstance == null)
                {
                    mInstance = new SearchReactInstanceManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Private, so getInstance is the only way to obtain the manager.
     */
    private SearchReactInstanceManager()
    {
    }

    /**
     * Mutable request for one instance build; createAsync and realCreateAsync write back into it
     * (moduleName, fileName, packageList), so after a call the object reflects the build it was
     * used for.
     */
    public static class Params
    {
        /**
         * 上下文Activity
         */
        public Activity activity;
        /**
         * rn 模块名字
         */
        public String moduleName;
        /**
         * bundle 文件名
         */
        public String fileName;
        /**
         * bundle 文件路径
         */
        public String filePath;
        /**
         * 是否开启调试模式 ，默认关闭
         */
        public boolean isDevEnabled;

        public AHNToRMessager ahnToRMessager;

        /**
         * 主RN文件命名
         */
        public String jSMainModulePath;

        public AHRNSurfaceStatusNotifier mStatusNotifier;

        /**
         * Extra packages for the instance; may be null, and realCreateAsync appends the common and
         * main packages to this same list.
         */
        public List<ReactPackage> packageList;

        /**
         * Required: without it createAsync and realCreateAsync do nothing and no callback of any
         * kind is made.
         */
        public CustomReactInstanceBuilderListener builderListener;

        /**
         * In a debug client configuration the JS entry defaults to "index"; otherwise it stays
         * null until the caller sets it.
         */
        public Params()
        {
            if (AHClientConfig.getInstance().isDebug())
            {
                jSMainModulePath = "index";
            }
        }
    }

    /**
     * Does nothing, and reports nothing, when params or its builderListener is null.
     */
    public void createAsync(final Params params)
    {
        if (params != null && params.builderListener != null)
        {
            // The remote case is detected only by a file path starting with "http", which also
            // matches https; moduleName is cleared first, so the build and its custom options
            // carry no module name and no install check runs.
            if(!TextUtils.isEmpty(params.filePath) && params.filePath.startsWith("http")){
                params.moduleName = null;
                realCreateAsync(params);
            }
            else{
                // A module name without a file name gets the default bundle name, e.g. module
                // "search" becomes file "search.jsbundle"; an explicit fileName is kept.
                if(!TextUtils.isEmpty(params.moduleName) && TextUtils.isEmpty(params.fileName))
                {
                    params.fileName = params.moduleName + ".jsbundle";
                }
                checkNeedLoadBundle(params.moduleName, new IRNBundleInstallListener() {
                    @Override
                    public void onBundleInstall(final String module, final String version) {
                        // Install callbacks may arrive on another thread; the build is started on
                        // the main thread, directly when already there, otherwise by posting to a
                        // new main-looper Handler.
                        if (Looper.myLooper() == Looper.getMainLooper()) {
                            realCreateAsync(params);
                        } else {
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    realCreateAsync(params);
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(final String module, final int errrorCode, final String errorMessage) {
                        // Install errors follow the same rule and reach onBuildRNContextError on
                        // the main thread with the installer's module, code and message.
                        if (Looper.myLooper() == Looper.getMainLooper()) {
                            params.builderListener.onBuildRNContextError(module,errrorCode,errorMessage);
                        } else {
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    params.builderListener.onBuildRNContextError(module,errrorCode,errorMessage);
                                }
                            });
                        }
                    }

                    // Not used by this flow; does nothing.
                    public void complete() {

                    }
                });
            }
        }
    }

    /**
     * Configures and starts the instance build; it runs on the main thread for installed bundles,
     * but on createAsync's calling thread for http paths.
     */
    private void realCreateAsync(final Params params)
    {
        if (params != null && params.builderListener != null)
        {
            // The packages are appended to the caller's list, so each call adds another
            // AHCommonReactPackage and MainReactPackage to it.
            if (params.packageList == null)
                params.packageList = new ArrayList<>();

            // Held in a final local so the build callback can hand it the finished
            // ReactInstanceManager.
            final AHCommonReactPackage commonPackage = new AHCommonReactPackage();
            params.packageList.add(commonPackage);
            params.packageList.add(new MainReactPackage());

            // Options passed through to the builder: the module name, its installed version from
            // AHRNDirManager, and the status notifier only when one was supplied.
            final Bundle customOptions = new Bundle();
            customOptions.putString("PARAM_MODULE_NAME", params.moduleName);
            customOptions.putString("PARAM_MODULE_VERSION", AHRNDirManager.getModuleVersion(params.moduleName));

            if (params.mStatusNotifier!=null){
                customOptions.putSerializable("PARAM_STATE_NOTIFIER", params.mStatusNotifier);
            }

            // Performance testing is always switched on; dev support follows Params.isDevEnabled.
            AHReactInstanceManagerBuilder builder =
                    new AHReactInstanceManagerBuilder()
                            .setCurrentActivity(params.activity)
                            .setModuleName(params.moduleName)
                            .setFileName(params.fileName)
                            .setFilePath(params.filePath)
                            .setJSMainModulePath(params.jSMainModulePath)
                            .addPackages(params.packageList)
                            .setPerformanceTest(true)
                            .setDevSupportEnabled(params.isDevEnabled)
                            .setCustomOptions(customOptions);

            // A new handler per build, bound to these Params so native module exceptions reach
            // this request's listener as onLoadRNError; stored in the field so destory can cancel
            // its posts.
            myNativeModuleCallExceptionHandler = new MyNativeModuleCallExceptionHandler(params);
            builder.setNativeModuleCallExceptionHandler(myNativeModuleCallExceptionHandler);

            // An exception thrown by build() reaches the listener as a build error with code -1.
            try
            {
                builder.build(new IReactInstanceBuilderListener()
                {
                    @Override
                    public void onInstanceMangerBuilder(ReactInstanceManager reactInstanceManager)
                    {
                        // The common package receives the manager first, so it already holds it
                        // when the caller's listener runs.
                        commonPackage.setReactInstanceManager(reactInstanceManager);
                        if (params.builderListener != null)
                            params.builderListener.onInstanceMangerBuilder(reactInstanceManager);
                    }

                    // Build failures reported without an exception arrive with code -1 and message
                    // "onError".
                    public void onError()
                    {
                        if (params.builderListener != null)
                            params.builderListener.onBuildRNContextError(params.moduleName,-1,"onError");
                    }
                });
            } catch (Exception e)
            {
                e.printStackTrace();
                if (params.builderListener != null)
                    params.builderListener.onBuildRNContextError(params.moduleName, -1, e.getMessage());
            }
        }
    }


    /**
     * 获取或安装 rn bundle，结果通过 listener 回调
     */
    private void checkNeedLoadBundle(String moduleName, final IRNBundleInstallListener listener)
    {
        // Without a listener nothing is checked and no result is delivered.
        if (listener != null)
        {
            // An empty module name fails at once with code 147009, synchronously on the calling
            // thread, before any install is attempted.
            if (TextUtils.isEmpty(moduleName))
            {
                listener.onError(moduleName, 147009,
                        "RN moduleName is empty");
                return;
            }
            // Otherwise delegates to RNBundleUpdateManager and forwards its install result and
            // error unchanged; they come on whatever thread the update manager uses, which is why
            // createAsync checks the looper before acting.
            RNBundleUpdateManager.getInstance().getOrInstallBundleInfo(moduleName, new IRNBundleInstallListener() {
                @Override
                public void onBundleInstall(String module, String version) {
                    listener.onBundleInstall(module,version);
                }

                @Override
                public void onError(String module, int erroCode, String errorMessage) {
                    listener.onError(module,erroCode,errorMessage);
                }

                public void complete() {

                }
            });
        }
    }


    /**
     * Cancels the pending main-thread error posts of the latest build's exception handler and
     * drops it; a second call finds the field null and does nothing.
     */
    public void destory()
    {
        if (myNativeModuleCallExceptionHandler != null)
        {
            myNativeModuleCallExceptionHandler.onDestroy();
            myNativeModuleCallExceptionHandler = null;
        }
    }


    /**
     * 创建RN Bundle
     */
    public Bundle createRNBundle(String url)
    {
        // Returns null for an empty url; otherwise the parsed query options are also copied under
        // "launchOptions", provided parsing got as far as storing "options".
        Bundle rnBundle = null;
        if (!TextUtils.isEmpty(url))
        {
            rnBundle = createDebugRNBundle(url);
            if (rnBundle.containsKey("options"))
            {
                rnBundle.putBundle("launchOptions", rnBundle.getBundle("options"));
            }
        }
        return rnBundle;
    }

    /**
     * Parses a development server URL into filePath, jsMainModulePath, component, options and
     * isDevEnabled; any exception while parsing is swallowed and the Bundle is returned with
     * whatever keys were set before it, possibly none.
     */
    private Bundle createDebugRNBundle(String url)
    {
        Bundle rnBundle = new Bundle();
        try
        {
            URI rnUri = new URI(url);
            if (rnUri != null)
            {
                StringBuilder filePath = new StringBuilder();
                //----------host----------
                String scheme = rnUri.getScheme();
                int port = rnUri.getPort();
                // Without an explicit port, http gets 80 and any other scheme 443, so filePath
                // always names a port.
                if (port == -1)
                {
                    if ("http".equals(scheme))
                    {
                        port = 80;
                    } else
                    {
                        port = 443;
                    }
                }
                filePath.append(scheme).append(":").append("//").append(rnUri.getHost()).append(":").append(port);

                String jsMainModulePath = "index";//默认index
                //----------jsMainModulePath----------
                String path = rnUri.getPath();
                // A path ending in .bundle names the JS entry by its last segment, e.g.
                // /app/search.bundle gives "search"; other non-empty paths are kept with entry
                // "index"; an empty path becomes /index.bundle.
                if (!TextUtils.isEmpty(path))
                {
                    if (path.endsWith(".bundle"))
                    {
                        jsMainModulePath = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf(".bundle"));
                    }
                } else
                {
                    path = "/index.bundle";
                }
                rnBundle.putString("jsMainModulePath", jsMainModulePath);
                filePath.append(path);

                //----------module name----------
                String moduleName = "App";
                Bundle options = new Bundle();
                StringBuilder querys = new StringBuilder();
                Map<String, String> params = new HashMap<>();
                // The raw query is used, so values stay percent-encoded both in options and in the
                // rebuilt query.
                String query = rnUri.getRawQuery();
                if (!TextUtils.isEmpty(query))
                {
                    String[] queryArray = query.split("&");
                    for (String qString : queryArray)
                    {
                        // Only exactly two parts set a value: "flag" or "a=b=c" keep the key with
                        // an empty value.
                        String[] queryStr = qString.split("=");
                        String key = queryStr[0];
                        String value = "";
                        if (queryStr.length == 2)
                        {
                            value = queryStr[1];
                        }

                        if ("component".equals(key))
                        {
                            moduleName = value;
                        }
                        if (querys.length() == 0)
                        {
                            querys.append(key).append("=").append(value);
                        } else
                        {
                            querys.append("&").append(key).append("=").append(value);
                        }

                        // For duplicate keys the later value wins in params and options, but every
                        // occurrence stays in the rebuilt query.
                        params.put(key, value);

                        options.putString(key, value);
                    }
                }
                rnBundle.putBundle("options", options);
                rnBundle.putString("component", moduleName);

                //----------querys----------
                if (!params.containsKey("component"))
                {
                    // A missing component is appended as App, matching the default moduleName;
                    // this also makes querys non-empty, so the later additions can each start with
                    // "&".
                    if (querys.length() == 0)
                    {
                        querys.append("component").append("=").append("App");
                    } else
                    {
                        querys.append("&").append("component").append("=").append("App");
                    }
                }

                // platform, dev and minify are added only when the URL lacks them, defaulting to
                // android, true and false.
                if (!params.containsKey("platform"))
                {
                    querys.append("&").append("platform").append("=").append("android");
                }

                if (!params.containsKey("dev"))
                {
                    querys.append("&").append("dev").append("=").append("true");
                }

                if (!params.containsKey("minify"))
                {
                    querys.append("&").append("minify").append("=").append("false");
                }

                // filePath is scheme, "://", host, ":", port, path, then "?" and the query; with
                // scheme http, no port, path /a.bundle and query component=S, the port is 80 and
                // the query becomes component=S&platform=android&dev=true&minify=false.
                filePath.append("?").append(querys.toString());

                rnBundle.putString("filePath", filePath.toString());
                // Dev support is always requested for a URL-built bundle.
                rnBundle.putBoolean("isDevEnabled", true);
            }

        } catch (Exception e)
        {
        }
        return rnBundle;
    }

    /**
     * Routes native module call exceptions of one build to that build's listener as onLoadRNError
     * on the main thread.
     */
    private static class MyNativeModuleCallExceptionHandler implements NativeModuleCallExceptionHandler
    {
        private Params mParams;
        private Handler handler;

        /**
         * Removes every pending post and drops the Handler; a later off-main exception creates a
         * fresh Handler and is still delivered.
         */
        public void onDestroy()
        {
            if (handler != null)
                handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        public MyNativeModuleCallExceptionHandler(Params params)
        {
            this.mParams = params;
        }

        @Override
        public void handleException(final Exception e)
        {
            e.printStackTrace();
            LogUtil.e("RNPopWindow", " 加载rn 组件失败 》》》》》 ");
            // With no Params nothing is reported beyond the log.
            if (mParams != null)
            {
                // On the main thread the listener is called directly, inside handleException.
                if (Looper.myLooper() == Looper.getMainLooper())
                {
                    mParams.builderListener.onLoadRNError(e);
                } else
                {
                    // One Handler carries every off-main exception, so onDestroy removes all
                    // their pending callbacks.
                    if (handler == null)
                        handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            mParams.builderListener.onLoadRNError(e);
                        }
                    });
                }
            }
        }
    }


}
