/*
 * Progress bar that keeps all behaviour of WebLoadProgressBar except the suggested minimum height,
 * which it pins to a fixed value instead of the parent's computation.
 */
package com.calbedor.plugin.search.view;

import android.content.Context;
import android.util.AttributeSet;

import com.calbedor.mainlib.common.view.WebLoadProgressBar;

public class SearchWebLoadProgressBar extends WebLoadProgressBar {

    public SearchWebLoadProgressBar(Context context) {
        super(context);
    }

    public SearchWebLoadProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchWebLoadProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 重写的目的：修改高度
     */
    @Override
	public int getSuggestedMinimumHeight() {
        // The (int) cast truncates any fractional result of dp2px(2.0F) rather than rounding it.
        return (int) dp2px(2.0F);
    }


}
