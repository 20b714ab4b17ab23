/*
 * Shows a three-column grid of media items fetched one page at a time from the content endpoint,
 * filtered by the "type" and "id" extras. onCreate builds a base URL that ends in "page=", and
 * loadPage appends the current page number to it. Each response's items are appended to the shared
 * items list that the adapter reads, so earlier pages stay on screen. A scroll listener raises the
 * page and loads again when the grid reaches its bottom. It does this only while no other load is
 * running, which the isLoading flag tracks.
 */
package com.talneren.redflixtv;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.talneren.redflixtv.adapter.AlbumAdapter;
import com.talneren.redflixtv.model.MediaItem;
import com.talneren.redflixtv.utils.ApiUrls;
import com.talneren.redflixtv.utils.DimensionUtils;
import com.talneren.redflixtv.utils.GridSpacingItemDecoration;
import com.talneren.redflixtv.utils.RequestHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The paged grid of one genre's or country's movies and series. Extras: "id" the genre key or
 * country id, "title" shown as the screen title, "type" "genre" or "country".
 */
public class ItemMovieActivity extends AppCompatActivity {

    /**
     * Owned by the adapter by reference; loadPage only ever appends to it, so it holds every page
     * loaded so far in order.
     */
    private List<MediaItem> items = new ArrayList<>();
    private AlbumAdapter adapter;
    private ProgressBar progressBar;
    private TextView noItemText;
    private String contentUrl;
    /**
     * Set true when loadPage starts and false in both the success and error callbacks; the scroll
     * listener checks it so a second request is not started while one is in flight.
     */
    private boolean isLoading = false;
    /**
     * Starts at 1, so the first loadPage call from onCreate fetches page 1; the scroll listener
     * raises it before each later load.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_movie);
        setTitle(getIntent().getStringExtra("title"));

        progressBar = findViewById(R.id.progressBar);
        noItemText = findViewById(R.id.tv_noitem);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, DimensionUtils.dpToPx(this, 5), true));
        adapter = new AlbumAdapter(this, items);
        recyclerView.setAdapter(adapter);

        // The URL deliberately ends in "&&page=" so loadPage can append the number, e.g. page 3
        // gives "...&&page=3"; Uri.encode escapes the extras so characters such as & or spaces
        // cannot break the query.
        contentUrl = new ApiUrls().getContentUrl()
                + "&&type=" + Uri.encode(getIntent().getStringExtra("type"))
                + "&&id=" + Uri.encode(getIntent().getStringExtra("id"))
                + "&&page=";

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(1) is false once the grid cannot move further down, i.e. the
                // last row is reached; together with the isLoading check this starts the next page
                // only at the bottom and only when idle.
                if (!recyclerView.canScrollVertically(1) && !isLoading) {
                    page = page + 1;
                    loadPage();
                }
            }
        });
        loadPage();
    }

    private void loadPage() {
        isLoading = true;
        progressBar.setVisibility(View.VISIBLE);
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, contentUrl + page, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                isLoading = false;
                progressBar.setVisibility(View.GONE);
                // Each item is parsed in its own try block, so one entry with a missing field is
                // logged and skipped while the rest of the page is still added.
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject obj = response.getJSONObject(i);
                        MediaItem item = new MediaItem();
                        item.setId(obj.getString("videos_id"));
                        item.setTitle(obj.getString("title"));
                        item.setThumbnail(obj.getString("thumbnail_url"));
                        item.setYear(obj.getString("release"));
                        item.setType(obj.getString("type"));
                        items.add(item);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                adapter.notifyDataSetChanged();
                // The empty text depends on the whole list, not on this page, so an empty later
                // page leaves the earlier items visible and the text hidden.
                noItemText.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                isLoading = false;
                progressBar.setVisibility(View.GONE);
                // On failure nothing is added; the empty text appears only if no page has ever
                // loaded.
                noItemText.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
        new RequestHelper(this).addToRequestQueue(request);
    }
}
