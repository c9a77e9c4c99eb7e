package com.calbedor.mainlib.common.net;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the host app's request base class (stubs/, not the real library): getData does an
 * HTTP GET on a worker thread, parses the body there with parseData, and answers the listener on
 * the main thread with this servant's tag. cancel() drops any answer not yet delivered.
 * inFlight counts requests whose answer is not yet posted to the main looper (tests wait for 0,
 * then idle the main looper).
 */
public abstract class BaseServant<T> {
    private static final String TAG = "BaseServant";
    public static final AtomicInteger inFlight = new AtomicInteger();
    private volatile boolean canceled;
    private Object tag;

    public abstract T parseData(String data) throws Exception;

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void cancel() {
        canceled = true;
    }

    protected void getData(final String url, final ResponseListener<T> listener) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        inFlight.incrementAndGet();
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                T data = null;
                AHError error = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    try {
                        int code = conn.getResponseCode();
                        if (code != HttpURLConnection.HTTP_OK) {
                            error = new AHError(code, "HTTP " + code + " for " + url);
                        } else {
                            data = parseData(readAll(conn.getInputStream()));
                        }
                    } finally {
                        conn.disconnect();
                    }
                } catch (Exception e) {
                    Log.w(TAG, "request failed: " + url, e);
                    error = new AHError(-1, String.valueOf(e));
                }
                final T result = data;
                final AHError failure = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (canceled || listener == null) {
                            return;
                        }
                        if (failure != null) {
                            listener.onFailure(failure, tag);
                        } else {
                            listener.onReceiveData(result, EDataFrom.FromNet, tag);
                        }
                    }
                });
                inFlight.decrementAndGet();
            }
        }, TAG);
        worker.setDaemon(true);
        worker.start();
    }

    private static String readAll(InputStream in) throws java.io.IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
