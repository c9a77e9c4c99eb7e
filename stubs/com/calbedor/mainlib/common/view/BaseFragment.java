/** Stand-in for the host app's base fragment: a plain support Fragment (stubs/, not the real library). */
package com.calbedor.mainlib.common.view;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {

    public BaseFragment() {
    }

    public void onSkinChangedFragment() {
    }
}
