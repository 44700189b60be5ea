package com.mivorio.dev712252.app763417;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Serves the feed stand-in and plays the system's part: starts services, runs the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    FeedServer server;

    @Before
    public void startServer() throws Exception {
        server = new FeedServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** Starts each service that the app asked for, as the system would. */
    static void startServices() {
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            Robolectric.buildService(RssService.class, intent).create().startCommand(0, 1);
        }
    }

    /** Runs the main looper until done holds, then once more for what came meanwhile. */
    static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
    }

    /** Starts the launcher as a user would and waits until its grid shows the feed. */
    static Flickr6543 startList() {
        Flickr6543 activity = Robolectric.buildActivity(Flickr6543.class).setup().get();
        awaitFetched(activity);
        return activity;
    }

    /** Starts the fetch that the list asked for and waits until its spinners stop on a filled grid. */
    static void awaitFetched(Flickr6543 activity) {
        startServices();
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_container);
        RecyclerView grid = activity.findViewById(R.id.recycler);
        MenuItem refresh = shadowOf(activity).getOptionsMenu().findItem(R.id.refresh);
        waitFor(() -> !swipe.isRefreshing() && refresh.getActionView() == null && grid.getChildCount() > 0);
    }

    /** A finger drag on view from (x1, y1) to (x2, y2). */
    static void drag(View view, float x1, float y1, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    static boolean broadcastSent(String action) {
        for (Intent intent : shadowOf(app()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }
}
