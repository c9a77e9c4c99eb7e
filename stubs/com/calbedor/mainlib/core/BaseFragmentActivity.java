/** Stand-in for the host app's base fragment activity: plays a default entry transition unless the style is 0 (stubs/, not the real library). */
package com.calbedor.mainlib.core;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class BaseFragmentActivity extends FragmentActivity {

    /** Default entry transition style; 0 means none. */
    private static final int DEFAULT_ANIM_STYLE = 1;

    protected int activityAnimationStyle = DEFAULT_ANIM_STYLE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreateAnim();
    }

    protected void onCreateAnim() {
        if (activityAnimationStyle != 0) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    public void onSkinChangedFragmentActivity() {
    }
}
