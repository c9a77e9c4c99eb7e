/*
 * Detects the soft keyboard from changes in the window's visible height. The constructor hooks a
 * global-layout listener on the activity's decor view. Each layout, that listener compares the
 * visible frame height with the last accepted one and calls the registered callback with show or
 * hide.
 */
package com.calbedor.plugin.search.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 软键盘弹出/收起监听: 根据decorView可见高度的变化判断
 */
public class SoftKeyBoardListener {

    /**
     * 可见高度变化超过该值时认为是软键盘
     */
    private static final int KEYBOARD_MIN_HEIGHT = 200;

    private View rootView;
    /**
     * Baseline visible height in pixels. 0 means not yet measured; after that it moves only when a
     * show or hide is reported.
     */
    private int rootViewVisibleHeight;
    private OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener;

    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            rootView.getWindowVisibleDisplayFrame(r);
            int visibleHeight = r.height();
            if (rootViewVisibleHeight == 0) {
                rootViewVisibleHeight = visibleHeight;
                return;
            }
            // Example: baseline 1920 and visible 1100 give diff 820, so keyBoardShow(820) runs and
            // the baseline becomes 1100. Back at 1920 the diff is -820, which calls
            // keyBoardHide(820). A change of 200 or less returns early and keeps the old baseline,
            // and so does any change while no callback is set.
            int diff = rootViewVisibleHeight - visibleHeight;
            if (onSoftKeyBoardChangeListener != null && diff > KEYBOARD_MIN_HEIGHT) {
                onSoftKeyBoardChangeListener.keyBoardShow(diff);
            } else if (onSoftKeyBoardChangeListener != null && -diff > KEYBOARD_MIN_HEIGHT) {
                onSoftKeyBoardChangeListener.keyBoardHide(-diff);
            } else {
                return;
            }
            rootViewVisibleHeight = visibleHeight;
        }
    };

    public SoftKeyBoardListener(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public void setOnSoftKeyBoardChangeListener(OnSoftKeyBoardChangeListener listener) {
        this.onSoftKeyBoardChangeListener = listener;
    }

    /**
     * Unhooks the layout listener from the decor view, which otherwise stays registered, and drops
     * the callback.
     */
    public void removeKeyboardListener() {
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        onSoftKeyBoardChangeListener = null;
    }

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }
}
