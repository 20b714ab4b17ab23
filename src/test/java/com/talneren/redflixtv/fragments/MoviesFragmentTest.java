/*
 * Drives the home screen's movies grid and TV series list under Robolectric against the local API
 * server that ServerBackedTest provides as server. Each test opens a list from the options menu,
 * waits for rows, and then checks paging at the end of the list, pull-to-refresh and the details
 * screen a card click starts. The third test also checks the no-network state, a failing first
 * page, and a failing later page that is asked for again once the server is back. It swaps the
 * shared AppConfig.apiServerUrl, the active network and the server, and restores each before the
 * next step.
 */
package com.talneren.redflixtv.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talneren.redflixtv.MainActivity;
import com.talneren.redflixtv.MoviesDetailsActivity;
import com.talneren.redflixtv.R;
import com.talneren.redflixtv.ServerBackedTest;
import com.talneren.redflixtv.ShowsDetailsActivity;
import com.talneren.redflixtv.server.ApiServer;
import com.talneren.redflixtv.utils.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MoviesFragmentTest extends ServerBackedTest {

    /**
     * Set by each open call; the tests read it for the next started activity and for string
     * resources.
     */
    private MainActivity main;

    /** Opens the list from the start screen's options menu and returns the fragment's view. */
    private View open(int menuItem) {
        main = Robolectric.setupActivity(MainActivity.class);
        shadowOf(main).clickMenuItem(menuItem);
        // The fragment is added after the menu click, so the container has no recycler until the
        // fragment's view exists.
        waitFor(() -> main.findViewById(R.id.fragment_container).findViewById(R.id.recyclerView) != null);
        return main.findViewById(R.id.fragment_container);
    }

    /**
     * With a negative row the text is read from the fragment root, as in text(offline, -1,
     * R.id.tv_noitem), and the card lookup is unused; otherwise row indexes the recycler's
     * laid-out children, not adapter positions.
     */
    private static String text(View root, int row, int id) {
        View card = ((RecyclerView) root.findViewById(R.id.recyclerView)).getChildAt(row);
        return ((TextView) (row < 0 ? root : card).findViewById(id)).getText().toString();
    }

    /** Flings the laid-out list against its end and stops: one scroll-state change at the end. */
    private static void reachEnd(View root) {
        RecyclerView list = root.findViewById(R.id.recyclerView);
        list.smoothScrollBy(0, 100000);
        list.stopScroll();
    }

    private static int count(View root) {
        return ((RecyclerView) root.findViewById(R.id.recyclerView)).getAdapter().getItemCount();
    }

    @Test
    public void moviesGridPagesRefreshesAndOpensDetails() throws Exception {
        View root = open(R.id.action_movies);
        RecyclerView list = root.findViewById(R.id.recyclerView);
        waitForRows(list, 10);
        // Movies use a three-column grid; the series list further down uses one column.
        assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals("The Long Road", text(root, 0, R.id.name));
        assertEquals("2006-02-08", text(root, 0, R.id.release_date_tv));

        // The first page holds 10 items, and reaching the end loads a second page of 10, so the
        // count becomes 20 and row 10 is the first item of page two.
        reachEnd(root);
        waitFor(() -> count(root) == 20);
        waitForRows(list, 20);
        assertEquals("Rust and Bone Yard", text(root, 10, R.id.name));

        pullToRefresh(root.findViewById(R.id.swipe_layout));
        // Checked right after the pull: the adapter is emptied before the reload, which brings
        // back only the first page.
        assertEquals(0, count(root));
        waitFor(() -> !((SwipeRefreshLayout) root.findViewById(R.id.swipe_layout)).isRefreshing());
        assertEquals(10, count(root));
        waitForRows(list, 10);
        assertEquals("The Long Road", text(root, 0, R.id.name));

        // The third card is clicked, and the intent must carry the id "3" and the type "movie".
        list.getChildAt(2).findViewById(R.id.lyt_parent).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MoviesDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("movie", intent.getStringExtra("vType"));
        assertEquals("3", intent.getStringExtra("id"));
    }

    @Test
    public void tvSeriesListPagesAndOpensDetails() {
        View root = open(R.id.action_tv_series);
        RecyclerView list = root.findViewById(R.id.recyclerView);
        waitForRows(list, 10);
        assertEquals(1, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals("Harbor Lights", text(root, 0, R.id.name));
        assertEquals("2011-01-01", text(root, 0, R.id.release_date_tv));

        reachEnd(root);
        // The series' second page adds only 2 items, giving 12.
        waitFor(() -> count(root) == 12);

        list.getChildAt(1).findViewById(R.id.lyt_parent).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ShowsDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("tvseries", intent.getStringExtra("vType"));
        assertEquals("102", intent.getStringExtra("id"));
    }

    @Test
    public void offlineAndFailingPagesInBothLists() throws Exception {
        // Every scenario below runs once for the movies list and once for the series list.
        for (int menuItem : new int[]{R.id.action_movies, R.id.action_tv_series}) {
            // no network: the "no internet" text
            ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // The current network is kept so it can be put back at the end of this step; the
            // failing-page steps need a connection.
            NetworkInfo network = cm.getActiveNetworkInfo();
            shadowOf(cm).setActiveNetworkInfo(null);
            View offline = open(menuItem);
            assertEquals(View.VISIBLE, offline.findViewById(R.id.coordinator_lyt).getVisibility());
            assertEquals(main.getString(R.string.no_internet), text(offline, -1, R.id.tv_noitem));
            assertEquals(View.GONE, offline.findViewById(R.id.progressBar).getVisibility());
            shadowOf(cm).setActiveNetworkInfo(network);

            // the first page fails: the empty-state view
            String url = AppConfig.apiServerUrl;
            // Points the API at a local port where the request fails; the old address is restored
            // before the next open.
            AppConfig.apiServerUrl = "http://127.0.0.1:1/";
            View failed = open(menuItem);
            waitFor(() -> failed.findViewById(R.id.coordinator_lyt).getVisibility() == View.VISIBLE);
            assertEquals(main.getString(R.string.no_item), text(failed, -1, R.id.tv_noitem));
            AppConfig.apiServerUrl = url;

            // a later page fails: the loaded items stay, no empty-state view
            View loaded = open(menuItem);
            waitForRows(loaded.findViewById(R.id.recyclerView), 10);
            // The first page has loaded, so only the next page's request fails.
            server.stop();
            reachEnd(loaded);
            // The footer spinner shows while that page is requested and hides once it fails, and
            // the 10 loaded items stay.
            assertEquals(View.VISIBLE, loaded.findViewById(R.id.item_progress_bar).getVisibility());
            waitFor(() -> loaded.findViewById(R.id.item_progress_bar).getVisibility() == View.GONE);
            assertEquals(10, count(loaded));
            assertEquals(View.GONE, loaded.findViewById(R.id.coordinator_lyt).getVisibility());

            // back online: the next scroll asks for the failed page again
            server = ApiServer.start(Uri.parse(server.baseUrl()).getPort());
            waitForRows(loaded.findViewById(R.id.recyclerView), 10);
            reachEnd(loaded);
            // Movies reach 20 and series reach 12, as in the paging tests above.
            waitFor(() -> count(loaded) == (menuItem == R.id.action_movies ? 20 : 12));
        }
    }
}
