/*
 * Shows a TV series' detail screen and plays its episodes, either in an ExoPlayer instance or, for
 * the "embed", "vimeo" and "gdrive" file types, in a WebView. onCreate binds views into fields
 * (many of them static), wires the click listeners, reads "vType" and "id" from the launching
 * intent, loads comments and calls setupContent. For "tvseries", setupContent fetches the details
 * JSON, which fills the cast, related and season lists. playEpisode routes a chosen episode to
 * loadWebPage or playStream; playStream rebuilds the shared player and picks a MediaSource by file
 * type. A CastPlayer reports receiver sessions through onCastSessionAvailable and
 * onCastSessionUnavailable, which load the URL stored by setMediaInfo. Fullscreen, favorites,
 * comments, downloads and subtitles all read and write shared fields such as fullscreenActive,
 * favorite, currentUrl, currentEpisode and mediaSource.
 */
package com.talneren.redflixtv;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ext.cast.CastPlayer;
import com.google.android.exoplayer2.ext.rtmp.RtmpDataSourceFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlaybackControlView;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.images.WebImage;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.talneren.redflixtv.adapter.CastCrewAdapter;
import com.talneren.redflixtv.adapter.CommentAdapter;
import com.talneren.redflixtv.adapter.SeasonAdapter;
import com.talneren.redflixtv.adapter.ShowCardAdapter;
import com.talneren.redflixtv.helper.DownloadHelper;
import com.talneren.redflixtv.helper.VerticalSeekBar;
import com.talneren.redflixtv.model.AppConfig;
import com.talneren.redflixtv.model.Link;
import com.talneren.redflixtv.model.MediaItem;
import com.talneren.redflixtv.model.Season;
import com.talneren.redflixtv.model.UserData;
import com.talneren.redflixtv.utils.ApiUrls;
import com.talneren.redflixtv.utils.AdHelper;
import com.talneren.redflixtv.utils.BannerAdHelper;
import com.talneren.redflixtv.utils.BrightnessHelper;
import com.talneren.redflixtv.utils.RequestHelper;
import com.talneren.redflixtv.utils.ToastHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import at.huber.youtubeExtractor.VideoMeta;
import at.huber.youtubeExtractor.YouTubeExtractor;
import at.huber.youtubeExtractor.YtFile;

/**
 * Implements the seek bar listener so one onProgressChanged serves both the volume and brightness
 * sliders, and the cast session listener so the CastPlayer created in onCreate can call back when
 * a receiver connects or disconnects.
 */
public class ShowsDetailsActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener, CastPlayer.SessionAvailabilityListener {

	/**
	 * These views are held in static fields, so each new instance of the activity overwrites them
	 * in onCreate, and static-context code such as ShowWebViewClient reads whichever instance
	 * assigned them last.
	 */
	public static RelativeLayout playLayout, playerHeader, detailsHeader, header, coverLayout, placeHolderLayout, titleInfoLayout;
	public static LinearLayout bottomLayout, bottomParentLayout, commentsLayout,volumeLayout,brightnessLayout;
	public static WebView webView;
	public static ProgressBar progressBar, loadingProgressBar;
    /**
     * Shared ExoPlayer. playStream releases it and builds a new one, and releasePlayer stops it
     * and sets it to null, so every reader outside playStream must check for null first.
     */
    public static SimpleExoPlayer  player;
    public static PlayerView playerView;
    public static SubtitleView subtitleView;
    /**
     * playerReady is true only while the player reports STATE_READY with playWhenReady set;
     * fullscreenActive is flipped by the two fullscreen buttons and read by the back handlers,
     * gesture sliders and controller visibility listener.
     */
    public static boolean playerReady, fullscreenActive;
    public static View playerLayout;
	public static final String TAG = ShowsDetailsActivity.class.getSimpleName();
	/**
	 * Set by playEpisode: false when the episode opens in the WebView, true when it goes to
	 * ExoPlayer.
	 */
	public static boolean exoPlayback = true;
	/**
	 * The last source built by playStream or by the YouTube extraction callback. It stays null for
	 * YouTube types until extraction finishes. addSubtitleTrack merges a subtitle track onto
	 * whatever is stored here.
	 */
	public static MediaSource mediaSource = null;
	/**
	 * URL most recently passed to playStream; the external-player and download actions read it.
	 */
	public static String currentUrl = null;
	/**
	 * Episode most recently passed to playEpisode. The download helper receives it, and the
	 * controller visibility listener checks its file type.
	 */
	private static Season currentEpisode = null;
	/**
	 * Loaded in onCreate from the "bvcontrols" preferences key "controls". When false, the volume
	 * and brightness sliders stay hidden and the touch handler skips slider syncing.
	 */
	private static boolean gestureControlsEnabled = false;
	private static ImageView fullscreenButton, webFullscreenButton, backInfoButton, favButton, favButton2, playerBackButton,
			downloadButton, externalButton, subtitleButton, fitButton;
	private static VerticalSeekBar volumeSeekBar,brightnessSeekBar;

	/**
	 * Controller view that drives the CastPlayer; it is shown only while casting.
	 */
	public PlayerControlView castControlView;
	public MediaRouteButton mediaRouteButton,mediaRouteButton2;
	private TextView nameText, directorText, releaseDateText, detailsText, genreText, relatedTitleText, headerNameText, castHeaderNameText,volumeCountText,
	brightnessCountText, chromeCastText,nameText2,genreText2;
	private RecyclerView episodesList, serverList, relatedList, commentsListView, castList;
	private SeasonAdapter episodesAdapter;
	private ShowCardAdapter relatedAdapter;
	private CastCrewAdapter castAdapter;
	private Button commentButton, reportButton;
	private EditText commentEditText;
	private CommentAdapter commentsAdapter;
	private RelativeLayout adContainer;
	private CastPlayer castPlayer;
	private CastContext castContext;
	private ImageView posterImage, thumbnailImage, castThumbImage, castPlayerBackButton;
	private SwipeRefreshLayout refreshLayout;
	/**
	 * Height of the play layout as read from its layout params in onCreate, before any fullscreen
	 * change; every exit from fullscreen restores this value.
	 */
	private int originalHeight;
	/**
	 * True from onCastSessionAvailable until the session ends, a back action clears it, or
	 * stopCastPlayer runs; onBackPressed checks it first so it can undo the cast layout.
	 */
	private boolean castSessionActive;
	private int savedVolume;
	/**
	 * mediaUrl, mediaSeasonName and mediaEpisodeName are set only by setMediaInfo; mediaUrl is
	 * what casting loads. title and thumbnailUrl come from the details response.
	 */
	private String mediaUrl, thumbnailUrl, title,showName, mediaSeasonName, mediaEpisodeName;
	/**
	 * Replaced in onCreate by the "vType" intent extra; setupContent loads show details only when
	 * it equals "tvseries".
	 */
	private String contentType = "";
	private String videoId = "";
	/**
	 * One MediaItem per season. Each one carries that season's episodes as Season objects, and the
	 * episode adapter is built over this list.
	 */
	private List<MediaItem> seasonList = new ArrayList<>();
	private List<MediaItem> seasonBackupList = new ArrayList<>();
	/**
	 * Backing list of relatedAdapter, so items added here show once notifyDataSetChanged is
	 * called.
	 */
	private List<MediaItem> relatedItems = new ArrayList<>();
	/**
	 * Backing list of commentsAdapter. loadComments appends to it, so callers clear it before a
	 * full reload.
	 */
	private List<AppConfig> comments = new ArrayList<>();
	/**
	 * Backing list for the subtitle dialog. The subtitle button and the controller listener hide
	 * or show the subtitle control depending on whether it is empty.
	 */
	private List<Link> subtitles = new ArrayList<>();
    private List<UserData> castMembers = new ArrayList<>();
	private String tempText = "";
	/**
	 * Accumulators that loadShowDetails appends to. resetState empties them before a refresh;
	 * otherwise a second load would append the same names again.
	 */
	private String directors = "";
	private String unusedText = "";
    private String genres = "";
	private String placeholderText = "Null";
    /**
     * Mirrors the server's favorite state for this video. The favorite buttons read it to decide
     * between the add and remove endpoints.
     */
    private boolean favorite = false;
    private String commentsUrl;
	private AudioManager audioManager = null;
	private AlertDialog dialog;
    private FirebaseAnalytics analytics;
	/**
	 * Counts taps on the fit button; it cycles 1, 2, 3 and then resets to 0.
	 */
	int tapCount  = 0;

	/**
	 * hasPermissions returns true only when both of these are granted.
	 */
	private String[] storagePermissions = {
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE
	};

	/**
	 * Builds a progressive source that reads the stream through the RTMP data source extension,
	 * which handles "rtmp" typed episodes.
	 */
	private MediaSource createRtmpSource(Uri uri){
		RtmpDataSourceFactory rtmpDataSourceFactory = new RtmpDataSourceFactory();
		@SuppressWarnings("deprecation")
		MediaSource videoSource = new ExtractorMediaSource.Factory(rtmpDataSourceFactory).createMediaSource(uri);
		return videoSource;
	}

	/**
	 * Builds an HLS source for "hls" typed episodes. The bandwidth meter is passed to the data
	 * source factory so transfers are measured.
	 */
	private MediaSource createHlsSource(Uri uri, Context context) {
		DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
		// This fixed string is passed as the application-name argument of Util.getUserAgent, so it
		// becomes the front of the final user agent header rather than the whole header.
		String userAgent = "Mozilla/5.0 (CrKey armv7l 1.4.15250) AppleWebKit/JioTV/537.36 (KAIOS, like Gecko) Chrome/74.0.3729.77 Safari/537.36";
		DefaultDataSourceFactory mediaDataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, userAgent), bandwidthMeter);
		@SuppressWarnings("deprecation")
		MediaSource videoSource = new HlsMediaSource.Factory(mediaDataSourceFactory).createMediaSource(uri);
		return videoSource;
	}

	/**
	 * Default path for any file type not matched in playStream, and for extracted YouTube URLs: a
	 * progressive extractor source over plain HTTP with the user agent "exoplayer".
	 */
	private MediaSource createHttpSource(Uri uri, Context context) {
		@SuppressWarnings("deprecation")
		MediaSource videoSource = new ExtractorMediaSource.Factory(new DefaultHttpDataSourceFactory("exoplayer")).createMediaSource(uri);
		return videoSource;
	}


	/**
	 * Switches the play area from ExoPlayer to the WebView and loads the given page into it.
	 */
	private void loadWebPage(String url) {
		// when user navigates from Exoplayer to WebView
		if (playerReady) {
			player.release();
		}

		// Hidden here because ShowWebViewClient shows the bar again when the page starts and hides
		// it when the page finishes.
		ShowsDetailsActivity.progressBar.setVisibility(View.GONE);
		webView.loadUrl(url);
		webView.setVisibility(View.VISIBLE);
		webFullscreenButton.setVisibility(View.VISIBLE);
		playerLayout.setVisibility(View.GONE);
	}

	/**
	 * Resolves a playable URL asynchronously and prepares the shared player from the callback,
	 * after playStream has already returned. If extraction yields nothing, or has no entry under
	 * itag, nothing is prepared and the player stays without a source.
	 */
	private void playYoutube(String url, Context context, int itag) {
		new YouTubeExtractor(context) {
			@Override
			public void onExtractionComplete(SparseArray<YtFile> videoInfo, VideoMeta videoMeta) {
				// videoInfo can be null when extraction fails, so both the null map and a missing
				// itag key lead to a null ytFile.
				YtFile ytFile = videoInfo != null ? videoInfo.get(itag) : null;
				if (ytFile != null) {
					String streamUrl = ytFile.getUrl();
					Log.e("YOUTUBE::", String.valueOf(streamUrl));
					try {
						// Stored in the static field so a subtitle chosen later can be merged onto
						// this same source.
						mediaSource = createHttpSource(Uri.parse(streamUrl), context);
						// Arguments are resetPosition true and resetState false, so playback
						// starts from the beginning.
						ShowsDetailsActivity.player.prepare(mediaSource, true, false);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}.extract(url, true, true);
	}

	/**
	 * Fetches the show's details and fills every section of the screen from one JSON object. With
	 * vType "tvseries" and id "42", the URL is the details base plus "&&type=tvseries&id=42".
	 */
	private void loadShowDetails(String vType, String id) {
		String typePart = "&&type=" + vType;
		String idPart = "&id=" + id;
		String url = new ApiUrls().getDetailsUrl() + typePart + idPart;

		// Volley delivers both listeners on the main thread, so views are updated directly inside
		// them.
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {

				// The loading cover is removed before parsing starts, so the screen is revealed
				// even if a later key is missing and the catch block runs.
				loadingProgressBar.setVisibility(View.GONE);
				coverLayout.setVisibility(View.GONE);
				ShowsDetailsActivity.detailsHeader.setVisibility(View.VISIBLE);
				refreshLayout.setVisibility(View.VISIBLE);
				refreshLayout.setRefreshing(false);

				try {

					JSONObject object = response;

					// getString throws JSONException when a key is absent. Control then jumps to
					// the catch toast, and only the views already set stay filled.
					title = object.getString("title");
					thumbnailUrl = object.getString("thumbnail_url");
					showName = title;

					nameText.setText(title);
					nameText2.setText(title);
					headerNameText.setText(title);
					castHeaderNameText.setText(title);
					releaseDateText.setText(object.getString("release"));
					detailsText.setText(object.getString("description"));

					Picasso.get()
							.load(object.getString("poster_url"))
							.placeholder(getResources().getDrawable(R.drawable.logo))
							.into(posterImage);
					Picasso.get()
							.load(object.getString("thumbnail_url"))
							.into(thumbnailImage);


					// Director names are joined with ", " except after the last one, so [A, B]
					// gives "A, B". They are appended to the field, which only resetState empties.
					JSONArray directorArray = object.getJSONArray("director");
					for (int j = 0; j < directorArray.length(); j++) {
						JSONObject jsonObject = directorArray.getJSONObject(j);

						if(j == directorArray.length()-1){
							directors = directors + jsonObject.getString("name");
						} else {
							directors = directors + jsonObject.getString("name") + ", ";
						}
					}
					directorText.setText(directors);


					// Each cast entry becomes a UserData in castMembers, the list castAdapter was
					// built over; a single notify after the loop redraws it.
					JSONArray castArray = object.getJSONArray("cast");
					for (int j = 0; j < castArray.length(); j++) {
						JSONObject jsonObject = castArray.getJSONObject(j);

						UserData castMember = new UserData();
						castMember.setStarId(jsonObject.getString("star_id"));
						castMember.setName(jsonObject.getString("name"));
						castMember.setUrl(jsonObject.getString("url"));
						castMember.setImageUrl(jsonObject.getString("image_url"));
						castMembers.add(castMember);
					}
					castAdapter.notifyDataSetChanged();



					//display genre list on main page
					JSONArray genreArray = object.getJSONArray("genre");
					// Genres are joined with two spaces except after the last one, so [Drama,
					// Crime] gives "Drama  Crime".
					for (int g = 0; g < genreArray.length(); g++) {
						JSONObject jsonObject = genreArray.getJSONObject(g);

						if (g == genreArray.length()-1) {
							genres = genres + jsonObject.getString("name");
						} else {
							genres= genres + jsonObject.getString("name") + "  ";
						}
					}

					// An empty genre string hides only the first genre label; the second label
					// keeps its text from the layout.
					if (genres.isEmpty()) {
						genreText.setVisibility(View.GONE);
					} else {
						genreText.setText(genres);
						genreText2.setText(genres);
					}



					//display related tv series
					relatedTitleText.setText(getResources().getString(R.string.related_content));
					// Every related entry is tagged "tvseries", so opening one from the related
					// list launches the same kind of detail screen.
					JSONArray relArray = object.getJSONArray("related_tvseries");
					for (int j = 0; j < relArray.length(); j++) {
						JSONObject jsonObject = relArray.getJSONObject(j);
						MediaItem mediaItem = new MediaItem();
						mediaItem.setTitle(jsonObject.getString("title"));
						mediaItem.setThumbnail(jsonObject.getString("thumbnail_url"));
						mediaItem.setId(jsonObject.getString("videos_id"));
						mediaItem.setType("tvseries");
						relatedItems.add(mediaItem);
					}

					// The heading is hidden when the response lists no related series.
					if (relatedItems.size() == 0) {
						relatedTitleText.setVisibility(View.GONE);
					}

					relatedAdapter.notifyDataSetChanged();



					//display the season list for selected TV series
					JSONArray seasonListArray = object.getJSONArray("season");
					// Each season object becomes one MediaItem whose seasons list holds its
					// episodes. Each episode's Season records the season name, stream URL, file
					// type and image, so playEpisode can route it later.
					for (int j = 0; j < seasonListArray.length(); j++) {
						JSONObject jsonObject = seasonListArray.getJSONObject(j);
						MediaItem mediaItem = new MediaItem();
						mediaItem.setShowTitle(object.getString("title"));
						String seasonName = jsonObject.getString("seasons_name");
						mediaItem.setTitle(jsonObject.getString("seasons_name"));
						Log.e("Season Name 1::", jsonObject.getString("seasons_name"));

						//episodes list
						JSONArray episodeListArray = jsonObject.getJSONArray("episodes");
						// A new list per season keeps seasons from sharing episode lists, because
						// the MediaItem keeps the reference.
						List<Season> episodeList = new ArrayList<>();
						episodeList.clear();

						for (int i = 0; i < episodeListArray.length(); i++) {
							JSONObject episodeObject = episodeListArray.getJSONObject(i);
							Season season = new Season();
							season.setSeasonName(seasonName);
							season.setEpisodeName(episodeObject.getString("episodes_name"));
							season.setStreamUrl(episodeObject.getString("file_url"));
							season.setFileType(episodeObject.getString("file_type"));
							season.setImageUrl(episodeObject.getString("image_url"));
							episodeList.add(season);
						}
						mediaItem.setSeasons(episodeList);


						seasonList.add(mediaItem);
						// The adapter is rebuilt and reattached on every season iteration,
						// replacing the one from setupContent. After the loop it shows the
						// complete seasonList.
						episodesAdapter = new SeasonAdapter(ShowsDetailsActivity.this, seasonList);
						episodesList.setAdapter(episodesAdapter);
						episodesAdapter.notifyDataSetChanged();
					}

				} catch (Exception e) {
					new ToastHelper(ShowsDetailsActivity.this).showError(getString(R.string.error_toast));
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				refreshLayout.setRefreshing(false);
			}
		});

		new RequestHelper(this).addToRequestQueue(request);
	}

	/**
	 * Calls the add-favorite endpoint. A "success" status sets favorite to true and switches both
	 * buttons to the filled icon; any other status shows the server's message and leaves the state
	 * unchanged.
	 */
	private void addToFavorites(String url) {
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {

					if (response.getString("status").equals("success")) {

						ToastHelper toastHelper = new ToastHelper(ShowsDetailsActivity.this);
						toastHelper.showInfo(response.getString("message"));
						favorite = true;
						favButton.setBackgroundResource(R.drawable.outline_favorite_24);
						favButton2.setBackgroundResource(R.drawable.outline_favorite_24);


					} else {
						new ToastHelper(ShowsDetailsActivity.this).showError(response.getString("message"));
					}

				} catch (Exception e) {
					new ToastHelper(ShowsDetailsActivity.this).showError(getString(R.string.error_toast));
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				new ToastHelper(ShowsDetailsActivity.this).showError(getString(R.string.error_toast));

			}
		});

		new RequestHelper(this).addToRequestQueue(request);
	}

    /**
     * Reads the favorite state from the server. A "success" status means the video is already a
     * favorite. Both buttons are made visible on either outcome, with the matching icon; a network
     * error leaves them as onCreate set them.
     */
    private void checkFavoriteStatus(String url) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {

                    if (response.getString("status").equals("success")) {

                        favorite = true;
						favButton.setBackgroundResource(R.drawable.outline_favorite_24);
						favButton.setVisibility(View.VISIBLE);
						favButton2.setBackgroundResource(R.drawable.outline_favorite_24);
						favButton2.setVisibility(View.VISIBLE);


                    } else {
                        favorite = false;
						favButton.setBackgroundResource(R.drawable.outline_favorite_border_24);
						favButton.setVisibility(View.VISIBLE);
						favButton2.setBackgroundResource(R.drawable.outline_favorite_border_24);
						favButton2.setVisibility(View.VISIBLE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
			}
        });

        new RequestHelper(this).addToRequestQueue(request);
    }

    /**
     * Calls the remove-favorite endpoint. On success the state and icons become "not favorite";
     * any other status restores the filled icon and keeps favorite true, so the UI matches the
     * unchanged server state.
     */
    private void removeFromFavorites(String url) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {

                    if (response.getString("status").equals("success")) {

                        favorite = false;
						new ToastHelper(ShowsDetailsActivity.this).showInfo(response.getString("message"));
						favButton.setBackgroundResource(R.drawable.outline_favorite_border_24);
						favButton2.setBackgroundResource(R.drawable.outline_favorite_border_24);

                    } else {
                        favorite = true;
						new ToastHelper(ShowsDetailsActivity.this).showError(response.getString("message"));
						favButton.setBackgroundResource(R.drawable.outline_favorite_24);
						favButton2.setBackgroundResource(R.drawable.outline_favorite_24);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    new ToastHelper(ShowsDetailsActivity.this).showError(getString(R.string.error_toast));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
				new ToastHelper(ShowsDetailsActivity.this).showError(getString(R.string.fetch_error));
            }
        });

        new RequestHelper(this).addToRequestQueue(request);
    }

	////comments system functions////////
    private void postComment(String url) {

		@SuppressWarnings("deprecation") JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {

				try {

					if (response.getString("status").equals("success")) {

						// The views and the list are cleared before the reload because
						// loadComments only appends; skipping this would show every earlier
						// comment twice.
						commentsListView.removeAllViews();
						comments.clear();
						loadComments(commentsUrl);
						commentEditText.setText("");

					} else {
						new ToastHelper(ShowsDetailsActivity.this)
								.showError(response.getString("message"));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				new ToastHelper(ShowsDetailsActivity.this)
						.showError("can't comment now ! try later");
			}
		});

		RequestHelper.getInstance(this).addToRequestQueue(request);
	}

	/**
	 * Appends each comment from the JSON array to comments and notifies the adapter after each
	 * item. A malformed entry is skipped, and the entries around it are still added. Network
	 * errors are ignored, so the list just stays as it was.
	 */
	private void loadComments(String url) {
		JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
			@Override
			public void onResponse(JSONArray response) {

				for (int i = 0; i < response.length(); i++) {
					try {

						JSONObject jsonObject = response.getJSONObject(i);

						AppConfig comment = new AppConfig();
						comment.setUserName(jsonObject.getString("user_name"));
						comment.setUserImageUrl(jsonObject.getString("user_img_url"));
						comment.setComment(jsonObject.getString("comments"));
						comment.setCommentId(jsonObject.getString("comments_id"));
						comments.add(comment);
						commentsAdapter.notifyDataSetChanged();

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});

		RequestHelper.getInstance(this).addToRequestQueue(request);
	}

	/**
	 * Returns false both when no network is active and when the active one is not connected.
	 * onCreate uses it only to show a warning.
	 */
	private boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		assert cm != null;
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null && ni.isConnected();
	}

	/**
	 * Sets sticky immersive mode on KitKat and above, hiding the status and navigation bars; a
	 * swipe brings them back briefly. On older versions nothing changes.
	 */
	private void enableImmersiveMode() {
		View decorView = getWindow().getDecorView();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			//for new api versions.
			@SuppressLint("InlinedApi") int uiOptions =
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
							View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
							View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
							View.SYSTEM_UI_FLAG_FULLSCREEN | // hide status bar
							View.SYSTEM_UI_FLAG_LOW_PROFILE |
							View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			decorView.setSystemUiVisibility(uiOptions);
		}
	}

	/**
	 * Replaces all system UI flags with LAYOUT_STABLE alone, which clears every immersive and hide
	 * flag that enableImmersiveMode set.
	 */
	private void showSystemUi() {
		View decorView = getWindow().getDecorView();
		int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
		decorView.setSystemUiVisibility(uiOptions);
	}

	/**
	 * Runs before the favorite, external-player and download actions, and once at the end of
	 * onCreate.
	 */
	private void loadAds() {
		AdHelper.loadAd(this);
		BannerAdHelper.loadBanner(this, adContainer);
	}

	/**
	 * Builds the related adapter on every call. Only "tvseries" clears the lists and fetches the
	 * details. The favorite state is checked only when the "user" preferences mark a logged-in
	 * status.
	 */
	private void setupContent() {
		relatedAdapter = new ShowCardAdapter(this, relatedItems);
		relatedList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		relatedList.setHasFixedSize(true);
		relatedList.setAdapter(relatedAdapter);

		if (contentType.equals("tvseries")) {
			// The lists are emptied first because loadShowDetails appends to them, and a
			// pull-to-refresh runs this method again.
			relatedList.removeAllViews();
			relatedItems.clear();

			serverList.removeAllViews();
			seasonList.clear();
			seasonBackupList.clear();

			episodesAdapter = new SeasonAdapter(this, seasonList);
			episodesList.setLayoutManager(new LinearLayoutManager(this));
			episodesList.setHasFixedSize(true);
			// This layout manager replaces the one set two lines above. With reverse layout,
			// adapter position 0, the first season, is drawn at the bottom of the list.
			LinearLayoutManager layoutManager= new LinearLayoutManager(this);
			layoutManager.setReverseLayout(true);
			layoutManager.setStackFromEnd(true);
			episodesList.setLayoutManager(layoutManager);
			episodesList.setAdapter(episodesAdapter);


			castAdapter = new CastCrewAdapter(this, castMembers);
			castList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
			castList.setHasFixedSize(true);
			castList.setAdapter(castAdapter);

			// The request is asynchronous, so the lines after this run before any details arrive.
			loadShowDetails(contentType, videoId);

			if (subtitles.size() == 0) {
				subtitleButton.setVisibility(View.GONE);
			}
		}

        SharedPreferences sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        // Built from the stored user id, which falls back to "0". With id "7" and videoId "42",
        // the URL ends in "&&user_id=7&&videos_id=42".
        String url = new ApiUrls().getFavoriteStatusUrl() + "&&user_id=" + sharedPreferences.getString("id", "0") + "&&videos_id=" + videoId;

        if (sharedPreferences.getBoolean("status", false)) {
            checkFavoriteStatus(url);
        }
    }

    /**
     * Returns false only when a storage permission is missing, so the caller can ask for it. When
     * permissions are granted it returns true even if no URL was found and no download started.
     * For "movie" the URL comes from the first seasonList item; for anything else it is
     * currentUrl.
     */
    private boolean startNativeDownload() {
		if (hasPermissions(storagePermissions)) {
			String url= null;
			if (contentType.equals("movie")) {
				if (seasonList.get(0).getUrl() != null) {
					url = seasonList.get(0).getUrl();
				}
			} else {
				url = currentUrl;
			}

			if (url != null) {
				DownloadHelper.getInstance().startDownload(this, contentType, url, seasonList, currentEpisode);
			}

			return true;
		}

		return  false;
	}

    /**
     * Request code 1 is the value onRequestPermissionsResult logs as granted.
     */
    private void requestStoragePermissions() {
		ActivityCompat.requestPermissions(this, storagePermissions, 1);
	}

	/**
	 * asks the user to allow storage access for downloads
	 */
	private void showStoragePermissionDialog() {
		// The dialog cannot be cancelled, so the user must press one of its two buttons: agreeing
		// requests the permissions again, and disagreeing shows a toast.
		new AlertDialog.Builder(this, R.style.AlertDialogStyle)
				.setTitle(getResources().getString(R.string.storage_perm_title))
				.setCancelable(false)
				.setMessage(getResources().getString(R.string.str_permission_msg))
				.setPositiveButton(getResources().getString(R.string.agree_btn_txt), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						onPermissionAgreed(true);
					}
				})
				.setNegativeButton(getResources().getString(R.string.disagree_btn_txt), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						onPermissionDenied(false);
					}
				})
				.show();

	}


	/**
	 * Empties the accumulators that loadShowDetails appends to; the refresh listener calls it just
	 * before setupContent.
	 */
	void resetState () {
		unusedText = "";
		directors = "";
		genres = "";
		castMembers.clear();
	}

	/**
	 * Replaces the receiver's queue with this single item: it autoplays, preloads 20 seconds
	 * before its turn, starts at index 0 and does not repeat. Returns silently when no session is
	 * connected or it has no remote client.
	 */
	public void queueCastMedia(Context context, View view, MediaInfo mediaInfo) {
		CastSession castSession = CastContext.getSharedInstance(context).getSessionManager()
				.getCurrentCastSession();
		if (castSession == null || !castSession.isConnected()) {
			Log.w(TAG, "showQueuePopup(): not connected to a cast device");
			return;
		}
		RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();
		if (remoteMediaClient == null) {
			Log.w(TAG, "showQueuePopup(): null RemoteMediaClient");
			return;
		}
		MediaQueueItem queueItem = new MediaQueueItem.Builder(mediaInfo)
				.setAutoplay(true)
				.setPreloadTime(20)
				.build();
		remoteMediaClient.queueLoad(
				new MediaQueueItem[]{queueItem},
				0,
				MediaStatus.REPEAT_MODE_REPEAT_OFF, null);
	}

	/**
	 * Stores the dialog in the field so SubtitleAdapter can close it once a subtitle row is
	 * tapped.
	 */
	public void showSubtitleDialog(Context context, List<Link> subtitleList) {

		ViewGroup viewGroup = findViewById(android.R.id.content);
		View dialogView = LayoutInflater.from(this)
				.inflate(R.layout.custom_dialog_subtitle, viewGroup, false);
		ImageView cancel = dialogView.findViewById(R.id.cancel);
		RecyclerView recyclerView = dialogView.findViewById(R.id.recyclerView);
		SubtitleAdapter subtitleAdapter = new SubtitleAdapter(context, subtitleList);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setAdapter(subtitleAdapter);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(dialogView);
		dialog = builder.create();
		dialog.show();

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}


	/**
	 * Keeps the shared progress bar in step with page loads and keeps every link inside the
	 * WebView.
	 */
	public class ShowWebViewClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			ShowsDetailsActivity.progressBar.setVisibility(View.GONE);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			ShowsDetailsActivity.progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			// The bar is hidden on any load error, including a sub-resource error, so a failed
			// page does not leave the spinner running.
			super.onReceivedError(view, request, error);
			ShowsDetailsActivity.progressBar.setVisibility(View.GONE);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView webView, String url) {
			// Loading the URL here and returning true keeps navigation inside the WebView instead
			// of handing it to another app.
			webView.loadUrl(url);
			return true;
		}

	}



	/**
	 * Merges a WebVTT text track labelled "en" with the given source and re-prepares the player
	 * with the merged source. A null link shows a toast and leaves playback untouched.
	 */
	public void addSubtitleTrack(MediaSource mediaSource, String link, Context context) {
		if (link != null) {
			Uri subtitleUri = Uri.parse(link);
			Format subtitleFormat = Format.createTextSampleFormat(null, MimeTypes.TEXT_VTT, Format.NO_VALUE, "en");
			@SuppressWarnings("deprecation")
			DefaultDataSourceFactory defaultDataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, getResources().getString(R.string.app_name)), new DefaultBandwidthMeter());
			@SuppressWarnings("deprecation")
			MediaSource subtitleSource = new SingleSampleMediaSource
					.Factory(defaultDataSourceFactory)
					.createMediaSource(subtitleUri, subtitleFormat, C.TIME_UNSET);

			// MergingMediaSource plays its sources side by side on one timeline, so the subtitle
			// track is rendered alongside the video.
			MediaSource[] mediaSources = new MediaSource[2];
			mediaSources[0] = mediaSource;
			mediaSources[1] = subtitleSource;

			MediaSource mediaSourceWithSubtitle = new MergingMediaSource(mediaSources);
			// Both flags are false, so the player keeps its current position and state.
			player.prepare(mediaSourceWithSubtitle, false, false);
		} else {
			Toast.makeText(context, "there is no subtitle", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Records the episode, replaces the header with the play area and sends the stream either to
	 * the WebView or to ExoPlayer based on its file type.
	 */
	public void playEpisode(Season season, Context context) {
		currentEpisode = season;
		String typeString = season.getFileType();
		Log.e("vTYpe :: ", typeString);
		header.setVisibility(View.GONE);
		placeHolderLayout.setVisibility(View.VISIBLE);
		titleInfoLayout.setVisibility(View.VISIBLE);
		playLayout.setVisibility(View.VISIBLE);

		// These three types are loaded as web pages; every other type, including unknown ones,
		// goes to playStream.
		if (typeString.equals("embed") || typeString.equals("vimeo") || typeString.equals("gdrive")) {
			exoPlayback = false;
			loadWebPage(season.getStreamUrl());
		} else {
			exoPlayback = true;
			playStream(season.getStreamUrl(), context, typeString);
		}
	}

	/**
	 * Releases any previous player before creating a new one, so only one ExoPlayer instance holds
	 * the decoder. "hls", "rtmp" and the fallback build their source right away. The two YouTube
	 * types leave mediaSource null, so the prepare below is skipped and the extraction callback
	 * prepares the player later.
	 */
	public void playStream(String url, Context context, String type) {
		progressBar.setVisibility(View.VISIBLE);

		if (player != null) {
			player.release();
		}

		webFullscreenButton.setVisibility(View.GONE);
		webView.setVisibility(View.GONE);
		playerLayout.setVisibility(View.VISIBLE);
		DefaultBandwidthMeter defaultBandwidthMeter = new DefaultBandwidthMeter();
		AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(defaultBandwidthMeter);
		// A new instance on every call, with adaptive track selection driven by the bandwidth
		// meter.
		player = ExoPlayerFactory.newSimpleInstance(context, new DefaultTrackSelector(videoTrackSelectionFactory));
		player.setPlayWhenReady(true);

		playerView.setPlayer(player);

		currentUrl = url;
		Uri uri = Uri.parse(url);
		// Reset so a YouTube episode never prepares the previous episode's source while extraction
		// is still running.
		mediaSource = null;

		if (type.equals("hls")) {
			mediaSource = createHlsSource(uri, context);
		} else if (type.equals("youtube")) {
			Log.e("youtube url  :: ", url);
			// The "youtube" type asks the extractor for key 18 and hides the download button at
			// once.
			playYoutube(url, context, 18);
			downloadButton.setVisibility(View.GONE);
		} else if (type.equals("youtube-live")) {
			Log.e("youtube url  :: ", url);
			// The "youtube-live" type asks for key 133 and leaves the download button as it is.
			playYoutube(url, context, 133);
		} else if (type.equals("rtmp")) {
			mediaSource = createRtmpSource(uri);
		} else {
			mediaSource = createHttpSource(uri, context);
		}

		if (mediaSource != null) {
			player.prepare(mediaSource, true, false);
		}
		// Maps player state to playerReady and the progress bar. READY while playing sets
		// playerReady true and hides the bar; READY while paused hides the bar but leaves
		// playerReady false; BUFFERING shows the bar. onPause and onStop pause only when
		// playerReady is true.
		player.addListener(new Player.DefaultEventListener() {
			@Override
			public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

				if (playWhenReady && playbackState == Player.STATE_READY) {
					playerReady = true;
					ShowsDetailsActivity.progressBar.setVisibility(View.GONE);
				} else if (playbackState == Player.STATE_READY) {
					ShowsDetailsActivity.progressBar.setVisibility(View.GONE);
					playerReady = false;
				} else if (playbackState == Player.STATE_BUFFERING) {
					playerReady = false;
					ShowsDetailsActivity.progressBar.setVisibility(View.VISIBLE);
				} else {
					playerReady = false;
				}

				Log.e("STATE PLAYER:::", String.valueOf(playerReady));
			}
		});
	}

	/**
	 * Stores what casting will load. onCastSessionAvailable returns early while mediaUrl is still
	 * null.
	 */
	public void setMediaInfo(String url, String seasonName, String episodeName) {
	    this.mediaUrl = url;
	    this.mediaSeasonName = seasonName;
	    this.mediaEpisodeName = episodeName;
    }

	/**
	 * The agree button calls this with true, which starts the system permission request.
	 */
	public void onPermissionAgreed(boolean isAgreed) {
		if (isAgreed) {
			requestStoragePermissions();
		}
	}

	/**
	 * Returns true only if every listed permission is granted, and returns at the first missing
	 * one. An empty array therefore returns true.
	 */
	public boolean hasPermissions(String[] permissions) {
		for (String permission : permissions) {
			boolean hasPermission = ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
			if (!hasPermission) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Loading about:blank replaces the page, which stops any media playing inside it.
	 */
	public void clearWebView() {
		// to stop playback from webView
		webView.loadUrl("about:blank");
		webView.destroyDrawingCache();
	}

	public void onPermissionDenied(boolean isAgreed) {
		if (!isAgreed) {
			new ToastHelper(ShowsDetailsActivity.this).showError("Please give storage permission to download file");
		}
	}

	/**
	 * Can be called more than once, because the player field is set to null after release and
	 * checked before the next one.
	 */
	public void releasePlayer() {
		if (webView != null) {
			clearWebView();
		}

		if (player != null) {
			player.stop();
			player.release();
			player = null;
			System.out.println("releasePlayer");
		}
	}

	/**
	 * Restores the local controller, hides the cast views and releases the CastPlayer when one
	 * exists. The back button, the cast back button and onDestroy call it.
	 */
	public void stopCastPlayer() {
		castControlView.setVisibility(View.GONE);
		chromeCastText.setVisibility(View.GONE);
		playerView.setUseController(true);

		if (castPlayer != null) {
			castPlayer.setPlayWhenReady(false);
			castSessionActive = false;
			castPlayer.setSessionAvailabilityListener(null);
			castPlayer.release();
		}
	}

    public boolean getCastSessionActive(){
	    return castSessionActive;
    }

	/**
	 * Builds the same buffered, unknown-type media description that onCastSessionAvailable builds
	 * inline. It expects title and thumbnailUrl to be set from the details response.
	 */
	public MediaInfo getMediaInfo() {
		MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
		movieMetadata.putString(MediaMetadata.KEY_TITLE, title);
		movieMetadata.addImage(new WebImage(Uri.parse(thumbnailUrl)));

		return new MediaInfo.Builder(mediaUrl)
				.setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
				.setContentType(MimeTypes.VIDEO_UNKNOWN)
				.setMetadata(movieMetadata)
				.build();
	}


	/**
	 * Handles three cases in order. While casting, it restores the portrait layout and then stops
	 * the cast player. In fullscreen, it leaves fullscreen and returns without finishing.
	 * Otherwise it finishes the activity, releases the player and stops the cast player.
	 */
	@Override
	public void onBackPressed() {

		if(castSessionActive){
			castSessionActive = false;
			fullscreenButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_full));
			webFullscreenButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_full));
			volumeLayout.setVisibility(View.GONE);
			brightnessLayout.setVisibility(View.GONE);
			refreshLayout.setVisibility(View.VISIBLE);
			showSystemUi();
			bottomParentLayout.setVisibility(View.VISIBLE);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			// Restores originalHeight, the height captured in onCreate, so the play area shrinks
			// back to its embedded size.
			playLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, originalHeight));
		}else {
			if (fullscreenActive) {
				fullscreenActive = false;
				fullscreenButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_full));
				webFullscreenButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_full));
				volumeLayout.setVisibility(View.GONE);
				brightnessLayout.setVisibility(View.GONE);
				refreshLayout.setVisibility(View.VISIBLE);
				showSystemUi();
				bottomParentLayout.setVisibility(View.VISIBLE);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				playLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, originalHeight));
				return;
			}
			super.onBackPressed();
			releasePlayer();
		}
		stopCastPlayer();
	}


    @Override
    public void onCastSessionAvailable() {
        // Set before the mediaUrl check, so the session counts as active even when there is
        // nothing to load yet.
        castSessionActive = true;
        if (mediaUrl == null) {
            // no episode chosen yet: the one tapped next is queued on the receiver
            return;
        }

		if(!fullscreenActive){
			enableImmersiveMode();
		}


        MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        movieMetadata.putString(MediaMetadata.KEY_TITLE, title);
        movieMetadata.addImage(new WebImage(Uri.parse(thumbnailUrl)));

        MediaInfo castMedia = new MediaInfo.Builder(mediaUrl)
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType(MimeTypes.VIDEO_UNKNOWN)
                .setMetadata(movieMetadata)
                .build();

		Picasso.get()
				.load(thumbnailUrl)
				.into(castThumbImage);


		enableImmersiveMode();

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// The play area fills the parent while casting, and castThumbImage shows the thumbnail
		// behind the cast controls.
		playLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// A one-item queue. loadItems starts at index 0 and 3000 ms in, with repeat off.
		MediaQueueItem[] mediaQueueItem = { new MediaQueueItem.Builder(castMedia).build() };

        castPlayer.loadItems(mediaQueueItem, 0, 3000, Player.REPEAT_MODE_OFF);
        castControlView.setVisibility(View.VISIBLE);
        castControlView.setPlayer(castPlayer);

        // Whenever the cast controller hides itself, this shows it again together with the cast
        // label, so it stays visible for the whole session.
        castControlView.setVisibilityListener(new PlaybackControlView.VisibilityListener() {
            @Override
            public void onVisibilityChange(int visibility) {
                if (visibility == View.GONE) {
                    castControlView.setVisibility(View.VISIBLE);
                    chromeCastText.setVisibility(View.VISIBLE);
                }
            }
        });
        // Turns off the local player's controller so its controls do not overlap the cast
        // controls.
        playerView.setUseController(false);
    }

    @Override
    public void onCastSessionUnavailable() {
        castSessionActive = false;
        playerView.setUseController(true);
        castControlView.setVisibility(View.GONE);
        chromeCastText.setVisibility(View.GONE);

    }



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_series_details);

		analytics = FirebaseAnalytics.getInstance(this);
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "id");
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "shows_details_activity");
		bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "activity");
		analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

		SharedPreferences bvPrefs = getSharedPreferences("bvcontrols", MODE_PRIVATE);
		// Defaults to false, so gesture sliders are off unless the preference was saved as true.
		gestureControlsEnabled = bvPrefs.getBoolean("controls", false);

		volumeLayout = findViewById(R.id.volume_view);
		brightnessLayout = findViewById(R.id.brightness_view);

		volumeSeekBar = findViewById(R.id.volume_Seekbar);
		volumeSeekBar.setOnSeekBarChangeListener(this);
		volumeCountText = findViewById(R.id.volume_count);
		volumeLayout.setVisibility(View.GONE);

		brightnessSeekBar = findViewById(R.id.brightness_Seekbar);
		brightnessCountText = findViewById(R.id.brightness_count);
		brightnessLayout.setVisibility(View.GONE);

		if (gestureControlsEnabled) {
			// audioManager is assigned only in this branch. The touch handler reads it only when
			// gestureControlsEnabled is set, and the volume slider is shown only when
			// gestureControlsEnabled is set.
			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			assert audioManager != null;
			savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			volumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
			volumeSeekBar.setProgress(savedVolume);
			// The label shows the raw stream volume step followed by "%", so step 7 of a 15-step
			// maximum reads "7%".
			volumeCountText.setText(savedVolume+"%");
			BrightnessHelper brightnessHelper = new BrightnessHelper();
			brightnessSeekBar.setProgress(brightnessHelper.getBrightness(this));
			brightnessSeekBar.setOnSeekBarChangeListener(this);
			brightnessCountText.setText(brightnessHelper.getBrightness(this)+"%");
		} else {
			brightnessLayout.setVisibility(View.GONE);
			volumeLayout.setVisibility(View.GONE);
		}


		adContainer = findViewById(R.id.adView);

		bottomLayout = findViewById(R.id.llbottom);
		detailsText = findViewById(R.id.tv_details);
		releaseDateText = findViewById(R.id.tv_release_date);
		nameText = findViewById(R.id.text_name);
		directorText = findViewById(R.id.tv_director);
		genreText = findViewById(R.id.tv_genre);
		refreshLayout = findViewById(R.id.swipe_layout);
		favButton = findViewById(R.id.add_fav);
		webView = findViewById(R.id.webView);
		progressBar = findViewById(R.id.MprogressBar);
		bottomParentLayout = findViewById(R.id.llbottomparent);
		playLayout = findViewById(R.id.play);
		relatedList = findViewById(R.id.rv_related);
		relatedTitleText = findViewById(R.id.tv_related);
		commentButton = findViewById(R.id.btn_comment);
		commentEditText = findViewById(R.id.et_comment);
		commentsListView = findViewById(R.id.recyclerView_comment);
		commentsLayout = findViewById(R.id.llcomments);
		playerView = findViewById(R.id.video_view);
		subtitleView = findViewById(R.id.subtitle);
		playerLayout = findViewById(R.id.player_layout);
		serverList = findViewById(R.id.rv_server_list);
		subtitleButton = findViewById(R.id.img_subtitle);
		mediaRouteButton = findViewById(R.id.media_route_button);
		mediaRouteButton2 = findViewById(R.id.media_route_button2);
		chromeCastText = findViewById(R.id.chrome_cast_tv);
		castControlView = findViewById(R.id.cast_control_view);
		castList = findViewById(R.id.cast_rv);
		loadingProgressBar = findViewById(R.id.LlprogressBar);
		externalButton = findViewById(R.id.img_external);
		downloadButton = findViewById(R.id.img_download);
		fitButton = findViewById(R.id.fit);
		headerNameText = findViewById(R.id.text_name_header);
		playerHeader = findViewById(R.id.playerHeader);
		posterImage = findViewById(R.id.poster_img);
		thumbnailImage = findViewById(R.id.thumbnail_img);
		detailsHeader = findViewById(R.id.detailsHeader);
		header = findViewById(R.id.header);
		playerBackButton = findViewById(R.id.img_player_back);
		coverLayout = findViewById(R.id.cover);


		castHeaderNameText = findViewById(R.id.cast_text_name_header);
        castThumbImage = findViewById(R.id.castThumb);
		episodesList = findViewById(R.id.episodes_list);
		webFullscreenButton = findViewById(R.id.img_full_sc_web);
		fullscreenButton = findViewById(R.id.img_full_scr);

		placeHolderLayout = findViewById(R.id.placeHolder);
		titleInfoLayout = findViewById(R.id.titleInfoTwo);
		backInfoButton = findViewById(R.id.img_back_info);
		nameText2 = findViewById(R.id.text_name2);
		genreText2 = findViewById(R.id.tv_genre2);
		favButton2 = findViewById(R.id.add_fav2);

		castPlayerBackButton = findViewById(R.id.img_cast_player_back);
		reportButton = findViewById(R.id.report_btn);


        CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), mediaRouteButton);
        // The CastPlayer must exist before onStart, which adds a state listener to it, and before
        // setSessionAvailabilityListener registers this activity for session callbacks.
        castContext = CastContext.getSharedInstance(this);
        castPlayer = new CastPlayer(castContext);
        castPlayer.setSessionAvailabilityListener(this);

		CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), mediaRouteButton2);

        // The first route button is shown only when the cast framework reports at least one
        // available device.
        if (castContext.getCastState() != CastState.NO_DEVICES_AVAILABLE) {
            mediaRouteButton.setVisibility(View.VISIBLE);
        }


		// Captured before any fullscreen toggle changes the layout params, so every exit from
		// fullscreen can restore the embedded height.
		originalHeight = playLayout.getLayoutParams().height;
		loadingProgressBar.setVisibility(View.VISIBLE);
		// The loading bar shows 50 of 100 as a fixed value until the details response hides it.
		loadingProgressBar.setMax(100);
		loadingProgressBar.setProgress(50);

		WebSettings webSettings = webView.getSettings();
		webView.setWebViewClient(new ShowWebViewClient());
		webView.setWebChromeClient(new WebChromeClient());
		webView.setFocusableInTouchMode(false);
		webView.setFocusable(false);
		webView.setBackgroundColor(Color.TRANSPARENT);
		webSettings.setDefaultTextEncodingName("UTF-8");
		// Embedded players need JavaScript, pop-up windows and DOM storage. Disabling the
		// user-gesture requirement lets their media start without a tap inside the page.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setSupportMultipleWindows(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
		webSettings.setMediaPlaybackRequiresUserGesture(false);

		// Lollipop and later also allow mixed HTTP and HTTPS content and use a hardware layer.
		// Versions below KitKat use a software layer, and KitKat itself uses hardware.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
			webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

		} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		} else {
			webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		}



		backInfoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		castPlayerBackButton.setOnClickListener(new View.OnClickListener() {
			// Restores the portrait, non-fullscreen layout before stopping the cast player, the
			// same steps the back key takes while casting.
			@Override
			public void onClick(View view) {
				castSessionActive = false;
				fullscreenButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_full));
				webFullscreenButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_full));
				volumeLayout.setVisibility(View.GONE);
				brightnessLayout.setVisibility(View.GONE);
				refreshLayout.setVisibility(View.VISIBLE);
				showSystemUi();
				bottomParentLayout.setVisibility(View.VISIBLE);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				playLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, originalHeight));
				stopCastPlayer();
			}
		});


		playerBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// In fullscreen this button only leaves fullscreen; otherwise it releases both
				// players and closes the screen.
				if (fullscreenActive) {
					fullscreenActive = false;
					fullscreenButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_full));
					webFullscreenButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_full));
					volumeLayout.setVisibility(View.GONE);
					brightnessLayout.setVisibility(View.GONE);
					refreshLayout.setVisibility(View.VISIBLE);
					showSystemUi();
					bottomParentLayout.setVisibility(View.VISIBLE);
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
					playLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, originalHeight));

				}else {
					releasePlayer();
					stopCastPlayer();
					finish();
				}

			}
		});

		externalButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				loadAds();

				Intent intent = new Intent(Intent.ACTION_VIEW);
				String url = null;
				if (contentType.equals("movie")) {
					if (seasonList.get(0).getUrl() != null) {
						url = currentUrl;
					}
				} else {
					url = currentUrl;
				}

				if (url != null) {
					intent.setDataAndType(Uri.parse(url), "video/*");
					startActivity(Intent.createChooser(intent, "Open In"));
				}

			}
		});

		downloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				loadAds();

				AlertDialog.Builder builder = new AlertDialog.Builder(ShowsDetailsActivity.this,  R.style.AlertDialogStyle);
				builder.setTitle("Choose Method");
				String[] methods = {
						"Native Downloader (Beta)",
						"External Downloader"
				};

				// Playback is paused while the method chooser is open and resumes as soon as
				// either option is picked.
				player.setPlayWhenReady(false);
				builder.setItems(methods, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						player.setPlayWhenReady(true);
						switch (which) {
							case 0:
								// A false result means a storage permission is missing, so the
								// explanation dialog is shown instead of downloading.
								if (!startNativeDownload()) {
									showStoragePermissionDialog();
								}
								break;

							case 1:
								Intent intent = new Intent(Intent.ACTION_VIEW);
								String url = null;
								if (contentType.equals("movie")) {
									if (seasonList.get(0).getUrl() != null) {
										url = currentUrl;
									}
								} else {
									url = currentUrl;
								}

								if (url != null) {
									intent.setDataAndType(Uri.parse(url), "video/*");
									startActivity(Intent.createChooser(intent, "Open In"));
								}
								new ToastHelper(ShowsDetailsActivity.this).showInfo("Pick your desired downloader app");
								break;
							default:
								break;
						}
					}
				});

				AlertDialog dialog = builder.create();
				dialog.show();
			}
		});


		contentType = getIntent().getStringExtra("vType");
		videoId = getIntent().getStringExtra("id");
        // The launching intent can mark a cast session as already active.
        castSessionActive = getIntent().getBooleanExtra("castSession", false);

		final SharedPreferences prefs = getSharedPreferences("user", Context.MODE_PRIVATE);

		// Both favorite buttons are shown only to a logged-in user, as flagged by "status" in the
		// "user" preferences.
		if (prefs.getBoolean("status", false)) {

            favButton.setVisibility(View.VISIBLE);
			favButton2.setVisibility(View.VISIBLE);
        } else {
            favButton.setVisibility(View.GONE);
			favButton2.setVisibility(View.GONE);
        }


		commentsAdapter = new CommentAdapter(this, comments);
		commentsListView.setLayoutManager(new LinearLayoutManager(this));
		commentsListView.setHasFixedSize(true);
		commentsListView.setNestedScrollingEnabled(false);
		commentsListView.setAdapter(commentsAdapter);
		// For videoId "42", this is the comments base URL followed by "&&id=42".
		commentsUrl = new ApiUrls().getCommentsUrl().concat("&&id=").concat(videoId);
		loadComments(commentsUrl);

        // Toggles fullscreen. Entering it hides the system bars, locks sensor landscape, makes the
        // play area fill the screen and shows the gesture sliders if enabled. Leaving it undoes
        // each step and restores originalHeight.
        fullscreenButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (fullscreenActive) {
					fullscreenActive = false;
					showSystemUi();
					fullscreenButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_full));
					webFullscreenButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_full));
					volumeLayout.setVisibility(View.GONE);
					brightnessLayout.setVisibility(View.GONE);
					refreshLayout.setVisibility(View.VISIBLE);
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					playLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, originalHeight));

				} else {
					fullscreenActive = true;
					enableImmersiveMode();
					fullscreenButton.setImageDrawable(getResources().getDrawable(R.drawable.fullscreen_exit));
					webFullscreenButton.setImageDrawable(getResources().getDrawable(R.drawable.fullscreen_exit));

					if(gestureControlsEnabled) {
						volumeLayout.setVisibility(View.VISIBLE);
						brightnessLayout.setVisibility(View.VISIBLE);
					}else{
						brightnessLayout.setVisibility(View.GONE);
						volumeLayout.setVisibility(View.GONE);
					}
					refreshLayout.setVisibility(View.GONE);
					bottomParentLayout.setVisibility(View.VISIBLE);
					getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
					playLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));


				}
			}
		});




        // Cycles the resize mode on each tap: the first tap fills, the second zooms, and the third
        // returns to fit and resets the counter to 0.
        fitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tapCount++;
                if(tapCount == 1) {
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
                } else if (tapCount == 2) {
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
                } else if (tapCount == 3) {
                    tapCount = 0;
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                }
            }
        });


		// Same toggle for the web player. It changes only the web button's icon and leaves the
		// gesture sliders and bottom layout untouched.
		webFullscreenButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (fullscreenActive) {
					fullscreenActive = false;
					showSystemUi();
					webFullscreenButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_full));
					refreshLayout.setVisibility(View.VISIBLE);
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					playLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, originalHeight));

				} else {
					fullscreenActive = true;
					enableImmersiveMode();
					webFullscreenButton.setImageDrawable(getResources().getDrawable(R.drawable.fullscreen_exit));
					refreshLayout.setVisibility(View.GONE);
					getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
					playLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				}
			}
		});





		subtitleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSubtitleDialog(ShowsDetailsActivity.this, subtitles);
			}
		});



		// report an issue by e-mail
		reportButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String[] recipients = {"support@streamly.example"};

				try {
					// Appends device and build details under a separator so an issue report
					// carries the show name and device details.
					String infoText = "";
					infoText += "\n\n\n\n------------ Stack Info ------------";
					infoText += "\n\n Show Name: " + showName;
					infoText += "\n App Version: 2.3";
					infoText += "\n Android Version: " + android.os.Build.VERSION.RELEASE ;
					infoText += "\n API Level: " + android.os.Build.VERSION.SDK_INT;
					infoText += "\n Device: " + android.os.Build.DEVICE;
					infoText += "\n Board: " + android.os.Build.BOARD;
					infoText += "\n Hardware: " + android.os.Build.HARDWARE;
					infoText += "\n Build ID: " + android.os.Build.ID;
					infoText += "\n Device Brand: " + android.os.Build.BRAND;
					infoText += "\n Device Manufacturer: " + Build.MANUFACTURER;
					infoText += "\n Model (and Product): " + android.os.Build.MODEL + " (" + android.os.Build.PRODUCT + ")";
					infoText += "\n\n -----------------------------------";

					// ACTION_SENDTO with a bare mailto: URI narrows the targets to e-mail apps.
					Intent intent = new Intent(Intent.ACTION_SENDTO);
					intent.setData(Uri.parse("mailto:"));
					intent.putExtra(Intent.EXTRA_EMAIL, recipients);
					intent.putExtra(Intent.EXTRA_SUBJECT, "Streamly TV Report - '" + showName +"'");
					intent.putExtra(Intent.EXTRA_TEXT, "Please let us know the issue." + infoText);

					// The intent is started only when some app can handle it, so a device with no
					// e-mail app does nothing.
					if (intent.resolveActivity(getPackageManager()) != null) {
						startActivity(intent);
					}
				} catch (ActivityNotFoundException e) {
				}
			}
		});




        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Users who are not logged in are sent to LoginActivity; empty text is rejected
                // with a toast.
                if (!prefs.getBoolean("status", false)) {
                    startActivity(new Intent(ShowsDetailsActivity.this, LoginActivity.class));
                    new ToastHelper(ShowsDetailsActivity.this)
                            .showError(getString(R.string.login_first));
                } else if (!commentEditText.getText().toString().equals("")) {

					// Uri.encode already turns spaces into %20 and newlines into %0A, so "hi
					// there" becomes "hi%20there". The two replaceAll calls then act on the whole
					// URL, including the base part.
					String url = new ApiUrls().getAddCommentUrl()
							.concat("&&videos_id=")
							.concat(videoId)
							.concat("&&user_id=")
							.concat(prefs.getString("id", "0"))
							.concat("&&comment=")
							.concat(Uri.encode(commentEditText.getText().toString()))
							.replaceAll(" ", "%20")
							.replaceAll("\n", "%0A");
					postComment(url);
                } else {
                    new ToastHelper(ShowsDetailsActivity.this)
                            .showError(getString(R.string.comment_empty));
                }
            }
        });

        // A single button both adds and removes a favorite; favorite decides which endpoint is
        // called. Both buttons behave the same way.
        favButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

				loadAds();

                String url = new ApiUrls().getAddFavoriteUrl() + "&&user_id=" + prefs.getString("id", "0") + "&&videos_id=" + videoId;

                if (favorite) {
                    url = new ApiUrls().getRemoveFavoriteUrl() + "&&user_id=" + prefs.getString("id", "0") + "&&videos_id=" + videoId;
                    removeFromFavorites(url);
                } else { addToFavorites(url); }
            }
        });

		favButton2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				loadAds();

				String url = new ApiUrls().getAddFavoriteUrl() + "&&user_id=" + prefs.getString("id", "0") + "&&videos_id=" + videoId;

				if (favorite) {
					url = new ApiUrls().getRemoveFavoriteUrl() + "&&user_id=" + prefs.getString("id", "0") + "&&videos_id=" + videoId;
					removeFromFavorites(url);
				} else { addToFavorites(url); }
			}
		});

		// Only a warning; loading still proceeds, and the requests then fail through their error
		// listeners.
		if (!isNetworkConnected()) {
            new ToastHelper(this)
                    .showError(getString(R.string.no_internet));
        }


		setupContent();

		// A pull-to-refresh clears the accumulated text and cast list, then reloads everything
		// through setupContent.
		refreshLayout.setOnRefreshListener(
				new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						resetState ();
						setupContent();
					}
				}
		);

		loadAds();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		releasePlayer();
		webView.destroy();
		Log.e("ACTIVITY:::", "DESTROY");
		stopCastPlayer();


	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.e("ACTIVITY:::", "PAUSE" + String.valueOf(playerReady));

		if (playerReady && player != null) {
			player.setPlayWhenReady(false);
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		switch (seekBar.getId()){
			case R.id.volume_Seekbar:
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
				volumeCountText.setVisibility(View.VISIBLE);
				volumeCountText.setText(progress+"%");
				break;
			case R.id.brightness_Seekbar:
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
					if (Settings.System.canWrite(this)) {
						brightnessCountText.setVisibility(View.VISIBLE);
						brightnessCountText.setText(progress+"%");
						BrightnessHelper brightnessHelper = new BrightnessHelper();
						brightnessHelper.setBrightness(this, progress);
					}
				}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

		if (hasPermissions(permissions)) {
			switch (requestCode) {
				case 1: {
					Log.d(TAG, "Permission granted");
				}
			}
		} else {
			showStoragePermissionDialog();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.e("ACTIVITY:::", "RESUME");

		if ( player != null) {
			Log.e("PLAY:::", "RESUME");
			player.setPlayWhenReady(true);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		// when castPlayer is casting
		castPlayer.addListener(new Player.DefaultEventListener() {
			@Override
			public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

				if (playWhenReady && playbackState == Player.STATE_READY) {
					ShowsDetailsActivity.progressBar.setVisibility(View.GONE);
				} else if (playbackState == Player.STATE_READY) {
					ShowsDetailsActivity.progressBar.setVisibility(View.GONE);
				} else if (playbackState == Player.STATE_BUFFERING) {
					ShowsDetailsActivity.progressBar.setVisibility(View.VISIBLE);
				}

				Log.e("STATE PLAYER:::", String.valueOf(playerReady));
			}
		});


		playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
		// Shows the overlay buttons and header together with the player controller and hides them
		// with it. Subtitle and gesture controls appear only when their conditions hold, and
		// download stays hidden for "youtube" episodes.
		playerView.setControllerVisibilityListener(new PlayerControlView.VisibilityListener() {
			@Override
			public void onVisibilityChange(int visibility) {
				if (visibility == View.VISIBLE) {
					downloadButton.setVisibility(View.VISIBLE);
					fitButton.setVisibility(View.VISIBLE);
					fullscreenButton.setVisibility(View.VISIBLE);
					playerHeader.setVisibility(View.VISIBLE);

					if (subtitles.size() != 0) {
						subtitleButton.setVisibility(View.VISIBLE);
					}

					if (fullscreenActive && gestureControlsEnabled) {
						brightnessLayout.setVisibility(View.VISIBLE);
						volumeLayout.setVisibility(View.VISIBLE);
					}

					if (currentEpisode != null && currentEpisode.getFileType().equals("youtube")) {
					    // downloading disabled for youtube videos
						downloadButton.setVisibility(View.GONE);
					}

				} else {
					downloadButton.setVisibility(View.GONE);
					fitButton.setVisibility(View.GONE);
					fullscreenButton.setVisibility(View.GONE);
					subtitleButton.setVisibility(View.GONE);
					playerHeader.setVisibility(View.GONE);

					if(fullscreenActive && gestureControlsEnabled) {
						brightnessLayout.setVisibility(View.GONE);
						volumeLayout.setVisibility(View.GONE);
					}
				}

			}
		});

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.e("ACTIVITY:::", "STOP" + String.valueOf(playerReady));
		if (playerReady && player != null) {
			Log.e("PLAY:::", "PAUSE");
			player.setPlayWhenReady(false);
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(fullscreenActive && gestureControlsEnabled) {
			int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			volumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
			volumeSeekBar.setProgress(volume);
			BrightnessHelper brightnessHelper = new BrightnessHelper();
			brightnessSeekBar.setProgress(brightnessHelper.getBrightness(this));
		}

		return super.onTouchEvent(event);
	}

	/**
	 * Lists the subtitle links by name. Tapping a row merges that subtitle onto the current static
	 * mediaSource and closes the dialog stored by showSubtitleDialog.
	 */
	private class SubtitleAdapter extends RecyclerView.Adapter<SubtitleAdapter.SubtitleViewHolder>{

		private List<Link> subtitles = new ArrayList<>();
		private Context context;

		public SubtitleAdapter(Context context, List<Link> subtitles) {
			this.subtitles = subtitles;
			this.context = context;
		}

		@Override
		public SubtitleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View layoutView = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.card_subtitle, parent, false);
			return new SubtitleViewHolder(layoutView);
		}

		@Override
		public void onBindViewHolder(SubtitleViewHolder holder, int position) {
			final Link subtitle = subtitles.get(position);
			holder.nameText.setText(subtitle.getName());
			holder.parentLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads the static mediaSource at tap time, so the subtitle is merged onto
					// whichever source is current at that moment.
					addSubtitleTrack(mediaSource, subtitle.getUrl(), context);
					dialog.cancel();
				}
			});

		}

		@Override
		public int getItemCount() {
			return subtitles.size();
		}

		public class SubtitleViewHolder extends RecyclerView.ViewHolder {

			public TextView nameText;
			private View parentLayout;

			public SubtitleViewHolder(View itemView) {
				super(itemView);
				nameText = itemView.findViewById(R.id.name);
				parentLayout = itemView.findViewById(R.id.lyt_parent);
			}
		}
	}

}
