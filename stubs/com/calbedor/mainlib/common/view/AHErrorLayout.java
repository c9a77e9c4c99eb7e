/**
 * Stand-in for the host app's error/loading layout: type 1 shows a load error that retries on tap,
 * type 4 shows a loading spinner (stubs/, not the real library).
 */
package com.calbedor.mainlib.common.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class AHErrorLayout extends FrameLayout {

    private static final int TYPE_LOAD_ERROR = 1;
    private static final int TYPE_LOADING = 4;

    public interface LoadActionListener {
        void onFailStatusAction(View v);

        void onNoDataStatusAction(View v);
    }

    private final ProgressBar mProgress;
    private final TextView mMessage;
    private LoadActionListener mListener;
    private int mType;

    public AHErrorLayout(Context context) {
        this(context, null);
    }

    public AHErrorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        mProgress = new ProgressBar(context);
        mProgress.setVisibility(GONE);
        mMessage = new TextView(context);
        mMessage.setTextColor(Color.DKGRAY);
        mMessage.setTextSize(15);
        mMessage.setGravity(Gravity.CENTER);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        mMessage.setPadding(pad, pad, pad, pad);
        mMessage.setVisibility(GONE);
        mMessage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mType == TYPE_LOAD_ERROR && mListener != null) {
                    mListener.onFailStatusAction(AHErrorLayout.this);
                }
            }
        });
        box.addView(mProgress, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        box.addView(mMessage, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(box, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setErrorType(int type) {
        mType = type;
        if (type == TYPE_LOAD_ERROR) {
            mProgress.setVisibility(GONE);
            mMessage.setText("网络请求失败，点击重试");
            mMessage.setVisibility(VISIBLE);
            mMessage.setClickable(true);
        } else if (type == TYPE_LOADING) {
            mProgress.setVisibility(VISIBLE);
            mMessage.setText("加载中");
            mMessage.setVisibility(VISIBLE);
            mMessage.setClickable(false);
        }
    }

    public boolean isLoadError() {
        return mType == TYPE_LOAD_ERROR;
    }

    public void setActionListener(LoadActionListener listener) {
        mListener = listener;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void dismiss() {
        setVisibility(GONE);
    }
}
