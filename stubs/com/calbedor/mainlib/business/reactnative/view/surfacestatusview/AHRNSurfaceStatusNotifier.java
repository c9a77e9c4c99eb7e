/** Stand-in for the host app's RN surface status notifier (stubs/, not the real library): records each status. */
package com.calbedor.mainlib.business.reactnative.view.surfacestatusview;

import java.io.Serializable;
import java.util.ArrayList;

public class AHRNSurfaceStatusNotifier implements Serializable {

    /** "resume", "pause" or "bootResume", oldest first. */
    public final ArrayList<String> statuses = new ArrayList<>();

    public void notifyOnResume() {
        statuses.add("resume");
    }

    public void notifyOnPause() {
        statuses.add("pause");
    }

    public void notifyOnBootResume() {
        statuses.add("bootResume");
    }
}
