/**
 * Stand-in for the host app's RN root view (stubs/, not the real library). React Native cannot
 * render on the JVM, so it records what it was started with and shows the component name.
 */
package com.calbedor.mainlib.business.reactnative.base.instance;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.react.ReactInstanceManager;

public class AHReactRootView extends FrameLayout {

    public interface AHRootViewStatusListener {
        void isFirstShouldContentAppeared();
    }

    public ReactInstanceManager reactInstanceManager;
    public String componentName;
    public Bundle launchOptions;
    /** The latest props given by setAppProperties. */
    public Bundle appProperties;
    public boolean unmounted;

    private AHRootViewStatusListener statusListener;

    public AHReactRootView(Context context) {
        super(context);
    }

    public AHReactRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AHReactRootView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAHRootViewStatusListener(AHRootViewStatusListener listener) {
        statusListener = listener;
    }

    public void startReactApplication(ReactInstanceManager manager, String componentName, Bundle launchOptions) {
        this.reactInstanceManager = manager;
        this.componentName = componentName;
        this.launchOptions = launchOptions;
        this.unmounted = false;
        removeAllViews();
        TextView label = new TextView(getContext());
        label.setText(componentName);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (statusListener != null) {
            statusListener.isFirstShouldContentAppeared();
        }
    }

    public void setAppProperties(Bundle props) {
        appProperties = props;
    }

    /** Drops the instance manager and the shown content; componentName stays as a record. */
    public void unmountReactApplication() {
        reactInstanceManager = null;
        removeAllViews();
        unmounted = true;
    }
}
