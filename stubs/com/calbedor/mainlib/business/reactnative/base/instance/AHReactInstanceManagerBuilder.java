/**
 * Stand-in for the host app's RN instance builder (stubs/, not the real library). build() makes a
 * plain ReactInstanceManager when there is a bundle to load (a file path, or a module whose bundle
 * is installed) and answers on the main thread; otherwise it answers onError().
 */
package com.calbedor.mainlib.business.reactnative.base.instance;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.calbedor.business.rnupdate.manager.AHRNDirManager;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;

import java.util.ArrayList;
import java.util.List;

public class AHReactInstanceManagerBuilder {

    private String moduleName;
    private String fileName;
    private String filePath;
    private String jsMainModulePath;
    private final List<ReactPackage> packages = new ArrayList<>();
    private boolean devSupportEnabled;
    private Bundle customOptions;
    private NativeModuleCallExceptionHandler exceptionHandler;

    public AHReactInstanceManagerBuilder setCurrentActivity(Activity activity) {
        return this;
    }

    public AHReactInstanceManagerBuilder setModuleName(String moduleName) {
        this.moduleName = moduleName;
        return this;
    }

    public AHReactInstanceManagerBuilder setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public AHReactInstanceManagerBuilder setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public AHReactInstanceManagerBuilder setJSMainModulePath(String jsMainModulePath) {
        this.jsMainModulePath = jsMainModulePath;
        return this;
    }

    public AHReactInstanceManagerBuilder addPackages(List<ReactPackage> packages) {
        if (packages != null) {
            this.packages.addAll(packages);
        }
        return this;
    }

    public AHReactInstanceManagerBuilder setPerformanceTest(boolean performanceTest) {
        return this;
    }

    public AHReactInstanceManagerBuilder setDevSupportEnabled(boolean devSupportEnabled) {
        this.devSupportEnabled = devSupportEnabled;
        return this;
    }

    public AHReactInstanceManagerBuilder setCustomOptions(Bundle customOptions) {
        this.customOptions = customOptions;
        return this;
    }

    public AHReactInstanceManagerBuilder setNativeModuleCallExceptionHandler(NativeModuleCallExceptionHandler handler) {
        this.exceptionHandler = handler;
        return this;
    }

    public void build(final IReactInstanceBuilderListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("IReactInstanceBuilderListener is null");
        }
        boolean hasBundle = !TextUtils.isEmpty(filePath)
                || (!TextUtils.isEmpty(moduleName) && !TextUtils.isEmpty(AHRNDirManager.getModuleVersion(moduleName)));
        Runnable answer;
        if (!hasBundle) {
            answer = new Runnable() {
                @Override
                public void run() {
                    listener.onError();
                }
            };
        } else {
            final ReactInstanceManager manager = new ReactInstanceManager(moduleName, fileName, filePath,
                    jsMainModulePath, packages, devSupportEnabled, customOptions, exceptionHandler);
            answer = new Runnable() {
                @Override
                public void run() {
                    listener.onInstanceMangerBuilder(manager);
                }
            };
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            answer.run();
        } else {
            new Handler(Looper.getMainLooper()).post(answer);
        }
    }
}
