/** Plain stand-in for React Native's main package (stubs/, not the real library): no modules. */
package com.facebook.react.shell;

import com.facebook.react.ReactPackage;

public class MainReactPackage implements ReactPackage {
}
