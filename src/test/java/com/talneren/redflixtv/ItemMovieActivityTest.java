/*
 * Drives ItemMovieActivity against the test server for both kinds of listing it is started with. A
 * genre grid loads a further page when flung to its end and opens each item's details screen. A
 * country grid shows its content, and a country with nothing shows the empty text. Each test
 * starts the screen from an intent carrying id, title and type, then waits for the rows the
 * server's answer produces.
 */
package com.talneren.redflixtv;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ItemMovieActivityTest extends ServerBackedTest {

    private static ItemMovieActivity start(String id, String title, String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ItemMovieActivity.class)
                .putExtra("id", id).putExtra("title", title).putExtra("type", type);
        // setup() takes the activity through create, start and resume, so its views exist before
        // the test looks them up.
        return Robolectric.buildActivity(ItemMovieActivity.class, intent).setup().get();
    }

    /**
     * Reads only the laid-out children, so it lists what is on screen, not every adapter item.
     */
    private static List<String> titles(RecyclerView grid) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            out.add(((TextView) grid.getChildAt(i).findViewById(R.id.name)).getText().toString());
        }
        return out;
    }

    private static void assertOpens(ItemMovieActivity activity, View item, Class<?> screen, String type, String id) {
        click(item);
        // Takes the next intent the activity started, so each call consumes the intent its click
        // produced.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(type, intent.getStringExtra("vType"));
        assertEquals(id, intent.getStringExtra("id"));
    }

    @Test
    public void genreListingLoadsTheNextPageAtTheEndAndOpensEachItemsDetails() {
        ItemMovieActivity activity = start("action", "Action", "genre");
        assertEquals("Action", activity.getTitle());
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        waitForRows(grid, 10);
        assertEquals(10, grid.getAdapter().getItemCount());

        // Flinging to the end asks for the next page; the expected 13 rows are the first page of
        // 10 plus 3 more.
        grid.fling(0, 10000);
        waitForRows(grid, 13);
        assertEquals(Arrays.asList("The Long Road", "Iron Valley", "Silent Frequency", "Glass Mountains",
                "Blue Meridian", "Saltwater Kings", "Gravity Lane", "The Forty Doors", "Harbor Lights",
                "Night Shift", "Frontier Line", "Orbit", "The Pilots"), titles(grid));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_noitem).getVisibility());

        assertOpens(activity, grid.getChildAt(0), MoviesDetailsActivity.class, "movie", "1");
        waitForRows(grid, 13);
        // Index 12 is the last row, a series, so it opens the series screen with vType "tvseries".
        assertOpens(activity, grid.getChildAt(12), ShowsDetailsActivity.class, "tvseries", "112");
    }

    @Test
    public void countryListingShowsItsContentAndAnEmptyOneTheEmptyText() {
        ItemMovieActivity activity = start("3", "France", "country");
        assertEquals("France", activity.getTitle());
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        waitForRows(grid, 10);
        assertEquals(Arrays.asList("Midnight Harbor", "Silent Frequency", "Neon Drift"), titles(grid).subList(0, 3));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_noitem).getVisibility());

        // The expected data has nothing for country 9, so the empty text appears and the adapter
        // holds no items.
        ItemMovieActivity empty = start("9", "Nowhere", "country");
        View noItem = empty.findViewById(R.id.tv_noitem);
        waitFor(() -> noItem.getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) empty.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }
}
