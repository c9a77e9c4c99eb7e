/** Plain stand-in for React Native's native-module exception handler type (stubs/, not the real library). */
package com.facebook.react.bridge;

public interface NativeModuleCallExceptionHandler {
    void handleException(Exception e);
}
