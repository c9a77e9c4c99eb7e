/** Plain stand-in for a React Native bundle-load observer type (stubs/, not the real library): types only. */
package com.facebook.react.listeners;

public class JSBundleLoadObserver {
    public interface JSBundleLoadListener {
    }
}
