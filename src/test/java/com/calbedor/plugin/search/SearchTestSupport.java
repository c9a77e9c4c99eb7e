package com.calbedor.plugin.search;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.plugin.search.ui.activity.SearchActivity;
import com.calbedor.stubs.SearchApiServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests that open the search page: runs the search API stand-in on loopback with the
 * URL setting pointing at it, opens SearchActivity from a link and lets answers arrive.
 */
public abstract class SearchTestSupport {

    protected SearchApiServer server;

    @Before
    public void startServer() throws Exception {
        server = new SearchApiServer();
        System.setProperty("search.api.url", server.start());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("search.api.url");
    }

    protected static ActivityController<SearchActivity> open(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class, intent).setup();
        settle();
        return controller;
    }

    /** Touches the window at the centre of v, as a finger does: down, then up. */
    protected static void touch(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        if (v.getWidth() == 0 || v.getHeight() == 0) throw new AssertionError("not laid out: " + v);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the requests in flight and runs what the main looper has due. */
    protected static void settle() {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(150, TimeUnit.MILLISECONDS);
            if (BaseServant.inFlight.get() == 0) {
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("requests still in flight");
    }
}
