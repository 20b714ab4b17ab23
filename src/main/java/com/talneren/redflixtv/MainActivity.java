/*
 * Hosts four panels that are shown one at a time: home, live TV categories, search results and a
 * fragment container. The show method makes the chosen panel visible and hides the others. Each
 * panel's RecyclerView is wired once in onCreate to an adapter over one of the list fields. The
 * fetch methods clear and refill those lists from a Volley JSON response and then notify the
 * adapter, so lists and adapters share their state. showHome runs at creation and from the home
 * menu item, and showLiveTv runs from its menu item. search runs when the search field is
 * submitted, and the movies and series items swap a new fragment into the container.
 */
package com.talneren.redflixtv;

import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.talneren.redflixtv.adapter.CountryAdapter;
import com.talneren.redflixtv.adapter.GenreAdapter;
import com.talneren.redflixtv.adapter.LiveTvAdapter2;
import com.talneren.redflixtv.adapter.LiveTvCategoryAdapter;
import com.talneren.redflixtv.adapter.SearchAdapter;
import com.talneren.redflixtv.api.model.Channel;
import com.talneren.redflixtv.api.model.ChannelCategory;
import com.talneren.redflixtv.api.model.LiveTvItem;
import com.talneren.redflixtv.fragments.MoviesFragment;
import com.talneren.redflixtv.fragments.TvSeriesFragment;
import com.talneren.redflixtv.model.GenreGroup;
import com.talneren.redflixtv.model.MediaItem;
import com.talneren.redflixtv.utils.ApiUrls;
import com.talneren.redflixtv.utils.RequestHelper;
import com.talneren.redflixtv.utils.ToastHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The start: home (live TV row, genre rows, countries), movies, TV series, live TV by category and
 * search, chosen from the options menu.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Each list is handed to its adapter in onCreate and kept by reference, so clearing and
     * refilling it followed by notifyDataSetChanged is how new data reaches the screen.
     */
    private List<Channel> channels = new ArrayList<>();
    private List<GenreGroup> genres = new ArrayList<>();
    private List<MediaItem> countries = new ArrayList<>();
    private List<ChannelCategory> categories = new ArrayList<>();
    private List<MediaItem> searchResults = new ArrayList<>();
    private LiveTvAdapter2 channelAdapter;
    private GenreAdapter genreAdapter;
    private CountryAdapter countryAdapter;
    private LiveTvCategoryAdapter categoryAdapter;
    private SearchAdapter searchAdapter;
    /**
     * The panels toggled by show; liveTvView and searchView are looked up by the same ids as the
     * category and search lists.
     */
    private View homeView, liveTvView, searchView, fragmentContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        homeView = findViewById(R.id.home_view);
        liveTvView = findViewById(R.id.rv_live_categories);
        searchView = findViewById(R.id.rv_search);
        fragmentContainer = findViewById(R.id.fragment_container);

        channelAdapter = new LiveTvAdapter2(this, channels);
        // The home live TV row scrolls horizontally; genres use a vertical list, while countries
        // and search results use three-column grids.
        setUpList(R.id.rv_live_tv, new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false), channelAdapter);
        genreAdapter = new GenreAdapter(this, genres);
        setUpList(R.id.rv_genres, new LinearLayoutManager(this), genreAdapter);
        countryAdapter = new CountryAdapter(this, countries, "country");
        setUpList(R.id.rv_countries, new GridLayoutManager(this, 3), countryAdapter);
        categoryAdapter = new LiveTvCategoryAdapter(this, categories);
        setUpList(R.id.rv_live_categories, new LinearLayoutManager(this), categoryAdapter);
        searchAdapter = new SearchAdapter(this, searchResults);
        setUpList(R.id.rv_search, new GridLayoutManager(this, 3), searchAdapter);

        showHome();
    }

    private void setUpList(int id, RecyclerView.LayoutManager layoutManager, RecyclerView.Adapter<?> adapter) {
        RecyclerView recyclerView = findViewById(id);
        recyclerView.setLayoutManager(layoutManager);
        // Nested scrolling is turned off so each list does not run its own nested scrolling inside
        // a scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // Only submitting the query runs a search; onQueryTextChange returns false, so typing
        // alone fetches nothing.
        SearchView search = (SearchView) menu.findItem(R.id.action_search).getActionView();
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                search(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Each handled item returns true; any other id, such as the up button, goes to the
        // superclass.
        if (id == R.id.action_home) {
            showHome();
        } else if (id == R.id.action_movies) {
            showFragment(new MoviesFragment());
        } else if (id == R.id.action_tv_series) {
            showFragment(new TvSeriesFragment());
        } else if (id == R.id.action_live_tv) {
            showLiveTv();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void show(View view) {
        // Views are compared by identity, so exactly one of the four panels is visible after each
        // call and the rest are GONE rather than INVISIBLE, freeing their space.
        for (View v : new View[]{homeView, liveTvView, searchView, fragmentContainer}) {
            v.setVisibility(v == view ? View.VISIBLE : View.GONE);
        }
    }

    private void showFragment(Fragment fragment) {
        show(fragmentContainer);
        // replace drops whatever fragment the container held, and each menu tap creates a new
        // instance, so the movies or series screen starts fresh every time.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    private void showHome() {
        show(homeView);
        setTitle(getString(R.string.app_name));
        // Home data is fetched again each time the home item is chosen, not cached.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, new ApiUrls().getHomeUrl(), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The lists are cleared first so repeated visits do not duplicate rows. Because
                // one try block covers all three arrays, a failure partway leaves the lists partly
                // filled. For example, a missing "genres" key keeps the parsed channels but leaves
                // genres and countries empty.
                channels.clear();
                genres.clear();
                countries.clear();
                try {
                    JSONArray channelArray = response.getJSONArray("channels");
                    for (int i = 0; i < channelArray.length(); i++) {
                        JSONObject obj = channelArray.getJSONObject(i);
                        Channel channel = new Channel();
                        channel.setId(obj.getString("live_tv_id"));
                        channel.setName(obj.getString("tv_name"));
                        channel.setThumbnail(obj.getString("thumbnail_url"));
                        channels.add(channel);
                    }
                    JSONArray genreArray = response.getJSONArray("genres");
                    for (int i = 0; i < genreArray.length(); i++) {
                        JSONObject obj = genreArray.getJSONObject(i);
                        GenreGroup genre = new GenreGroup();
                        genre.setId(obj.getString("genre_id"));
                        genre.setName(obj.getString("name"));
                        // A null type makes parseItems read each video's own "type" field, since a
                        // genre row may mix movies and series.
                        genre.setMovies(parseItems(obj.getJSONArray("videos"), null));
                        genres.add(genre);
                    }
                    JSONArray countryArray = response.getJSONArray("countries");
                    for (int i = 0; i < countryArray.length(); i++) {
                        JSONObject obj = countryArray.getJSONObject(i);
                        // Countries reuse MediaItem with only an id and a title, which
                        // CountryAdapter receives together with the "country" type.
                        MediaItem country = new MediaItem();
                        country.setId(obj.getString("country_id"));
                        country.setTitle(obj.getString("name"));
                        countries.add(country);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Adapters are notified even after a parse error, so whatever was parsed before
                // the failure is shown.
                channelAdapter.notifyDataSetChanged();
                genreAdapter.notifyDataSetChanged();
                countryAdapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the lists keep their previous contents and only a toast
                // appears.
                new ToastHelper(MainActivity.this).showErrorToast(getString(R.string.fetch_error));
            }
        });
        new RequestHelper(this).addToRequestQueue(request);
    }

    private void showLiveTv() {
        show(liveTvView);
        setTitle(getString(R.string.live_tv));
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, new ApiUrls().getLiveTvCategoriesUrl(), null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // Categories are rebuilt from scratch on every visit; a parse error stops at the
                // failing entry, keeping the categories added before it.
                categories.clear();
                try {
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject obj = response.getJSONObject(i);
                        ChannelCategory category = new ChannelCategory();
                        category.setTitle(obj.getString("title"));
                        JSONArray channelArray = obj.getJSONArray("channels");
                        for (int j = 0; j < channelArray.length(); j++) {
                            JSONObject channelObj = channelArray.getJSONObject(j);
                            LiveTvItem channel = new LiveTvItem();
                            channel.setId(channelObj.getString("live_tv_id"));
                            channel.setName(channelObj.getString("tv_name"));
                            channel.setImageUrl(channelObj.getString("thumbnail_url"));
                            category.getChannels().add(channel);
                        }
                        categories.add(category);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                categoryAdapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                new ToastHelper(MainActivity.this).showErrorToast(getString(R.string.fetch_error));
            }
        });
        new RequestHelper(this).addToRequestQueue(request);
    }

    private void search(String query) {
        show(searchView);
        setTitle(query);
        // Uri.encode keeps spaces and symbols in the query from breaking the URL, e.g. "tom &
        // jerry" becomes a single q value.
        String url = new ApiUrls().getSearchUrl() + "&&q=" + Uri.encode(query);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                searchResults.clear();
                try {
                    // Movies are added before series, and the fixed type strings override any
                    // "type" in the items. If the "movie" array fails to parse, the series are
                    // never read.
                    searchResults.addAll(parseItems(response.getJSONArray("movie"), "movie"));
                    searchResults.addAll(parseItems(response.getJSONArray("tvseries"), "tvseries"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                searchAdapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                new ToastHelper(MainActivity.this).showErrorToast(getString(R.string.fetch_error));
            }
        });
        new RequestHelper(this).addToRequestQueue(request);
    }

    /**
     * Reads movies or series; a null type takes each item's own "type".
     */
    private List<MediaItem> parseItems(JSONArray array, String type) throws JSONException {
        // Throws on the first entry with a missing field, so the caller gets nothing from the
        // array. For example, if the second of three videos lacks "release", none of the three are
        // added.
        List<MediaItem> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            MediaItem item = new MediaItem();
            item.setId(obj.getString("videos_id"));
            item.setTitle(obj.getString("title"));
            item.setYear(obj.getString("release"));
            item.setThumbnail(obj.getString("thumbnail_url"));
            item.setType(type != null ? type : obj.getString("type"));
            list.add(item);
        }
        return list;
    }
}
