package com.calbedor.mainlib.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the host app's web load progress bar (stubs/, not the real library): a thin bar
 * whose filled width is the current progress (0-100, public field mCurrentProgress) of the width.
 * Its height, unless given exactly, is getSuggestedMinimumHeight() (3dp here).
 */
public class WebLoadProgressBar extends View {
    public int mCurrentProgress;
    private final Paint mPaint = new Paint();

    public WebLoadProgressBar(Context context) {
        this(context, null);
    }

    public WebLoadProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebLoadProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setColor(Color.rgb(0x3E, 0x8B, 0xF7));
    }

    public float dp2px(float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }

    public void setCurrentProgress(int progress) {
        mCurrentProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected int getSuggestedMinimumHeight() {
        return (int) dp2px(3.0F);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth() * mCurrentProgress / 100f, getHeight(), mPaint);
    }
}
