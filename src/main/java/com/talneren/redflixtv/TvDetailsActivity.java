/*
 * Shows one live TV channel: a Volley GET fetches its details and fills three horizontal lists
 * (stream sources, program guide, other channels), and the chosen source plays either in a static
 * ExoPlayer or, for embed-style types, in a WebView. openStream picks the path by type string, and
 * playStream builds a new player with an HLS, RTMP, progressive HTTP or asynchronously extracted
 * YouTube source. The player, key views and full-screen flag are static, so a newer instance of
 * this screen takes them over. Cast session callbacks and the isCasting flag switch source taps
 * between local playback and a Cast queue.
 */
package com.talneren.redflixtv;

import at.huber.youtubeExtractor.VideoMeta;
import at.huber.youtubeExtractor.YouTubeExtractor;
import at.huber.youtubeExtractor.YtFile;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ext.cast.CastPlayer;
import com.google.android.exoplayer2.ext.rtmp.RtmpDataSourceFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlaybackControlView;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.images.WebImage;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.talneren.redflixtv.adapter.TvCardAdapter;
import com.talneren.redflixtv.adapter.ProgramGuideAdapter;
import com.talneren.redflixtv.adapter.ServerAdapter2;
import com.talneren.redflixtv.model.MediaItem;
import com.talneren.redflixtv.model.ProgramItem;
import com.talneren.redflixtv.helper.VerticalSeekBar;
import com.talneren.redflixtv.utils.AdHelper;
import com.talneren.redflixtv.utils.ApiUrls;
import com.talneren.redflixtv.utils.AppConfig;
import com.talneren.redflixtv.utils.BannerAdHelper;
import com.talneren.redflixtv.utils.BrightnessHelper;
import com.talneren.redflixtv.utils.RequestHelper;
import com.talneren.redflixtv.utils.ToastHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Live TV watching screen
 */

public class TvDetailsActivity extends AppCompatActivity
        implements SeekBar.OnSeekBarChangeListener, CastPlayer.SessionAvailabilityListener,
        ProgramGuideAdapter.OnProgramClickListener {

    /**
     * Log tag used by loadCastQueue's warnings when no connected Cast session or remote client is
     * found.
     */
    public static final String TAG = TvDetailsActivity.class.getSimpleName();
    /**
     * Container of the ExoPlayer view; playStream shows it and showEmbedPage hides it so the
     * WebView takes the player area. Being static, it points at the views of the most recently
     * created instance.
     */
    public static View playerLayout;
    /**
     * Both bars report to this activity's onProgressChanged, which tells them apart by view id.
     * The volume bar's listener is set in every onCreate, the brightness bar's only when
     * controlsEnabled is true.
     */
    private static VerticalSeekBar volumeSeekBar, brightnessSeekBar;
    private static ImageView fitButton, externalButton;
    private static ImageView fullScreenWebButton, fullScreenButton, playerBackButton;
    public static RelativeLayout playRelativeLayout, playerHeader;
    public static RelativeLayout coverLayout;
    /**
     * Layout groups toggled by the full-screen, back and live/catch-up handlers; the rewind,
     * forward and seekbar groups are shown only in catch-up mode.
     */
    public static LinearLayout bottomLayout, bottomParentLayout, volumeView, brightnessView, tvLayout,
            scheduleLayout, topLayout, seekbarLayout, rewindLayout, forwardLayout;
    /**
     * Embed-page player; releasePlayer destroys it, so it isn't reused once the screen is left.
     */
    public static WebView webView;
    public static ProgressBar progressBar, loadingProgressBar;
    /**
     * Shared ExoPlayer. playStream releases any previous instance and assigns a new one;
     * releasePlayer stops, releases and sets it to null, which onPause, onResume and onStop check
     * before touching it.
     */
    public static SimpleExoPlayer player;
    public static PlayerView playerView;
    /**
     * Set by openStream: true for the ExoPlayer path, false for the WebView path.
     */
    public static boolean useExoPlayer = true;
    /**
     * Source last built by playStream; it stays null for the YouTube types, whose source exists
     * only inside the extraction callback.
     */
    public static MediaSource currentSource = null;
    /**
     * URL last passed to playStream, handed to other apps by the external-player button. Opening
     * an embed page doesn't change it.
     */
    public static String currentUrl = null;
    /**
     * Written by the ExoPlayer listener: true only in the READY state with play-when-ready set,
     * false for every other state change.
     */
    public static boolean isPlaying;
    /**
     * True while the player area fills the screen in landscape; set by the two full-screen buttons
     * and cleared by the back handlers. It also decides whether touches resync the volume and
     * brightness bars.
     */
    public static boolean isFullScreen;
    /**
     * Loaded in onCreate from the "controls" key of the "bvcontrols" preferences, default false.
     * When false the volume and brightness overlays stay hidden and audioManager is left null.
     */
    private static boolean controlsEnabled = false;
    /**
     * Fit-button press counter, running 1, 2, 3 and then back to 0.
     */
    int tapCount = 0;
    private TextView tvDetailsText, relatedLabel, headerNameText, castHeaderNameText, volumeCountText,
            brightnessCountText, castTvText, liveTvText, titleText, watchStatusText, timeText,
            programTypeText, programGuideLabel, watchLiveText;
    private RecyclerView serverListRecycler, relatedRecycler, programGuideRecycler;
    private ServerAdapter2 serverAdapter;
    private TvCardAdapter channelAdapter;
    private ProgramGuideAdapter programAdapter;
    /**
     * Backs the server list. Index 0 is the main stream from the details reply, titled HD,
     * followed by each additional source in reply order; the external button reads index 0.
     */
    private List<MediaItem> serverSources = new ArrayList<>();
    /**
     * Backs the other-channels list; each item carries type tv and the channel's id.
     */
    private List<MediaItem> relatedChannels = new ArrayList<>();
    /**
     * Backs the program guide list; filled only when AppConfig.programGuideEnabled is true.
     */
    List<ProgramItem> programGuide = new ArrayList<>();
    /**
     * vType and contentId come from the launching intent and are sent with the details request;
     * mainStreamUrl is the reply's stream_url, replayed by the watch-live button.
     */
    private String mainStreamUrl = "", vType = "", contentId = "";
    private SwipeRefreshLayout swipeRefresh;
    private AudioManager audioManager = null;
    /**
     * Volume index read once in onCreate to seed the volume bar; onTouchEvent reads a fresh value
     * into a local of the same name instead.
     */
    private int currentVolume;
    private RelativeLayout adView;
    /**
     * Player container height as declared in the layout, captured in onCreate before any
     * full-screen change; each exit from full screen or the cast view restores it.
     */
    private int defaultPlayerHeight;

    // Chromecast
    private ImageView castThumb, castPlayerBackButton, posterImage, shareButton;
    private CastContext castContext;
    /**
     * Created once in onCreate with this activity as its session listener; releaseCast and the
     * embed branch of onServerClick release it.
     */
    private CastPlayer castPlayer;
    /**
     * Starts from the intent's castSession extra; onCastSessionAvailable sets it, while the back
     * handlers, releaseCast and onCastSessionUnavailable clear it. onServerClick reads it to
     * choose Cast or local playback.
     */
    private boolean isCasting;
    public PlayerControlView castControlView;
    public MediaRouteButton castButton, castButton2;
    /**
     * streamUrl is the last selected source URL and becomes the Cast content id; channelName and
     * thumbnailUrl give the Cast title and image; the current program fields are put back by
     * watch-live after catch-up.
     */
    private String streamUrl, thumbnailUrl, channelName, mainStreamType, currentProgramTime, currentProgramTitle;

    // Analytic
    private FirebaseAnalytics analytics;

    /**
     * Reads an RTMP URI through the RTMP data source and lets the extractor factory detect the
     * stream's container.
     */
    private MediaSource createRtmpSource(Uri uri) {
        RtmpDataSourceFactory rtmpDataSourceFactory = new RtmpDataSourceFactory();
        return new ExtractorMediaSource.Factory(rtmpDataSourceFactory).createMediaSource(uri);
    }

    /**
     * Builds an HLS source whose segment and playlist requests carry a fixed browser-like user
     * agent and report to a fresh bandwidth meter.
     */
    private MediaSource createHlsSource(Uri uri, Context context) {
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        DefaultDataSourceFactory dataSourceFactory =
                new DefaultDataSourceFactory(
                        context,
                        Util.getUserAgent(
                                context,
                                "Mozilla/5.0 (CrKey armv7l 1.4.15250) " +
                                        "AppleWebKit/JioTV/537.36 (KAIOS," +
                                        " like Gecko) Chrome/74.0.3729.77 Safari/537.36"),
                        bandwidthMeter);

        HlsMediaSource.Factory hlsFactory =
                new HlsMediaSource.Factory(dataSourceFactory);
        return hlsFactory.createMediaSource(uri);
    }

    /**
     * Plays a YouTube URL by extracting its format links in the background and preparing the
     * shared player in the callback. The callback reads the static player when it runs, so if
     * another stream was opened in the meantime, that newer player is the one prepared. itag
     * selects one format: playStream passes 18 for youtube and 133 for youtube-live.
     */
    private void playYoutubeStream(String url, Context context, int itag) {
        new YouTubeExtractor(context) {
            @Override
            public void onExtractionComplete(SparseArray<YtFile> ytFiles, VideoMeta videoMeta) {
                // Only the format with the given itag is read from the extracted set; nothing is
                // played when that itag is absent.
                YtFile ytFile = ytFiles == null ? null : ytFiles.get(itag);
                if (ytFile != null) {
                    String downloadUrl = ytFile.getUrl();
                    Log.e("YOUTUBE::", String.valueOf(downloadUrl));
                    try {
                        // The extracted link is a direct media URL, so it goes through the
                        // progressive HTTP path, prepared with reset position true and reset state
                        // false.
                        MediaSource youtubeSource = createHttpSource(Uri.parse(downloadUrl), context);
                        player.prepare(youtubeSource, true, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.extract(url, true, true);
    }

    /**
     * Requests the channel's details and fills the screen from the JSON reply. The query tail is
     * appended to the base URL as built: for vtype tv and id 12 it is &&type=tv&id=12. The reply
     * adds to the same list objects the adapters from initContent hold, then notifies those
     * adapters.
     */
    private void loadTvDetails(String vtype, String id) {
        String vTypePart = "&&type=" + vtype;
        String idPart = "&id=" + id;
        String url = new ApiUrls().getTvDetailsUrl() + vTypePart + idPart;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Loading UI is torn down before parsing. A malformed response still hides
                        // the loading cover and leaves the lists partly filled, with an error toast.
                        swipeRefresh.setRefreshing(false);
                        swipeRefresh.setVisibility(View.VISIBLE);
                        playRelativeLayout.setVisibility(View.VISIBLE);
                        loadingProgressBar.setVisibility(View.GONE);
                        coverLayout.setVisibility(View.GONE);
                        try {

                            // stream details
                            channelName = response.getString("tv_name");
                            // The name goes to the page title, the player header and the cast
                            // header alike.
                            titleText.setText(channelName);
                            headerNameText.setText(channelName);
                            castHeaderNameText.setText(channelName);

                            // stream url
                            mainStreamUrl = response.getString("stream_url");

                            // thumbnail
                            thumbnailUrl = response.getString("thumbnail_url");

                            // The poster loads asynchronously, with the placeholder shown until it
                            // arrives.
                            Picasso.get().load(response.getString("poster_url"))
                                    .placeholder(R.drawable.album_art_placeholder)
                                    .into(posterImage);


                            // The main stream is added before the additional sources, so it sits
                            // at index 0 of serverSources.
                            MediaItem item = new MediaItem();
                            item.setTitle("HD");
                            // ServerAdapter2 click handling reads the stream URL and its source
                            // type back from the item.
                            item.setUrl(mainStreamUrl);
                            item.setShowTitle(response.getString("tv_name"));
                            item.setFileType(response.getString("stream_from"));

                            serverSources.add(item);

                            // Kept in fields so the watch-live button can put the live program's
                            // time and title back after a catch-up program replaced them.
                            currentProgramTime = response.getString("current_program_time");
                            currentProgramTitle = response.getString("current_program_title");

                            timeText.setText(currentProgramTime);
                            programTypeText.setText(currentProgramTitle);

                            // The guide key is read only when the guide is enabled, so a reply
                            // without program_guide doesn't throw then. When enabled and the key
                            // is missing, getJSONArray throws and the related channels and extra
                            // sources below are never read.
                            if (AppConfig.programGuideEnabled) {
                                JSONArray proGuideArray = response.getJSONArray("program_guide");

                                for (int i = 0; i < proGuideArray.length(); i++) {
                                    JSONObject obj = proGuideArray.getJSONObject(i);
                                    ProgramItem proGuide = new ProgramItem();
                                    proGuide.setId(obj.getString("id"));
                                    proGuide.setTitle(obj.getString("title"));
                                    proGuide.setProgramStatus(obj.getString("program_status"));
                                    proGuide.setTime(obj.getString("time"));
                                    proGuide.setVideoUrl(obj.getString("video_url"));
                                    programGuide.add(proGuide);
                                }

                                // An empty guide hides both label and list; a non-empty one shows
                                // them again, undoing a hide from an earlier refresh.
                                if (programGuide.size() <= 0) {
                                    programGuideLabel.setVisibility(View.GONE);
                                    programGuideRecycler.setVisibility(View.GONE);
                                } else {
                                    programGuideLabel.setVisibility(View.VISIBLE);
                                    programGuideRecycler.setVisibility(View.VISIBLE);
                                    programAdapter.notifyDataSetChanged();
                                }
                            }

                            // Other channels; each becomes a tv-type card identified by
                            // live_tv_id.
                            JSONArray relatedTVArray = response.getJSONArray("all_tv_channel");

                            for (int i = 0; i < relatedTVArray.length(); i++) {
                                JSONObject obj = relatedTVArray.getJSONObject(i);
                                MediaItem mediaItem = new MediaItem();
                                mediaItem.setThumbnail(obj.getString("poster_url"));
                                mediaItem.setTitle(obj.getString("tv_name"));
                                mediaItem.setType("tv");
                                mediaItem.setId(obj.getString("live_tv_id"));
                                relatedChannels.add(mediaItem);
                            }

                            // The label is hidden on an empty list and shown again on a later
                            // refresh with channels.
                            relatedLabel.setVisibility(relatedChannels.size() == 0 ? View.GONE : View.VISIBLE);
                            channelAdapter.notifyDataSetChanged();

                            // Extra sources follow the main one; each entry's label, url and
                            // source become the button title, URL and type that onServerClick
                            // passes to openStream.
                            JSONArray sourceList = response.getJSONArray("additional_media_source");

                            for (int i = 0; i < sourceList.length(); i++) {
                                JSONObject obj2 = sourceList.getJSONObject(i);
                                MediaItem singleItem = new MediaItem();
                                singleItem.setTitle(obj2.getString("label"));
                                singleItem.setUrl(obj2.getString("url"));
                                singleItem.setFileType(obj2.getString("source"));
                                serverSources.add(singleItem);
                            }

                            // A single notify after all additions redraws the whole server list,
                            // main stream included.
                            serverAdapter.notifyDataSetChanged();

                        } catch (final Exception e) {
                            // Catches every Exception, including failures from the view calls
                            // above, not just JSON errors.
                            new ToastHelper(TvDetailsActivity.this).showErrorToast(getString(R.string.error_toast));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Only the refresh spinner stops; the loading cover and bar set up in
                        // onCreate stay on screen and the lists stay as initContent cleared them.
                        swipeRefresh.setRefreshing(false);
                    }
                });

        RequestHelper requestHelper = new RequestHelper(TvDetailsActivity.this);
        requestHelper.addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Plain progressive source over HTTP with the user agent exoplayer, container detected by the
     * extractors. Used for every type playStream doesn't match, for catch-up programs and for
     * extracted YouTube links.
     */
    private MediaSource createHttpSource(Uri uri, Context context) {
        DataSource.Factory dataSourceFactory = new DefaultHttpDataSourceFactory("exoplayer");
        return new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
    }

    /**
     * Releases the ExoPlayer, playing, buffering or paused, before the page loads.
     */
    private void showEmbedPage(String url) {
        if (player != null)
            player.release();
        progressBar.setVisibility(View.GONE);     // hide progressbar
        webView.loadUrl(url);    // load url in webView
        webView.setVisibility(View.VISIBLE);        // show webView
        fullScreenWebButton.setVisibility(View.VISIBLE);
        // Hiding the player layout leaves the WebView in the player area; playStream reverses all
        // four of these visibility changes.
        playerLayout.setVisibility(View.GONE);
    }

    /**
     * Shows an interstitial and fills the banner; called at the end of onCreate and again on each
     * external-player press.
     */
    private void loadAds() {
        AdHelper.loadAd(this);
        BannerAdHelper.loadBanner(this, adView);
    }

    /**
     * Resets the screen for the current channel and starts loading it; run from onCreate and from
     * every swipe refresh. The lists are cleared in place and new adapters are built over those
     * same list objects, so the reply's additions and notify calls reach the adapters now on
     * screen.
     */
    private void initContent() {

        showLiveLayout();
        // With the guide disabled the reply's guide is never parsed, so both guide views are
        // hidden here.
        if (!AppConfig.programGuideEnabled) {
            programGuideLabel.setVisibility(View.GONE);
            programGuideRecycler.setVisibility(View.GONE);
        }
        watchStatusText.setText(getString(R.string.watching_on) + " " + getString(R.string.app_name));
        relatedLabel.setText(getResources().getString(R.string.more_channels));

        serverListRecycler.removeAllViews();
        serverSources.clear();

        relatedRecycler.removeAllViews();
        relatedChannels.clear();
        // The guide list is cleared even when the guide is disabled, so no entries from an earlier
        // load survive a refresh.
        programGuide.clear();

        // This adapter must exist before the reply arrives, since the response handler calls
        // notifyDataSetChanged on it.
        programAdapter = new ProgramGuideAdapter(programGuide, this);
        programAdapter.setOnProgramClickListener(this);
        programGuideRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        programGuideRecycler.setHasFixedSize(true);
        programGuideRecycler.setAdapter(programAdapter);

        channelAdapter = new TvCardAdapter(this, relatedChannels);
        relatedRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        relatedRecycler.setHasFixedSize(true);
        relatedRecycler.setAdapter(channelAdapter);

        serverAdapter = new ServerAdapter2(this, serverSources);
        serverListRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        serverListRecycler.setHasFixedSize(true);
        serverListRecycler.setAdapter(serverAdapter);

        // Queued, not run in place: the lists fill when the reply comes back.
        loadTvDetails(vType, contentId);

        // One-element array so the anonymous listener can replace the last highlighted holder; it
        // is local to this call, so each refresh starts with no highlighted row.
        final ServerAdapter2.ServerViewHolder[] lastHolder = {null};
        serverAdapter.setOnServerClickListener(new ServerAdapter2.OnServerClickListener() {
            @Override
            public void onUrlSelected(String url) {
                streamUrl = url;
            }

            @Override
            public void onServerClick(View view, MediaItem model, int position, ServerAdapter2.ServerViewHolder holder) {
                // Stored before branching because buildCastMediaInfo reads streamUrl as the Cast
                // content id.
                streamUrl = model.getUrl();

                if (!isCasting) {
                    // Not casting: the source plays locally, routed by its type through
                    // openStream.
                    openStream(model.getUrl(), model.getFileType(), TvDetailsActivity.this);
                } else {
                    // While casting, an embed source ends Cast playback: castPlayer is detached
                    // and released, the local player resumes if one exists, and local controls
                    // come back. The type is lower-cased here, so Embed matches as well.
                    if (model.getFileType().toLowerCase().equals("embed")) {
                        isCasting = false;
                        castPlayer.setSessionAvailabilityListener(null);
                        castPlayer.release();
                        if (player != null)
                            player.setPlayWhenReady(true);
                        playerView.setUseController(true);
                        castControlView.setVisibility(View.GONE);
                        castTvText.setVisibility(View.GONE);
                    } else {
                        // Any other type is sent to the receiver as a one-item queue built from
                        // streamUrl, channelName and thumbnailUrl.
                        loadCastQueue(TvDetailsActivity.this, null, buildCastMediaInfo());
                    }
                }

                // clearSelection gets the previously tapped holder, null on the first tap after
                // initContent, and the new position; the tapped row is then coloured.
                serverAdapter.clearSelection(lastHolder[0], position);
                holder.nameText.setTextColor(getResources().getColor(R.color.colorPrimary));
                lastHolder[0] = holder;
            }
        });
    }

    /**
     * Checks only that an active network reports itself connected; onCreate uses it to show a
     * toast, and the details request is sent either way.
     */
    private boolean isNetworkAvailable() {

        ConnectivityManager connectivityManager = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        assert connectivityManager != null;
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Hides the status and navigation bars with sticky immersive flags; below KitKat no flags are
     * applied and the bars stay.
     */
    private void enterImmersiveMode() {
        View decorView = getWindow().getDecorView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int uiOptions = View.SYSTEM_UI_FLAG_LOW_PROFILE |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    private void exitImmersiveMode() {
        // Setting only LAYOUT_STABLE replaces every flag enterImmersiveMode set, bringing both
        // bars back.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * Tears down both playback surfaces: the WebView is destroyed unconditionally and the player,
     * if any, is stopped, released and nulled so later lifecycle checks skip it. Called when the
     * screen is left: back with no full screen or cast, the player back button, and onDestroy of
     * the instance that still owns the static views.
     */
    public void releasePlayer() {
        webView.destroy();
        if (player != null) {
            player.stop();
            player.release();
            player = null;
            System.out.println("releasePlayer");
        }

    }

    /**
     * Queues media on the connected Cast session through its RemoteMediaClient, independently of
     * castPlayer. With no connected session or no client it logs a warning and returns without
     * change. Otherwise it loads a one-item queue starting at index 0, set to autoplay with a
     * preload time of 20 seconds.
     */
    public void loadCastQueue(Context context, View view, MediaInfo mediaInfo) {

        CastSession castSession = CastContext.getSharedInstance(context).getSessionManager().getCurrentCastSession();
        if (castSession == null || !castSession.isConnected()) {
            Log.w(TAG, "showQueuePopup(): not connected to a cast device");
            return;
        }

        RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();
        if (remoteMediaClient == null) {
            Log.w(TAG, "showQueuePopup(): null RemoteMediaClient");
            return;
        }

        remoteMediaClient.queueLoad(new MediaQueueItem[]{
                new MediaQueueItem.Builder(mediaInfo).setAutoplay(true)
                        .setPreloadTime(20).build()
        }, 0, 0, null);

    }

    @Override
    public void onProgramSelected(ProgramItem program) {
        if (program.getProgramStatus().equals("onaired")) {
            showCatchUpLayout();
            openStream(program.getVideoUrl(), "tv", this);
            timeText.setText(program.getTime());
            programTypeText.setText(program.getTitle());
        } else {
            new ToastHelper(TvDetailsActivity.this).showToast("Not Yet");
        }
    }

    /**
     * The only writer of mainStreamType in this class; until it is called the field is null, and
     * the watch-live button passes it to openStream.
     */
    public void setMainStreamType(String type) {
        mainStreamType = type;
    }

    /**
     * Replaces the local player for a new stream. The old player is released, the WebView hidden,
     * a new SimpleExoPlayer with adaptive track selection created with play-when-ready set, and a
     * source chosen by vType. Every type but the two YouTube ones is prepared here; those wait for
     * extraction.
     */
    public void playStream(String url, Context context, String vType) {
        progressBar.setVisibility(View.VISIBLE);
        if (player != null) {
            player.release();
        }

        fullScreenWebButton.setVisibility(View.GONE);   // hide fullScreenWeBButton
        webView.setVisibility(View.GONE);               // hide webView
        playerLayout.setVisibility(View.VISIBLE);    // show playerView

        // 1. Create a default TrackSelector
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        TrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

        // 2. Create the player
        player = ExoPlayerFactory.newSimpleInstance(context, trackSelector);
        player.setPlayWhenReady(true);
        playerView.setPlayer(player);
        // Recorded for the external-player button.
        currentUrl = url;
        currentSource = null;

        Uri uri = Uri.parse(url);

        // Type strings are compared exactly: hls builds an HLS source, while HLS in upper case
        // falls to the last else and is read as a progressive HTTP file.
        if (!vType.equals("hls")) {

            if (vType.equals("youtube")) {
                Log.e("youtube url  :: ", url);
                playYoutubeStream(url, context, 18);
            } else if (vType.equals("youtube-live")) {
                Log.e("youtube url  :: ", url);
                playYoutubeStream(url, context, 133);
            } else if (vType.equals("rtmp")) {
                currentSource = createRtmpSource(uri);
            } else {
                currentSource = createHttpSource(uri, context);
            }

        } else {
            currentSource = createHlsSource(uri, context);
        }

        // Prepare comes before the listener is attached, so the very first state change may
        // already have fired. isPlaying is only trusted after later transitions. A YouTube stream
        // is prepared by playYoutubeStream once its link is extracted.
        if (currentSource != null)
            player.prepare(currentSource, true, false);
        player.addListener(new Player.DefaultEventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

                // Checked in order: READY with play-when-ready counts as playing, READY without it
                // as paused, BUFFERING shows the spinner, and IDLE or ENDED only clear isPlaying,
                // leaving the spinner as it was.
                if (playWhenReady && playbackState == Player.STATE_READY) {
                    // media actually playing
                    isPlaying = true;
                    progressBar.setVisibility(View.GONE);
                } else if (playbackState == Player.STATE_READY) {
                    // ready but paused
                    progressBar.setVisibility(View.GONE);
                    isPlaying = false;
                } else if (playbackState == Player.STATE_BUFFERING) {
                    //show progressbar while buffering
                    isPlaying = false;
                    progressBar.setVisibility(View.VISIBLE);

                } else {
                    isPlaying = false;
                }
                Log.e("STATE PLAYER:::", String.valueOf(isPlaying));
            }
        });
    }

    /**
     * Routes a source by exact type string: embed, vimeo, gdrive and youtube-live open as a web
     * page; anything else, including an empty or unknown type, goes to playStream. vType must not
     * be null.
     */
    public void openStream(String url, String vType, Context context) {
        Log.e("vTYpe :: ", vType);
        if (vType.equals("embed") || vType.equals("vimeo") || vType.equals("gdrive") || vType.equals("youtube-live")) {
            useExoPlayer = false;
            showEmbedPage(url);  // show embed videos
        } else {
            useExoPlayer = true;
            playStream(url, context, vType);
        }
    }

    /**
     * Restores the local controller and hides the cast views in every case; the castPlayer part
     * runs only when castPlayer exists. Called from the back handlers and onDestroy.
     */
    public void releaseCast() {
        castControlView.setVisibility(View.GONE);
        castTvText.setVisibility(View.GONE);
        playerView.setUseController(true);
        if (castPlayer != null) {
            // Remote play is stopped before the session listener is removed and the player
            // released, so no further session callbacks reach this activity.
            castPlayer.setPlayWhenReady(false);
            isCasting = false;
            castPlayer.setSessionAvailabilityListener(null);
            castPlayer.release();
        }
    }

    /**
     * Returns the same flag onServerClick uses to choose Cast over local playback.
     */
    public boolean isCastSessionActive() {
        return isCasting;
    }

    /**
     * Describes the selected stream for the Cast receiver: content id streamUrl, title
     * channelName, image thumbnailUrl, buffered stream type and unknown video MIME type. It needs
     * streamUrl and thumbnailUrl set; onServerClick assigns streamUrl just before calling it, and
     * thumbnailUrl comes from the details reply.
     */
    public MediaInfo buildCastMediaInfo() {
        MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        movieMetadata.putString(MediaMetadata.KEY_TITLE, channelName);
        movieMetadata.addImage(new WebImage(Uri.parse(thumbnailUrl)));

        return new MediaInfo.Builder(streamUrl)
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType(MimeTypes.VIDEO_UNKNOWN)
                .setMetadata(movieMetadata)
                .build();
    }

    /**
     * Live mode: seeking controls are hidden and the live label shown. watchLiveText isn't hidden
     * here; the watch-live button hides it itself.
     */
    public void showLiveLayout() {
        rewindLayout.setVisibility(View.GONE);
        forwardLayout.setVisibility(View.GONE);
        liveTvText.setVisibility(View.VISIBLE);
        seekbarLayout.setVisibility(View.GONE);
    }

    /**
     * Catch-up mode: rewind, forward and the seek bar appear, along with the watch-live button to
     * return, and the status line changes.
     */
    public void showCatchUpLayout() {
        rewindLayout.setVisibility(View.VISIBLE);
        forwardLayout.setVisibility(View.VISIBLE);
        seekbarLayout.setVisibility(View.VISIBLE);
        watchLiveText.setVisibility(View.VISIBLE);
        liveTvText.setVisibility(View.GONE);
        watchStatusText.setText(getResources().getString(R.string.watching_catch_up_tv));
    }

    /**
     * Three cases. While casting, the normal layout is restored and releaseCast runs, but the
     * screen stays open. In full screen, the layout is restored and the method returns before
     * releaseCast. Otherwise the activity finishes, releases the player and WebView, then runs
     * releaseCast.
     */
    @Override
    public void onBackPressed() {
        if (isCasting) {
            isCasting = false;
            fullScreenButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_full));
            fullScreenWebButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_full));
            volumeView.setVisibility(View.GONE);
            brightnessView.setVisibility(View.GONE);
            swipeRefresh.setVisibility(View.VISIBLE);
            exitImmersiveMode();
            bottomParentLayout.setVisibility(View.VISIBLE);
            // Portrait is requested again and the container gets back its declared height, the
            // same steps the full-screen button takes on exit.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            playRelativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, defaultPlayerHeight));
        } else {
            if (isFullScreen) {
                isFullScreen = false;
                fullScreenButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_full));
                fullScreenWebButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_full));
                volumeView.setVisibility(View.GONE);
                brightnessView.setVisibility(View.GONE);
                swipeRefresh.setVisibility(View.VISIBLE);
                exitImmersiveMode();
                bottomParentLayout.setVisibility(View.VISIBLE);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                playRelativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, defaultPlayerHeight));
                return;
            } else {
                super.onBackPressed();
                releasePlayer();
            }
        }
        releaseCast();
    }

    /**
     * Called by castPlayer when a Cast session starts. isCasting is set before the early return so
     * later server taps take the Cast branch. With a stream known, it builds the same description
     * as buildCastMediaInfo, loads it into castPlayer at index 0 from 3000 ms in with repeat off,
     * and turns the player area into a full-height cast view with its own controls.
     */
    @Override
    public void onCastSessionAvailable() {
        isCasting = true;
        if (streamUrl == null) {
            // no stream known yet (the details haven't arrived): the source tapped next is queued
            return;
        }

        if (!isFullScreen) {
            enterImmersiveMode();
        }

        MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        movieMetadata.putString(MediaMetadata.KEY_TITLE, channelName);
        movieMetadata.addImage(new WebImage(Uri.parse(thumbnailUrl)));

        MediaInfo mediaInfo = new MediaInfo.Builder(streamUrl)
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType(MimeTypes.VIDEO_UNKNOWN)
                .setMetadata(movieMetadata)
                .build();

        // The channel thumbnail fills the cast view in place of video.
        Picasso.get().load(thumbnailUrl).into(castThumb);

        enterImmersiveMode();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The container grows to full height while orientation stays portrait.
        playRelativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        MediaQueueItem mediaQueueItem = new MediaQueueItem.Builder(mediaInfo).build();
        MediaQueueItem[] items = {mediaQueueItem};
        castPlayer.loadItems(items, 0, 3000, Player.REPEAT_MODE_OFF);

        castControlView.setVisibility(View.VISIBLE);
        castControlView.setPlayer(castPlayer);
        // Whenever the cast controls hide themselves they are shown again, with the cast label, so
        // they stay on screen for the whole session.
        castControlView.setVisibilityListener(new PlaybackControlView.VisibilityListener() {
            @Override
            public void onVisibilityChange(int visibility) {
                if (visibility == View.GONE) {
                    castControlView.setVisibility(View.VISIBLE);
                    castTvText.setVisibility(View.VISIBLE);
                }
            }
        });

        // Local controls are turned off so taps reach only the cast controls.
        playerView.setUseController(false);
    }

    @Override
    public void onCastSessionUnavailable() {
        // Restores local controls and hides the cast views; local playback and the container size
        // are left as they are.
        isCasting = false;
        playerView.setUseController(true);
        castControlView.setVisibility(View.GONE);
        castTvText.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Sets up the screen in a fixed order: analytics event, control preferences, view lookups,
        // Cast, WebView settings, click listeners, intent extras, then initContent and ads. View
        // lookups must come before initContent and the handlers that use them, and vType and
        // contentId must be read before initContent sends them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv_details);

        // Obtain the FirebaseAnalytics instance.
        analytics = FirebaseAnalytics.getInstance(this);
        // Send Analytics
        Bundle bundle = new Bundle();
        // A fixed select-content event marks each opening of this screen; the item id is the
        // literal string id, not the channel id.
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "id");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "tv_details_activity");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "activity");
        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        SharedPreferences sharedPref = getSharedPreferences("bvcontrols", MODE_PRIVATE);
        // controlsEnabled is static, so each new instance reloads it here.
        controlsEnabled = sharedPref.getBoolean("controls", false);

        volumeView = findViewById(R.id.volume_view);
        brightnessView = findViewById(R.id.brightness_view);
        volumeSeekBar = findViewById(R.id.volume_Seekbar);
        volumeSeekBar.setOnSeekBarChangeListener(this);
        volumeCountText = findViewById(R.id.volume_count);
        volumeView.setVisibility(View.GONE);
        brightnessSeekBar = findViewById(R.id.brightness_Seekbar);
        brightnessCountText = findViewById(R.id.brightness_count);
        brightnessView.setVisibility(View.GONE);

        if (controlsEnabled) {
            // With controls on, both bars start from system values: the volume bar's range is the
            // music stream's maximum index, and brightness comes from BrightnessHelper.
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            assert audioManager != null;
            currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            volumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            volumeSeekBar.setProgress(currentVolume);
            volumeCountText.setText(currentVolume + "%");

            BrightnessHelper brightnessHelper = new BrightnessHelper();
            brightnessSeekBar.setProgress(brightnessHelper.getBrightness(this));
            brightnessSeekBar.setOnSeekBarChangeListener(this);
            brightnessCountText.setText(brightnessHelper.getBrightness(this) + "%");
        } else {
            brightnessView.setVisibility(View.GONE);
            volumeView.setVisibility(View.GONE);
        }

        adView = findViewById(R.id.adView);

        // These lookups must precede initContent, the click handlers and the height read below,
        // all of which use the fields.
        bottomLayout = findViewById(R.id.llbottom);
        tvDetailsText = findViewById(R.id.tv_details);
        swipeRefresh = findViewById(R.id.swipe_layout);
        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.MprogressBar);
        bottomParentLayout = findViewById(R.id.llbottomparent);
        playRelativeLayout = findViewById(R.id.play);
        relatedRecycler = findViewById(R.id.rv_related);
        relatedLabel = findViewById(R.id.tv_related);
        playerView = findViewById(R.id.video_view);
        playerLayout = findViewById(R.id.player_layout);
        serverListRecycler = findViewById(R.id.rv_server_list);
        castButton = findViewById(R.id.media_route_button);
        castButton2 = findViewById(R.id.media_route_button2);
        castTvText = findViewById(R.id.chrome_cast_tv);
        castControlView = findViewById(R.id.cast_control_view);
        externalButton = findViewById(R.id.img_external);
        fitButton = findViewById(R.id.fit);
        headerNameText = findViewById(R.id.text_name_header);
        playerHeader = findViewById(R.id.playerHeader);
        playerBackButton = findViewById(R.id.img_player_back);
        castHeaderNameText = findViewById(R.id.cast_text_name_header);
        castThumb = findViewById(R.id.castThumb);
        fullScreenWebButton = findViewById(R.id.img_full_sc_web);
        fullScreenButton = findViewById(R.id.img_full_scr);
        castPlayerBackButton = findViewById(R.id.img_cast_player_back);
        loadingProgressBar = findViewById(R.id.LlprogressBar);
        coverLayout = findViewById(R.id.cover);
        tvLayout = findViewById(R.id.tv_layout);
        scheduleLayout = findViewById(R.id.p_shedule_layout);
        titleText = findViewById(R.id.tv_title_tv);
        programGuideRecycler = findViewById(R.id.program_guide_rv);
        topLayout = findViewById(R.id.tv_top_layout);
        posterImage = findViewById(R.id.tv_thumb_iv);
        shareButton = findViewById(R.id.share_iv);
        watchStatusText = findViewById(R.id.watch_status_tv);
        timeText = findViewById(R.id.time_tv);
        programTypeText = findViewById(R.id.program_type_tv);
        programGuideLabel = findViewById(R.id.pro_guide_tv);
        watchLiveText = findViewById(R.id.watch_live_tv);
        rewindLayout = findViewById(R.id.llRew);
        forwardLayout = findViewById(R.id.llFow);
        seekbarLayout = findViewById(R.id.seekbar_layout);
        liveTvText = findViewById(R.id.live_tv);

        // Chrome cast
        CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), castButton);
        // castPlayer registers this activity for session start and end, which arrive as
        // onCastSessionAvailable and onCastSessionUnavailable.
        castContext = CastContext.getSharedInstance(this);
        castPlayer = new CastPlayer(castContext);
        castPlayer.setSessionAvailabilityListener(this);

        //Chrome Cast2
        CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), castButton2);

        // show castButton
        if (castContext.getCastState() != CastState.NO_DEVICES_AVAILABLE) {
            // Made visible when any Cast state other than no devices is reported at startup;
            // nothing here hides it again.
            castButton.setVisibility(View.VISIBLE);
        }

        // Read before any full-screen toggle, so it is the declared height the exit paths restore.
        defaultPlayerHeight = playRelativeLayout.getLayoutParams().height;

        // Shown at 50 of 100 until the details reply hides it; a failed request leaves it showing.
        loadingProgressBar.setVisibility(View.VISIBLE);
        loadingProgressBar.setMax(100);
        loadingProgressBar.setProgress(50);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);//enable javascript
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(true);      // allow multiple window options
        webSettings.setMediaPlaybackRequiresUserGesture(false);   // enable autoplay
        webView.setWebChromeClient(new WebChromeClient());
        webView.setFocusableInTouchMode(false);
        webView.setFocusable(false);

        // Leaves the cast view: restores the normal layout as back does while casting, then
        // releaseCast detaches and releases castPlayer.
        castPlayerBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCasting = false;
                fullScreenButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_full));
                fullScreenWebButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_full));
                volumeView.setVisibility(View.GONE);
                brightnessView.setVisibility(View.GONE);
                swipeRefresh.setVisibility(View.VISIBLE);
                exitImmersiveMode();
                bottomParentLayout.setVisibility(View.VISIBLE);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                playRelativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, defaultPlayerHeight));
                releaseCast();
            }
        });

        // In full screen this only exits it; otherwise it releases player, WebView and Cast and
        // closes the screen.
        playerBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFullScreen) {
                    isFullScreen = false;
                    fullScreenButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_full));
                    fullScreenWebButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_full));
                    volumeView.setVisibility(View.GONE);
                    brightnessView.setVisibility(View.GONE);
                    swipeRefresh.setVisibility(View.VISIBLE);
                    exitImmersiveMode();
                    bottomParentLayout.setVisibility(View.VISIBLE);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    playRelativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, defaultPlayerHeight));
                } else {
                    releasePlayer();
                    releaseCast();
                    finish();
                }
            }
        });

        // Opens the current stream in another app through a chooser, after showing an ad.
        // currentUrl is the last URL given to playStream, so an embed page's URL isn't the one
        // offered.
        externalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadAds();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // For vType movie with a null first source the link is null and nothing opens; for
                // any other vType the first source isn't read, so an empty list does no harm. A
                // null currentUrl also opens nothing.
                String link = (vType.equals("movie") && serverSources.get(0).getUrl() == null) ? null : currentUrl;
                if (link != null) {
                    intent.setDataAndType(Uri.parse(link), "video/*");
                    startActivity(Intent.createChooser(intent, "Open In"));
                }
            }
        });

        // Read after the listeners are set but before initContent, which sends vType and contentId
        // with the details request.
        vType = getIntent().getStringExtra("vType");
        contentId = getIntent().getStringExtra("id");
        isCasting = getIntent().getBooleanExtra("castSession", false);

        // Toggles full screen for the ExoPlayer view. Entering hides the page content, sets the
        // full-screen window flag, allows either landscape by sensor and stretches the container
        // to its parent; volume and brightness overlays appear only when controlsEnabled. Exiting
        // reverses each step and restores defaultPlayerHeight.
        fullScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFullScreen) {
                    isFullScreen = false;
                    exitImmersiveMode();
                    fullScreenButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_full));
                    fullScreenWebButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_full));
                    volumeView.setVisibility(View.GONE);
                    brightnessView.setVisibility(View.GONE);
                    swipeRefresh.setVisibility(View.VISIBLE);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    playRelativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, defaultPlayerHeight));
                } else {
                    isFullScreen = true;
                    enterImmersiveMode();
                    fullScreenButton.setImageDrawable(getResources().getDrawable(R.drawable.fullscreen_exit));
                    fullScreenWebButton.setImageDrawable(getResources().getDrawable(R.drawable.fullscreen_exit));
                    if (controlsEnabled) {
                        volumeView.setVisibility(View.VISIBLE);
                        brightnessView.setVisibility(View.VISIBLE);
                    } else {
                        brightnessView.setVisibility(View.GONE);
                        volumeView.setVisibility(View.GONE);
                    }
                    swipeRefresh.setVisibility(View.GONE);
                    bottomParentLayout.setVisibility(View.VISIBLE);
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    playRelativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                }
            }
        });

        fitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps cycle the resize mode: fill, zoom, then back to fit, which resets the
                // counter.
                tapCount++;
                if (tapCount == 1)
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
                else if (tapCount == 2) {
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
                } else if (tapCount == 3) {
                    tapCount = 0;
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                }
            }
        });

        // Full-screen toggle for the WebView path. Unlike the player button it changes only its
        // own icon and leaves the volume, brightness and bottom layouts alone.
        fullScreenWebButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFullScreen) {
                    isFullScreen = false;
                    exitImmersiveMode();
                    fullScreenWebButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_full));
                    swipeRefresh.setVisibility(View.VISIBLE);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    playRelativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, defaultPlayerHeight));
                } else {
                    isFullScreen = true;
                    enterImmersiveMode();
                    fullScreenWebButton.setImageDrawable(getResources().getDrawable(R.drawable.fullscreen_exit));
                    swipeRefresh.setVisibility(View.GONE);
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    playRelativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                }
            }
        });

        if (!isNetworkAvailable())
            new ToastHelper(this).showToast(getString(R.string.no_internet));

        initContent();

        // A swipe reruns initContent: lists are cleared and refetched, while the current stream
        // keeps playing because initContent doesn't touch the player.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initContent();
            }
        });

        loadAds();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("ACTIVITY:::", "DESTROY");
        // Cast views and castPlayer are released first; the player and WebView only under the
        // check below.
        releaseCast();
        // The player and views are static; once a channel opened from this one has taken them over,
        // they are that screen's to release.
        if (webView == findViewById(R.id.webView))
            releasePlayer();
    }


    @Override
    protected void onPause() {
        super.onPause();
        Log.e("ACTIVITY:::", "PAUSE" + isPlaying);
        // A playing or still buffering stream is paused. onResume then sets play-when-ready for any
        // existing player.
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    //Seekbars event listners
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Applies a seek bar change to the system, told apart by view id. Changes take effect only
        // on Android M and later and only when this app may write system settings; otherwise the
        // bar moves but volume, brightness and labels stay. fromUser isn't checked, so progress
        // set by code, as in onTouchEvent, is applied too.
        switch (seekBar.getId()) {
            case R.id.volume_Seekbar:
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    if (Settings.System.canWrite(this)) {
                        // Progress is used directly as the music stream's volume index; flag 0
                        // shows no system volume panel.
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                        volumeCountText.setVisibility(View.VISIBLE);
                        volumeCountText.setText(progress + "%");
                    }
                }
                break;
            case R.id.brightness_Seekbar:
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    if (Settings.System.canWrite(this)) {
                        brightnessCountText.setVisibility(View.VISIBLE);
                        brightnessCountText.setText(progress + "%");
                        BrightnessHelper brightnessHelper = new BrightnessHelper();
                        brightnessHelper.setBrightness(this, progress);
                    }
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        // Resumes any existing player when the screen returns; the stream itself isn't rebuilt.
        super.onResume();
        Log.e("ACTIVITY:::", "RESUME");
        if (player != null) {
            Log.e("PLAY:::", "RESUME");
            player.setPlayWhenReady(true);
        }
    }

    @Override
    protected void onStart() {
        // Click and visibility listeners are set on every start; setOnClickListener replaces any
        // listener set on an earlier start.
        super.onStart();

        // Returns from catch-up to the channel's live stream and restores the live status line,
        // time and title saved from the details reply.
        watchLiveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLiveLayout();
                // mainStreamType is passed as the stream type, so it must hold a type string such as
                // "hls" for live playback to be routed correctly.
                openStream(mainStreamUrl, mainStreamType, TvDetailsActivity.this);
                watchStatusText.setText(getString(R.string.watching_on) + " " + getString(R.string.app_name));
                watchLiveText.setVisibility(View.GONE);
                timeText.setText(currentProgramTime);
                programTypeText.setText(currentProgramTitle);
            }
        });


        // Opens an email draft with the channel name and device details for reporting a problem.
        // ACTION_SENDTO with a mailto URI matches only mail apps, and the resolveActivity check
        // means nothing happens when none is installed.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] recipients = {"support@app.example"};
                String details = "";

                try {
                    details += "\n\n\n\n------------ Stack Info ------------";
                    details += "\n\n Channel Name: " + channelName;
                    details += "\n App Version: 2.3";
                    details += "\n Android Version: " + Build.VERSION.RELEASE;
                    details += "\n API Level: " + Build.VERSION.SDK_INT;
                    details += "\n Device: " + Build.DEVICE;
                    details += "\n Board: " + Build.BOARD;
                    details += "\n Hardware: " + Build.HARDWARE;
                    details += "\n Build ID: " + Build.ID;
                    details += "\n Device Brand: " + Build.BRAND;
                    details += "\n Device Manufacturer: " + Build.MANUFACTURER;
                    details += "\n Model (and Product): " + Build.MODEL + " (" + Build.PRODUCT + ")";
                    details += "\n\n -----------------------------------";


                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setData(Uri.parse("mailto:"));
                    intent.putExtra(Intent.EXTRA_EMAIL, recipients);
                    intent.putExtra(Intent.EXTRA_SUBJECT, "RedFlix TV Report - '" + channelName + "'");
                    intent.putExtra(Intent.EXTRA_TEXT, "Please let us know the issue." + details);
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    }
                } catch (ActivityNotFoundException e) {
                }
            }
        });

        // Mirrors Cast buffering in the shared spinner; this listener doesn't change isPlaying, so
        // its log shows the local player's last state.
        castPlayer.addListener(new Player.DefaultEventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                if (playbackState == Player.STATE_READY) {
                    progressBar.setVisibility(View.GONE);
                } else if (playbackState == Player.STATE_BUFFERING) {
                    //show progressbar while buffering
                    progressBar.setVisibility(View.VISIBLE);
                }
                Log.e("STATE PLAYER:::", String.valueOf(isPlaying));
            }
        });

        // Each start resets the view to fit.
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);

        // Fit, full-screen and header controls follow the player controller's visibility; the
        // volume and brightness overlays follow it only in full screen with controls enabled.
        playerView.setControllerVisibilityListener(new PlayerControlView.VisibilityListener() {
            @Override
            public void onVisibilityChange(int visibility) {
                if (visibility == View.VISIBLE) {
                    fitButton.setVisibility(View.VISIBLE);
                    fullScreenButton.setVisibility(View.VISIBLE);
                    playerHeader.setVisibility(View.VISIBLE);
                    if (isFullScreen && controlsEnabled) {
                        brightnessView.setVisibility(View.VISIBLE);
                        volumeView.setVisibility(View.VISIBLE);
                    }
                } else {
                    fitButton.setVisibility(View.GONE);
                    fullScreenButton.setVisibility(View.GONE);
                    playerHeader.setVisibility(View.GONE);
                    if (isFullScreen && controlsEnabled) {
                        brightnessView.setVisibility(View.GONE);
                        volumeView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * No-op; changes are applied continuously in onProgressChanged.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    protected void onStop() {
        // Pauses again on stop, as onPause does; the player stays prepared so onResume can
        // continue it.
        super.onStop();
        Log.e("ACTIVITY:::", "STOP" + isPlaying);
        if (player != null) {
            Log.e("PLAY:::", "PAUSE");
            player.setPlayWhenReady(false);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isFullScreen && controlsEnabled) {
            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            volumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            volumeSeekBar.setProgress(currentVolume);
            BrightnessHelper brightnessHelper = new BrightnessHelper();
            brightnessSeekBar.setProgress(brightnessHelper.getBrightness(this));
        }
        return super.onTouchEvent(event);
    }

}
