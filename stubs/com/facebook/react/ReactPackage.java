/** Plain stand-in for React Native's package type (stubs/, not the real library): a marker only. */
package com.facebook.react;

public interface ReactPackage {
}
