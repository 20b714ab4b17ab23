/*
 * Shows a grid of movies three columns wide, filled page by page from JSON arrays fetched over the
 * network. onViewCreated sets the activity title and passes the inflated view to bindViews, which
 * sets up the grid, a scroll listener for the bottom of the list, a swipe-to-refresh handler and
 * the first load. Every fetch goes through loadPage. Its success callback appends parsed items to
 * the list the adapter shows, and its error callback rolls the page counter back. The scroll
 * listener and both callbacks share the isLoading flag and page field, so no second page is
 * started while a scroll-started one is pending.
 */
package com.talneren.redflixtv.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.talneren.redflixtv.R;
import com.talneren.redflixtv.adapter.AlbumAdapter;
import com.talneren.redflixtv.model.MediaItem;
import com.talneren.redflixtv.utils.ApiUrls;
import com.talneren.redflixtv.utils.BannerAdHelper;
import com.talneren.redflixtv.utils.DimensionUtils;
import com.talneren.redflixtv.utils.GridSpacingItemDecoration;
import com.talneren.redflixtv.utils.NetworkChecker;
import com.talneren.redflixtv.utils.RequestHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoviesFragment extends Fragment {
    //ads view
    private RelativeLayout adView;

    private ProgressBar itemProgressBar;
    private ProgressBar progressBar;

    private SwipeRefreshLayout swipeLayout;
    private CoordinatorLayout coordinatorLayout;
    private TextView noItemText;
    /**
     * The same list object is given to the adapter. Each append or clear here is followed by
     * notifyDataSetChanged so the grid re-reads it.
     */
    private List<MediaItem> movies = new ArrayList<>();
    private AlbumAdapter adapter;
    private String pendingQuery = null;
    private RecyclerView recyclerView;
    /**
     * Set when a bottom scroll starts a request and cleared by either callback. Scroll-state
     * events keep firing while the list sits at the bottom, and this flag stops them from sending
     * duplicate page requests.
     */
    private boolean isLoading = false;
    /**
     * The last page requested. It starts at 1 for the first load, grows by one on each accepted
     * bottom scroll and returns to 1 on refresh.
     */
    private int page = 1, loadOffset = 0;
    private ApiUrls urls;


    /**
     * load banner ad
     */
    private void loadAd() {
        BannerAdHelper.loadBannerAd(getContext(), adView);
    }

    /**
     * Reads every view from the inflated layout and starts the first request. Views and the
     * adapter are assigned before loadPage is called, so its callbacks never find them unset.
     */
    private void bindViews(View view) {
        urls=new ApiUrls();
        adView=view.findViewById(R.id.adView);
        itemProgressBar = view.findViewById(R.id.item_progress_bar);
        progressBar = view.findViewById(R.id.progressBar);
        swipeLayout = view.findViewById(R.id.swipe_layout);
        coordinatorLayout = view.findViewById(R.id.coordinator_lyt);

        noItemText = view.findViewById(R.id.tv_noitem);
        recyclerView = view.findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));

        // DimensionUtils turns the 5 dp gap into pixels. requireNonNull throws if the fragment has
        // no activity at this point.
        int spacingInPixels = DimensionUtils.dpToPx(Objects.requireNonNull(getActivity()), 5);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, spacingInPixels, true));

        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        adapter = new AlbumAdapter(getContext(), movies);
        recyclerView.setAdapter(adapter);
        /**
         * Implement scroller listner to recyclerview
         */
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(1) is false once the list cannot move further down,
                // including when it is too short to scroll at all.
                if (!recyclerView.canScrollVertically(1)) {

                    if (!isLoading) {
                        coordinatorLayout.setVisibility(View.GONE);
                        // The page is bumped before the request and rolled back on error, so a
                        // failed page is asked for again on the next scroll.
                        page = page + 1;
                        isLoading = true;
                        itemProgressBar.setVisibility(View.VISIBLE);

                        loadPage(urls.getMoviesUrl(), page);
                    }
                }
            }
        });
        // Shown before the network check, whose offline branch hides it again.
        progressBar.setVisibility(View.VISIBLE);
        // Offline, no request is made and the no-internet text is shown at once instead.
        if (new NetworkChecker(getContext()).isNetworkAvailable()) {

            loadPage(urls.getMoviesUrl(), page);
        } else {
            noItemText.setText(getResources().getString(R.string.no_internet));
            progressBar.setVisibility(View.GONE);
            coordinatorLayout.setVisibility(View.VISIBLE);
        }
        progressBar.setMax(100);
        progressBar.setProgress(50);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener () {
            @Override
            public void onRefresh() {
                coordinatorLayout.setVisibility(View.GONE);
                page = 1;
                // A next page still in flight would land in the cleared list: drop it.
                RequestHelper.getInstance(getContext()).cancelAll(MoviesFragment.this);
                movies.clear();
                // Drops the grid's child views straight away, so the old items are not left
                // showing until the adapter rebinds.
                recyclerView.removeAllViews();
                adapter.notifyDataSetChanged();

                if (new NetworkChecker(getContext()).isNetworkAvailable()) {

                    loadPage(urls.getMoviesUrl(), page);
                } else {
                    noItemText.setText(getResources().getString(R.string.no_internet));
                    progressBar.setVisibility(View.GONE);
                    // No request is sent in this branch, so no callback will stop the refresh
                    // spinner; it has to be stopped here.
                    swipeLayout.setRefreshing(false);
                    coordinatorLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        loadAd();
    }

    /**
     * The page number is appended to the base URL as text, so a base ending in "page=" with page 3
     * gives "page=3". The parameter hides the field, so the callbacks reach the field through
     * MoviesFragment.this.page.
     */
    private void loadPage(String URL, int page) {
        URL = URL + String.valueOf(page);
        JsonArrayRequest request = new JsonArrayRequest(
                Request.Method.GET, URL, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        isLoading = false;
                        itemProgressBar.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        swipeLayout.setRefreshing(false);
                        // An element missing any of the four keys throws JSONException and is
                        // skipped on its own; the rest of the page is still added. An empty array
                        // adds nothing but still hides the spinners.
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject obj = response.getJSONObject(i);

                                MediaItem movie = new MediaItem();
                                movie.setThumbnail(obj.getString("thumbnail_url"));
                                movie.setTitle(obj.getString("title"));
                                // The type is fixed here, not read from the response.
                                movie.setType("movie");
                                movie.setYear(obj.getString("release"));
                                movie.setId(obj.getString("videos_id"));
                                movies.add(movie);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // One notify after the whole loop, not one per item.
                        adapter.notifyDataSetChanged();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressBar.setVisibility(View.GONE);
                        swipeLayout.setRefreshing(false);
                        isLoading = false;
                        itemProgressBar.setVisibility(View.GONE);
                        // On page 1 there is nothing on screen to fall back on, so the empty-state
                        // panel appears. On a later page, a failed page 4 sets page back to 3, and
                        // the next bottom scroll asks for 4 again.
                        if (MoviesFragment.this.page == 1) {
                            coordinatorLayout.setVisibility(View.VISIBLE);
                        } else {
                            MoviesFragment.this.page--;
                        }
                    }
                });

        // Tagged with this fragment, so that a refresh can cancel it on the app's one queue.
        request.setTag(this);
        // The request runs asynchronously, and its callbacks update the views on the main thread.
        RequestHelper.getInstance(getContext()).addToRequestQueue(request);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with no parent, so layout params on its root element are not
        // applied against the container.
        return inflater.inflate(R.layout.fragment_movies, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title is set each time the view is created, so it is restored when this fragment's
        // view is rebuilt.
        getActivity().setTitle(getResources().getString(R.string.movie));
        bindViews(view);
    }
}
