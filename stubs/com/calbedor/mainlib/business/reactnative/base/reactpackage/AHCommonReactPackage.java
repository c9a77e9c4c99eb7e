/** Stand-in for the host app's common RN package (stubs/, not the real library): keeps its instance manager. */
package com.calbedor.mainlib.business.reactnative.base.reactpackage;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;

public class AHCommonReactPackage implements ReactPackage {

    public ReactInstanceManager reactInstanceManager;

    public void setReactInstanceManager(ReactInstanceManager manager) {
        this.reactInstanceManager = manager;
    }
}
