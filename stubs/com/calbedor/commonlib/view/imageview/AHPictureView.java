/**
 * Stand-in for the host app's network image view: shows the placeholder, then the image loaded
 * from the URL on a worker thread; a failed load keeps the placeholder (stubs/, not the real library).
 */
package com.calbedor.commonlib.view.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AHPictureView extends ImageView {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private AHDisplayOptions mOptions;
    private String mUrl;

    public AHPictureView(Context context) {
        super(context);
    }

    public AHPictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDisplayOptions(AHDisplayOptions options) {
        mOptions = options;
        showPlaceholder();
    }

    public void setPictureUrl(final String url) {
        mUrl = url;
        showPlaceholder();
        if (url == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(url);
                if (bitmap == null) {
                    return;
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // A recycled row may have been given another URL meanwhile.
                        if (url.equals(mUrl)) {
                            setImageBitmap(bitmap);
                        }
                    }
                });
            }
        }, "AHPictureView").start();
    }

    private void showPlaceholder() {
        if (mOptions == null) {
            return;
        }
        if (mOptions.scaleType != null) {
            setScaleType(mOptions.scaleType);
        }
        if (mOptions.placeholderResId != 0) {
            setImageResource(mOptions.placeholderResId);
        }
    }

    private static Bitmap load(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
