package com.calbedor.mainlib.common.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Stand-in for the host app's web load progress helper (stubs/, not the real library). Holds the
 * page's progress (0-100, fed by AHWebChromeClient.onProgressChanged); endRemainingProcess runs it
 * to 100 over the given time on the main thread and then calls onCallback(true). A run cut short by
 * a new run or by onDestory calls onCallback(false).
 */
public class WebLoadProgressHelper {
    private static final int FRAME_MS = 16;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mProgress;
    private Runnable mRun;
    private Callback mCallback;

    public interface Callback {
        void onCallback(boolean isFinish);
    }

    public int getCutrrentProgress() {
        return mProgress;
    }

    public void setCurrentProgress(int progress) {
        mProgress = progress;
    }

    public void endRemainingProcess(final int durationMs, Callback callback) {
        stop();
        mCallback = callback;
        final int from = mProgress;
        final long start = SystemClock.uptimeMillis();
        mRun = new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                if (elapsed >= durationMs) {
                    mProgress = 100;
                    mRun = null;
                    Callback done = mCallback;
                    mCallback = null;
                    if (done != null) {
                        done.onCallback(true);
                    }
                    return;
                }
                mProgress = from + (int) ((100 - from) * elapsed / durationMs);
                mHandler.postDelayed(this, FRAME_MS);
            }
        };
        mHandler.post(mRun);
    }

    public void onDestory() {
        stop();
    }

    private void stop() {
        if (mRun != null) {
            mHandler.removeCallbacks(mRun);
            mRun = null;
        }
        Callback cut = mCallback;
        mCallback = null;
        if (cut != null) {
            cut.onCallback(false);
        }
    }
}
