package com.dalrivan.yztianxia;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import backend.ApiServer;

/**
 * Base of the app's Robolectric tests: one backend replacement per sandbox, started before the app
 * reads RequestUrl.URL (system property api.url), and a way to let Volley's replies arrive.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected static ApiServer server;

    @Before
    public void startBackend() throws Exception {
        if (server == null) {
            server = ApiServer.start();
            System.setProperty("api.url", server.baseUrl());
        }
    }

    /** Runs the main looper until the condition holds (the network threads post their replies to it). */
    protected static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting on the main looper");
            }
            Thread.sleep(20);
        }
    }

    /** Runs the main looper for a while, so that pending replies arrive. */
    protected static void idleFor(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /** A finger dragging down the view (pull to refresh) or up it (to the list's end). */
    protected static void drag(View view, boolean down) {
        long t = SystemClock.uptimeMillis();
        float x = 20, y = down ? 10 : 600;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x,
                    down ? y + i * 30 : y - i * 30, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x,
                down ? y + 600 : y - 600, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
