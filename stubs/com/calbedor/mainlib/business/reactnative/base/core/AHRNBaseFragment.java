/** Stand-in for the host app's RN base fragment (stubs/, not the real library): keeps the fragment's instance managers. */
package com.calbedor.mainlib.business.reactnative.base.core;

import com.calbedor.mainlib.common.view.BaseFragment;
import com.facebook.react.ReactInstanceManager;

import java.util.ArrayList;
import java.util.List;

public class AHRNBaseFragment extends BaseFragment {

    public final List<ReactInstanceManager> reactInstanceManagers = new ArrayList<>();

    public void addReactInstanceManger(ReactInstanceManager manager) {
        if (manager != null && !reactInstanceManagers.contains(manager)) {
            reactInstanceManagers.add(manager);
        }
    }

    public void removeReactInstanceManger(ReactInstanceManager manager) {
        reactInstanceManagers.remove(manager);
    }
}
