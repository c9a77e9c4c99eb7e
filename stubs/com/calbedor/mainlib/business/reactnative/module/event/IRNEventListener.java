/** Stand-in for the host app's RN event listener (stubs/, not the real library). */
package com.calbedor.mainlib.business.reactnative.module.event;

import android.os.Bundle;

public interface IRNEventListener {
    void onReceiveEvent(String event, Bundle bundle);
}
