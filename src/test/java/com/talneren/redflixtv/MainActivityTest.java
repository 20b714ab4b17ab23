/*
 * Exercises MainActivity against the test server: the home screen's live TV, genre and country
 * rows, the cards that open details or listing screens, the live TV categories view, search, and
 * the menu that switches between the movies and series fragments and home. Each test builds a
 * fresh activity, waits for rows to appear, and checks each intent the screen starts by its class,
 * its id and the extras that pick the content type.
 */
package com.talneren.redflixtv;

import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.talneren.redflixtv.fragments.MoviesFragment;
import com.talneren.redflixtv.fragments.TvSeriesFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends ServerBackedTest {

    private MainActivity activity;

    /**
     * Finds a list in the activity's current view tree by its id.
     */
    private RecyclerView list(int id) {
        return activity.findViewById(id);
    }

    /** The options menu as the action bar holds it. */
    private Menu menu() {
        return ((Toolbar) activity.findViewById(androidx.appcompat.R.id.action_bar)).getMenu();
    }

    /**
     * Collects the text of the view with the given id in each laid-out child, in screen order.
     */
    private static List<String> texts(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return out;
    }

    /**
     * Pops the next started intent and checks its target and id, returning it so callers can check
     * more extras.
     */
    private Intent next(Class<?> screen, String id) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(id, intent.getStringExtra("id"));
        return intent;
    }

    private void start() {
        // setup() creates and resumes the activity before each test uses it.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void homeShowsChannelsGenreRowsAndCountriesAndRowCardsOpenDetails() {
        start();
        waitForRows(list(R.id.rv_live_tv), 5);
        assertEquals(Arrays.asList("City News 24", "World Report", "Business Today", "Sports One", "Goal TV"),
                texts(list(R.id.rv_live_tv), R.id.name));
        waitForRows(list(R.id.rv_genres), 4);
        assertEquals(Arrays.asList("Action", "Drama", "Comedy", "Sci-Fi"), texts(list(R.id.rv_genres), R.id.tv_name));
        waitForRows(list(R.id.rv_countries), 3);
        assertEquals(Arrays.asList("United States", "United Kingdom", "France"), texts(list(R.id.rv_countries), R.id.name));

        // The fourth genre row is Sci-Fi; its cards sit in a list nested inside the row's own
        // view.
        RecyclerView scifi = list(R.id.rv_genres).getChildAt(3).findViewById(R.id.recyclerView);
        waitForRows(scifi, 7);
        // Only the first seven are compared, since more cards may be laid out than the test names.
        assertEquals(Arrays.asList("Silent Frequency", "Neon Drift", "Starfall", "Blue Meridian", "Echo Chamber",
                "Copper Sky", "Deep Field"), texts(scifi, R.id.name).subList(0, 7));
        // A row mixes movies and series: the first card opens movie 5 and the seventh opens series
        // 103, each on its own details screen.
        click(scifi.getChildAt(0));
        assertEquals("movie", next(MoviesDetailsActivity.class, "5").getStringExtra("vType"));
        click(scifi.getChildAt(6));
        assertEquals("tvseries", next(ShowsDetailsActivity.class, "103").getStringExtra("vType"));
    }

    @Test
    public void genreMoreAndTitleOpenTheListingWithKeyNameAndType() {
        start();
        waitForRows(list(R.id.rv_genres), 4);
        View row = list(R.id.rv_genres).getChildAt(3);
        click(row.findViewById(R.id.btn_more));
        // Both the more button and the row's title open the listing with the genre key "scifi" as
        // id, not its shown name.
        Intent more = next(ItemMovieActivity.class, "scifi");
        click(row.findViewById(R.id.genreMore));
        Intent title = next(ItemMovieActivity.class, "scifi");
        for (Intent intent : new Intent[]{more, title}) {
            assertEquals("Sci-Fi", intent.getStringExtra("title"));
            assertEquals("genre", intent.getStringExtra("type"));
        }
    }

    @Test
    public void countryTileOpensTheListingWithTypeCountry() {
        start();
        waitForRows(list(R.id.rv_countries), 3);
        click(list(R.id.rv_countries).getChildAt(2));
        // The third tile is France, whose id "3" and name go to the listing with type "country".
        Intent intent = next(ItemMovieActivity.class, "3");
        assertEquals("France", intent.getStringExtra("title"));
        assertEquals("country", intent.getStringExtra("type"));
    }

    @Test
    public void liveTvCardAndCategoryChannelOpenTheirChannel() {
        start();
        waitForRows(list(R.id.rv_live_tv), 5);
        // Live TV cards open the channel screen with vType "tv"; the fourth card is channel 204.
        click(list(R.id.rv_live_tv).getChildAt(3));
        assertEquals("tv", next(TvDetailsActivity.class, "204").getStringExtra("vType"));

        // Choosing live TV in the menu hides the home view and shows the categories list in its
        // place.
        menu().performIdentifierAction(R.id.action_live_tv, 0);
        RecyclerView categories = list(R.id.rv_live_categories);
        assertEquals(View.VISIBLE, categories.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.home_view).getVisibility());
        waitForRows(categories, 2);
        assertEquals(Arrays.asList("News", "Sports"), texts(categories, R.id.tv_name));
        // The second category is Sports; its channels sit in a nested list, and its second channel
        // is 205.
        RecyclerView sports = categories.getChildAt(1).findViewById(R.id.recyclerView);
        waitForRows(sports, 2);
        assertEquals(Arrays.asList("Sports One", "Goal TV"), texts(sports, R.id.name));
        click(sports.getChildAt(1));
        assertEquals("tv", next(TvDetailsActivity.class, "205").getStringExtra("vType"));
    }

    @Test
    public void liveTvCardTappedBeforeTheReloadedRowIsLaidOutOpensNothing() {
        start();
        waitForRows(list(R.id.rv_live_tv), 5);
        View card = list(R.id.rv_live_tv).getChildAt(0);
        // each home load ends in this notify; a tap before the next layout has no adapter position
        list(R.id.rv_live_tv).getAdapter().notifyDataSetChanged();
        click(card.findViewById(R.id.lyt_parent));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void searchShowsMatchingMoviesAndSeriesEachOpeningItsDetails() {
        start();
        ((SearchView) menu().findItem(R.id.action_search).getActionView()).setQuery("harbor", true);
        RecyclerView results = list(R.id.rv_search);
        assertEquals(View.VISIBLE, results.getVisibility());
        waitForRows(results, 2);
        // The results are one movie and one series, each labeled with its type text.
        assertEquals(Arrays.asList("Midnight Harbor", "Harbor Lights"), texts(results, R.id.name));
        assertEquals(Arrays.asList(activity.getString(R.string.search_movies), activity.getString(R.string.search_shows)),
                texts(results, R.id.videoType));
        click(results.getChildAt(0));
        assertEquals("movie", next(MoviesDetailsActivity.class, "2").getStringExtra("vType"));
        click(results.getChildAt(1));
        assertEquals("tvseries", next(ShowsDetailsActivity.class, "101").getStringExtra("vType"));
    }

    @Test
    public void menuShowsMoviesThenSeriesThenHomeAgain() {
        start();
        menu().performIdentifierAction(R.id.action_movies, 0);
        // Idling the main looper runs the pending fragment transaction, so the fragment is in the
        // container before it is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Fragment movies = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(movies instanceof MoviesFragment);
        assertEquals(View.GONE, activity.findViewById(R.id.home_view).getVisibility());
        // The grid is looked up inside the fragment's view, so it cannot match a list with the
        // same id elsewhere in the activity.
        RecyclerView grid = movies.getView().findViewById(R.id.recyclerView);
        waitForRows(grid, 10);
        assertEquals("The Long Road", texts(grid, R.id.name).get(0));

        menu().performIdentifierAction(R.id.action_tv_series, 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Fragment series = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(series instanceof TvSeriesFragment);
        grid = series.getView().findViewById(R.id.recyclerView);
        waitForRows(grid, 10);
        assertEquals("Harbor Lights", texts(grid, R.id.name).get(0));

        // Home needs no idle: the home view shows and the fragment container hides as soon as the
        // menu item is handled.
        menu().performIdentifierAction(R.id.action_home, 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.home_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.fragment_container).getVisibility());
    }
}
