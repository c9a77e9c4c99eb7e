/*
 * Extends the React root view so that one optional listener sees each touch event passed to the
 * view group's interception step before the base class decides whether to intercept. The listener
 * cannot block or consume anything, because the base result is returned unchanged.
 */
package com.calbedor.plugin.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.calbedor.mainlib.business.reactnative.base.instance.AHReactRootView;

public class MyAHReactRootView extends AHReactRootView {

    private OnTouchBeginListener mBeginListener;

    public void setBeginListener(OnTouchBeginListener listener) {
        mBeginListener = listener;
    }

    public MyAHReactRootView(Context context) {
        super(context);
    }

    public MyAHReactRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyAHReactRootView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public interface OnTouchBeginListener {
        void onTouchBegin(MotionEvent event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mBeginListener != null) {
            // Called for every event that reaches interception, whatever its action, so the
            // listener has to filter by action itself despite its name.
            mBeginListener.onTouchBegin(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }
}
