/** Stand-in for the host app's RN builder callback (stubs/, not the real library). */
package com.calbedor.mainlib.business.reactnative.base.instance;

import com.facebook.react.ReactInstanceManager;

public interface IReactInstanceBuilderListener {
    void onInstanceMangerBuilder(ReactInstanceManager manager);

    /** Called when the builder has no bundle to load (no file path and no installed module). */
    void onError();
}
