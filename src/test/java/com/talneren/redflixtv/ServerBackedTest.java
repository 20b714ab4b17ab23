package com.talneren.redflixtv;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;


import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;
import com.talneren.redflixtv.server.ApiServer;
import com.talneren.redflixtv.utils.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh API server stand-in on this machine, with the app pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerBackedTest {

    /**
     * Fresh for every test and stopped after it. Some tests stop it early to make requests fail.
     */
    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        // Expected URLs in the tests are built from this base, so they follow whatever port the
        // server got.
        server = ApiServer.start(0);
        AppConfig.apiServerUrl = server.baseUrl();
        // Android starts the manifest's providers with the app; Robolectric leaves it to the test.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Picasso's singleton would outlive this test's application (and its network state).
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Runs the main looper until the condition holds, failing after ten seconds. Each step also moves
     * the paused clock on, so that delayed deliveries (Picasso's batches) arrive.
     */
    protected static void waitFor(BooleanSupplier condition) {
        // The ten-second limit is wall time, not the paused looper clock.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Each round moves the main looper's clock on by 20 ms and runs whatever falls due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // A real sleep, so the server and background threads can answer between rounds.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not met in time");
    }

    /** Lays the list out and waits until it shows at least that many rows. */
    protected static void waitForRows(RecyclerView list, int count) {
        waitFor(() -> {
            // 1080 wide exactly and at most 4000 high. Only rows that fit become children, so
            // asking for more rows than fit never succeeds.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
            // Layout at the measured height creates the row views.
            list.layout(0, 0, 1080, list.getMeasuredHeight());
            return list.getChildCount() >= count;
        });
    }

    /**
     * "9" is a user the server does not know.
     */
    protected static void signIn(String userId) {
        // commit() writes at once, so the very next tap sees the user.
        RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putBoolean("status", true).putString("id", userId).commit();
    }

    /** Installs an app that answers "mailto:" links. */
    protected static void installMailApp() {
        // Only the package manager's answer matters; no mail screen runs.
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "mail.app";
        mailApp.activityInfo.name = "mail.app.Compose";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mailApp);
    }

    /** What the swipe layout does once the user has pulled its spinner down. */
    protected static void pullToRefresh(SwipeRefreshLayout swipe) throws Exception {
        // The listener is private. Calling it directly does what a drag would trigger.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Set first, as a real pull does, so tests can wait for the screen to turn it off.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    protected static void click(View view) {
        view.performClick();
        // Runs what the click posted to the main looper before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
