/**
 * Plain stand-in for React Native's instance manager (stubs/, not the real library): the JS engine
 * and renderer cannot run on the JVM, so this only keeps what it was built with and its state.
 */
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.react.bridge.NativeModuleCallExceptionHandler;

import java.util.ArrayList;
import java.util.List;

public class ReactInstanceManager {

    public interface ReactInstanceDestroyListener {
        void onReactInstanceManagerDestoryed(ReactInstanceManager manager);
    }

    public final String moduleName;
    public final String fileName;
    public final String filePath;
    public final String jsMainModulePath;
    public final List<ReactPackage> packages;
    public final boolean devSupportEnabled;
    public final Bundle customOptions;
    /** The handler given to the builder; a test reports a JS load error through it. */
    public final NativeModuleCallExceptionHandler nativeModuleCallExceptionHandler;

    public boolean hostDestroyed;
    public boolean destroyed;

    private final List<ReactInstanceDestroyListener> destroyListeners = new ArrayList<>();

    public ReactInstanceManager(String moduleName, String fileName, String filePath, String jsMainModulePath,
                                List<ReactPackage> packages, boolean devSupportEnabled, Bundle customOptions,
                                NativeModuleCallExceptionHandler nativeModuleCallExceptionHandler) {
        this.moduleName = moduleName;
        this.fileName = fileName;
        this.filePath = filePath;
        this.jsMainModulePath = jsMainModulePath;
        this.packages = packages;
        this.devSupportEnabled = devSupportEnabled;
        this.customOptions = customOptions;
        this.nativeModuleCallExceptionHandler = nativeModuleCallExceptionHandler;
    }

    public void addReactInstanceDestroyListener(ReactInstanceDestroyListener listener) {
        if (listener != null) {
            destroyListeners.add(listener);
        }
    }

    public void onHostDestroy(Activity activity) {
        hostDestroyed = true;
    }

    public void destroy() {
        destroyed = true;
        for (ReactInstanceDestroyListener listener : new ArrayList<>(destroyListeners)) {
            listener.onReactInstanceManagerDestoryed(this);
        }
        destroyListeners.clear();
    }
}
