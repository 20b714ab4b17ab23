/*
 * Shows TV series in a single-column list, filled page by page from JSON arrays fetched over the
 * network. After onViewCreated sets the title, bindViews looks up the views, attaches the adapter,
 * adds a scroll listener that asks for the next page at the bottom, adds a pull-to-refresh handler
 * and starts the first load. loadPage performs every fetch. On success it parses each element into
 * a MediaItem with poster and description, and on failure it restores the page counter. The page
 * field and the isLoading flag link the scroll listener to the request callbacks.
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
import com.talneren.redflixtv.adapter.ShowCardAdapter;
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

public class TvSeriesFragment extends Fragment {

    //ads view
    private RelativeLayout adView;

    private ProgressBar progressBar;
    private ProgressBar itemProgressBar;

    private SwipeRefreshLayout swipeLayout;
    private CoordinatorLayout coordinatorLayout;
    private TextView noItemText;

    /**
     * The adapter is built over this same list, so parsed series appear only after
     * notifyDataSetChanged is called.
     */
    private List<MediaItem> tvSeries = new ArrayList<>();
    private ShowCardAdapter adapter;
    private String pendingQuery = null;
    private RecyclerView recyclerView;
    /**
     * True between a scroll-started request and its callback. Repeated scroll-state events at the
     * bottom therefore do not queue the same page twice.
     */
    private boolean isLoading = false;
    /**
     * The page most recently requested: 1 at start and after a refresh, plus one per accepted
     * bottom scroll.
     */
    private int page = 1;
    private ApiUrls urls;

    /**
     * load banner ad
     */
    private void loadAd() {
        BannerAdHelper.loadBannerAd(getContext(), adView);
    }

    /**
     * Assigns all views before any request is sent, since the callbacks of the first loadPage
     * touch the progress bars, the refresh layout and the adapter.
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

        // One column, so each card spans the full width.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        // No gap between cards: 0 dp stays 0 pixels, and the decoration is added with that
        // spacing. requireNonNull throws if no activity is attached.
        int spacingInPixels = DimensionUtils.dpToPx(Objects.requireNonNull(getActivity()), 0);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(1, spacingInPixels, true));

        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);


        adapter = new ShowCardAdapter(getContext(), tvSeries);
        recyclerView.setAdapter(adapter);
        /**
         * Implement scroller listner to recyclerview
         */
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Fires once the list can scroll no further down, or when it is too short to
                // scroll, on any change of scroll state.
                if (!recyclerView.canScrollVertically(1)) {

                    if (!isLoading) {
                        coordinatorLayout.setVisibility(View.GONE);
                        // The page advances before the request and is restored on failure, so
                        // the next scroll asks for the failed page again.
                        page = page + 1;
                        isLoading = true;

                        itemProgressBar.setVisibility(View.VISIBLE);
                        loadPage(urls.getTvSeriesUrl(), page);
                    }
                }
            }
        });
        // Shown before the network check, whose offline branch hides it again.
        progressBar.setVisibility(View.VISIBLE);
        // The first page is fetched only when a network is reported. Otherwise the no-internet
        // message and the empty-state panel are shown.
        if (new NetworkChecker(getContext()).isNetworkAvailable()) {

            loadPage(urls.getTvSeriesUrl(), page);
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
                page = 1;
                // A next page still in flight would land in the cleared list: drop it.
                RequestHelper.getInstance(getContext()).cancelAll(TvSeriesFragment.this);
                coordinatorLayout.setVisibility(View.GONE);
                tvSeries.clear();
                // Removes child views immediately, so stale cards do not linger before the cleared
                // adapter redraws.
                recyclerView.removeAllViews();
                adapter.notifyDataSetChanged();
                if (new NetworkChecker(getContext()).isNetworkAvailable()) {
                    loadPage(urls.getTvSeriesUrl(), page);
                } else {
                    noItemText.setText(getResources().getString(R.string.no_internet));
                    progressBar.setVisibility(View.GONE);
                    // Offline, no callback will run, so the refresh indicator is turned off here.
                    swipeLayout.setRefreshing(false);
                    coordinatorLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        loadAd();
    }

    /**
     * The URL is the base with the page number appended, for example base + "2" for the second
     * page. The page parameter shadows the field, so the error callback uses
     * TvSeriesFragment.this.page to change the field.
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
                        // Each element must carry all seven keys read below. An element missing
                        // any of them throws JSONException and is skipped, while the others are
                        // still added.
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject obj = response.getJSONObject(i);

                                MediaItem series = new MediaItem();
                                series.setThumbnail(obj.getString("thumbnail_url"));
                                series.setPosterUrl(obj.getString("poster_url"));
                                series.setTitle(obj.getString("title"));
                                // Marks each item as a series. This fragment sets the value itself
                                // rather than reading it from the response.
                                series.setType("tvseries");
                                series.setYear(obj.getString("release"));
                                series.setDescription(obj.getString("description"));
                                series.setId(obj.getString("videos_id"));
                                tvSeries.add(series);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // The adapter is notified once for the whole page after all elements are
                        // parsed.
                        adapter.notifyDataSetChanged();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        isLoading = false;
                        itemProgressBar.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        swipeLayout.setRefreshing(false);
                        // A failure on page 1 leaves the list empty, so the empty-state panel is
                        // shown. A later failure steps page back, for example from 5 to 4, so the
                        // next bottom scroll asks for page 5 again.
                        if (TvSeriesFragment.this.page == 1) {
                            coordinatorLayout.setVisibility(View.VISIBLE);
                        } else {
                            TvSeriesFragment.this.page--;
                        }


                    }
                });

        // Tagged with this fragment, so that a refresh can cancel it on the app's one queue.
        request.setTag(this);
        // The shared queue runs the request asynchronously. Either callback later resets isLoading
        // and hides the spinners.
        RequestHelper.getInstance(getContext()).addToRequestQueue(request);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the root element's layout params are not resolved against
        // the container.
        return inflater.inflate(R.layout.fragment_tvseries, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Setting the title here, not once per fragment, restores it whenever this view is
        // recreated.
        getActivity().setTitle(getResources().getString(R.string.tv_series));
        bindViews(view);
    }
}
