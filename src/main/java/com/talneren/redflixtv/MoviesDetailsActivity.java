/*
 * Shows the details page for one video, fetched by type and id, and plays a source the user picks
 * from its server list. Sources play in a local ExoPlayer (HLS, RTMP, plain HTTP, or YouTube after
 * extraction), in a fullscreen WebView for embed-style types, or on a Cast device when a session
 * is active. loadMovieDetails fills the shared lists (serverItems, castMembers, relatedItems,
 * subtitles), and the adapters created just before it in initContent display them. The static
 * player, currentMediaSource, currentVideoUrl and isPlaying fields tie playback, subtitles,
 * downloads and the lifecycle pause and resume together. Leaving fullscreen through back or the
 * header buttons restores the portrait layout and releases the players.
 */
package com.talneren.redflixtv;

import android.Manifest;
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
import com.talneren.redflixtv.adapter.HomeMediaAdapter;
import com.talneren.redflixtv.adapter.ServerAdapter;
import com.talneren.redflixtv.helper.DownloadHelper;
import com.talneren.redflixtv.helper.VerticalSeekBar;
import com.talneren.redflixtv.model.AppConfig;
import com.talneren.redflixtv.model.Link;
import com.talneren.redflixtv.model.MediaItem;
import com.talneren.redflixtv.model.Season;
import com.talneren.redflixtv.model.UserData;
import com.talneren.redflixtv.utils.AdHelper;
import com.talneren.redflixtv.utils.ApiUrls;
import com.talneren.redflixtv.utils.BannerAdHelper;
import com.talneren.redflixtv.utils.BrightnessHelper;
import com.talneren.redflixtv.utils.RequestHelper;
import com.talneren.redflixtv.utils.ToastHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import at.huber.youtubeExtractor.VideoMeta;
import at.huber.youtubeExtractor.YouTubeExtractor;
import at.huber.youtubeExtractor.YtFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the seek bar listener for the volume and brightness sliders and as the Cast session
 * availability listener, so onProgressChanged and onCastSessionAvailable/onCastSessionUnavailable
 * below are callbacks wired in onCreate rather than methods called from this class.
 */
public class MoviesDetailsActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener, CastPlayer.SessionAvailabilityListener {
    public static final String TAG = MoviesDetailsActivity.class.getSimpleName();
    /**
     * These views and playback flags are static, so any class can reach them and they outlive a
     * single instance; onCreate reassigns every view field each time the activity is built.
     */
    public static RelativeLayout playLayout;
    public static RelativeLayout playerHeader;
    public static RelativeLayout detailsHeader;
    /**
     * Set by playVideo and prepareDownload: false for WebView-played types, true for ExoPlayer
     * types. exitFullscreen reads it, but both of its branches restore the same height.
     */
    public static boolean useExoPlayer = true;
    /**
     * Created fresh by each playMedia call and set to null by releasePlayers, which is why most
     * handlers check it for null before touching it.
     */
    public static SimpleExoPlayer player;
    /**
     * The source last built by playMedia or prepareDownload; addSubtitles merges a subtitle track
     * into it. It stays null while a YouTube extraction is still running.
     */
    public static MediaSource currentMediaSource = null;
    /**
     * Playback or download URL of the selected source; the external player and external downloader
     * options open this value, so they do nothing until a source has been chosen.
     */
    public static String currentVideoUrl = null;
    public static PlayerView playerView;
    public static LinearLayout llBottomParent;
    public static RelativeLayout header;
    public static LinearLayout volumeView;
    public static LinearLayout brightnessView;
    public static WebView webView;
    /**
     * Kept current by the ExoPlayer listener in playMedia: true only while playWhenReady is set
     * and the state is READY. onPause and onStop pause only when it is true.
     */
    public static boolean isPlaying;
    public static ProgressBar movieProgressBar;
    public static View playerLayout;
    public static RelativeLayout cover;
    public static LinearLayout llComments;
    private static VerticalSeekBar volumeSeekBar;
    private static VerticalSeekBar brightnessSeekBar;
    private static Season downloadEpisode = null;
    /**
     * Loaded from the "bvcontrols" preference. When false, audioManager is never created and the
     * volume and brightness panels stay hidden.
     */
    private static boolean gestureControlsEnabled = false;
    public static boolean inFullscreen;
    public static LinearLayout llBottom;
    public static ProgressBar listProgressBar;
    public static SubtitleView subtitleView;
    private ImageView fitButton;
    private TextView detailsText;
    private Button commentButton;
    private TextView releaseDateText;
    private Button serverButton;
    private CastCrewAdapter castAdapter;
    private Button playButton;
    private Button downloadButton;
    private Button reportButton;
    private ImageView webBackButton;
    private AudioManager audioManager = null;
    private RecyclerView relatedList;
    private TextView nameText;
    private TextView directorText;

    /**
     * Playable sources parsed from the "videos" array. The inline server list and the play and
     * download dialogs each build an adapter over this same list.
     */
    private List<MediaItem> serverItems = new ArrayList<>();
    private TextView genreText;
    private RecyclerView serverList;
    /**
     * Comment rows are stored as AppConfig objects and displayed by commentAdapter.
     */
    private List<AppConfig> comments = new ArrayList<>();
    private SwipeRefreshLayout refreshLayout;
    private ImageView favoriteButton;
    private ImageView backButton;
    private RelativeLayout adView;
    /**
     * Checked by hasPermissions before a native download and requested with request code 1.
     */
    private String[] storagePermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private TextView volumeCountText;
    private TextView brightnessCountText;

    /**
     * Reflects the server's favourite state and decides whether the favourite button calls the
     * remove or the add endpoint.
     */
    private boolean isFavorite = false;
    private ImageView posterImage;
    private ImageView thumbnailImage;
    private ImageView playerBackButton;
    private FirebaseAnalytics analytics;
    private List<MediaItem> relatedItems = new ArrayList<>();
    private List<UserData> castMembers = new ArrayList<>();
    private List<MediaItem> downloadItems = new ArrayList<>();
    private ServerAdapter serverAdapter;
    private HomeMediaAdapter relatedAdapter;
    /**
     * Height of the player container as laid out in the XML, read in onCreate before fullscreen
     * sets MATCH_PARENT, so exitFullscreen can put it back.
     */
    private int playerHeight;
    private TextView castHeaderNameText;
    /**
     * One field shared by the subtitle and server dialogs. Each show replaces it, and item clicks
     * cancel whichever dialog was stored last.
     */
    private AlertDialog dialog;
    private String mp4Url = "";
    private String directors = "";
    private String castCredits = "";
    private RecyclerView castList;
    private ImageView castBackButton;
    private String genres = "";
    private String mediaType = "";
    /**
     * Source type from the last prepareDownload call; the controller visibility listener hides the
     * native download button when it is "youtube".
     */
    private String downloadType = "";
    private String videoId = "";
    private String commentsUrl;
    private EditText commentInput;
    private CommentAdapter commentAdapter;
    private RecyclerView commentList;
    private TextView relatedTitleText;
    /**
     * Quality value given to sources whose subtitle array is empty.
     */
    private String nullLabel = "Null";
    private CastPlayer castPlayer;
    private CastContext castContext;
    /**
     * URL sent to the Cast device. Parsing sets it to the last "mp4" source; a server click then
     * overwrites it with that source's URL. onCastSessionAvailable does nothing while it is null.
     */
    private String contentId;
    private String movieTitle;
    private String thumbnailUrl;
    private String castTitle;
    private ImageView castThumbImage;
    /**
     * Chrome Cast
     */
    private boolean isCasting;
    public MediaRouteButton castRouteButton;
    private TextView chromeCastText;
    public PlayerControlView castControlView;
    public MediaRouteButton secondaryCastButton;
    private TextView headerNameText;
    private Button subtitleButton;
    private Button nativeDownloadButton;
    private Button externalButton;
    /**
     * Subtitle links for the current source. Parsing seeds it with the first source's subtitles,
     * and a server click replaces it with the clicked source's list.
     */
    private List<Link> subtitles = new ArrayList<>();
    private int initialVolume;
    /**
     * Counts taps on the fit button: tap 1 sets FILL, tap 2 ZOOM, tap 3 FIT and resets the count
     * to 0, so the modes cycle.
     */
    int tapCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        // Logs a SELECT_CONTENT analytics event with fixed id, name and type values each time the
        // activity is created.
        analytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "id");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "movies_details_activity");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "activity");
        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        //Get brightness and volume shared preference bvcontrols
        SharedPreferences controlsPreferences = getSharedPreferences("bvcontrols", Context.MODE_PRIVATE);

        gestureControlsEnabled = controlsPreferences.getBoolean("controls", false);
        //Play view
        volumeView = findViewById(R.id.volume_view);
        brightnessView = findViewById(R.id.brightness_view);
        //Brightness and volume controls
        volumeSeekBar = findViewById(R.id.volume_Seekbar);
        // The volume slider gets its listener in both branches below, while the brightness slider
        // only gets one when gesture controls are on.
        volumeSeekBar.setOnSeekBarChangeListener(this);
        volumeCountText = findViewById(R.id.volume_count);
        brightnessSeekBar = findViewById(R.id.brightness_Seekbar);
        brightnessCountText = findViewById(R.id.brightness_count);

        if (gestureControlsEnabled) {
            //Brightness and volume controls
            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            assert audioManager != null;
            // Progress holds the raw stream volume index, ranging from 0 to getStreamMaxVolume,
            // and the label shows that index followed by "%".
            initialVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            volumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            volumeSeekBar.setProgress(initialVolume);
            volumeCountText.setText(initialVolume + "%");
            //Brightness
            BrightnessHelper brightnessHelper = new BrightnessHelper();
            brightnessSeekBar.setProgress(brightnessHelper.getBrightness(this));
            brightnessSeekBar.setOnSeekBarChangeListener(this);
            brightnessCountText.setText(brightnessHelper.getBrightness(this) + "%");
        } else {
            // With gesture controls off, both panels are hidden; the controller visibility
            // listener in onStart also leaves them hidden in that case.
            brightnessView.setVisibility(View.GONE);
            volumeView.setVisibility(View.GONE);
        }
        adView = findViewById(R.id.adView);
        llBottom = findViewById(R.id.llbottom);
        detailsText = findViewById(R.id.tv_details);
        releaseDateText = findViewById(R.id.tv_release_date);
        nameText = findViewById(R.id.text_name);
        directorText = findViewById(R.id.tv_director);
        genreText = findViewById(R.id.tv_genre);
        refreshLayout = findViewById(R.id.swipe_layout);
        favoriteButton = findViewById(R.id.add_fav);
        backButton = findViewById(R.id.img_back);
        webView = findViewById(R.id.webView);
        movieProgressBar = findViewById(R.id.MprogressBar);
        llBottomParent = findViewById(R.id.llbottomparent);
        playLayout = findViewById(R.id.play);
        relatedList = findViewById(R.id.rv_related);
        relatedTitleText = findViewById(R.id.tv_related);
        commentButton = findViewById(R.id.btn_comment);
        commentInput = findViewById(R.id.et_comment);
        commentList = findViewById(R.id.recyclerView_comment);
        llComments = findViewById(R.id.llcomments);

        playerView = findViewById(R.id.video_view);
        subtitleView = findViewById(R.id.subtitle);
        playerLayout = findViewById(R.id.player_layout);
        serverList = findViewById(R.id.rv_server_list);
        subtitleButton = findViewById(R.id.img_subtitle);

        //Chrome Cast
        castRouteButton = findViewById(R.id.media_route_button);
        secondaryCastButton = findViewById(R.id.media_route_button2);
        chromeCastText = findViewById(R.id.chrome_cast_tv);
        castControlView = findViewById(R.id.cast_control_view);
        castList = findViewById(R.id.cast_rv);

        listProgressBar = findViewById(R.id.LlprogressBar);
        externalButton = findViewById(R.id.btn_external);
        nativeDownloadButton = findViewById(R.id.img_download);
        fitButton = findViewById(R.id.fit);
        headerNameText = findViewById(R.id.text_name_header);
        playerHeader = findViewById(R.id.playerHeader);
        posterImage = findViewById(R.id.poster_img);
        thumbnailImage = findViewById(R.id.thumbnail_img);
        playButton = findViewById(R.id.play_btn);
        detailsHeader = findViewById(R.id.detailsHeader);
        header = findViewById(R.id.header);
        serverButton = findViewById(R.id.img_server);
        playerBackButton = findViewById(R.id.img_player_back);
        cover = findViewById(R.id.cover);
        downloadButton = findViewById(R.id.download_btn);
        webBackButton = findViewById(R.id.img_web_back);
        castHeaderNameText = findViewById(R.id.cast_text_name_header);
        castBackButton = findViewById(R.id.img_cast_player_back);
        castThumbImage = findViewById(R.id.castThumb);
        reportButton = findViewById(R.id.report_btn);

        // Both route buttons are bound to the Cast framework. The CastPlayer reports session
        // changes back to this activity through the listener set here.
        CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), castRouteButton);
        castContext = CastContext.getSharedInstance(this);
        castPlayer = new CastPlayer(castContext);
        castPlayer.setSessionAvailabilityListener(this);

        CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), secondaryCastButton);

        // The primary route button is shown for any Cast state other than NO_DEVICES_AVAILABLE.
        if (castContext.getCastState() != CastState.NO_DEVICES_AVAILABLE) {
            castRouteButton.setVisibility(View.VISIBLE);
        }

        // Read here, before any fullscreen change replaces the layout params, so the value is the
        // original player height.
        playerHeight = playLayout.getLayoutParams().height;

        // The list spinner is shown at 50 of 100 until a details response arrives;
        // loadMovieDetails hides it only on success.
        listProgressBar.setVisibility(View.VISIBLE);
        listProgressBar.setMax(100); // 100 maximum value for the progress value
        listProgressBar.setProgress(50); // 50 default progress value for the progress bar

        // The WebView hosts embed, vimeo and gdrive players, which need JavaScript, pop-up
        // windows, DOM storage and autoplay without a user gesture.
        WebSettings webSettings = webView.getSettings();
        webView.setWebViewClient(new MovieWebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        webView.setFocusableInTouchMode(false);
        webView.setFocusable(false);

        webView.setBackgroundColor(Color.TRANSPARENT);

        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setMediaPlaybackRequiresUserGesture(false);

        // Lollipop and later also allow HTTP resources inside HTTPS pages and use a hardware
        // layer; KitKat uses a hardware layer; older versions fall back to a software layer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The cast and player back buttons act only in fullscreen: restore the normal layout
        // first, then release the local player and WebView, then pause and hide the cast UI.
        castBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (inFullscreen) {
                    inFullscreen = false;
                    exitFullscreen();
                    releasePlayers();
                    resetCastPlayer();
                }
            }
        });
        playerBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (inFullscreen) {
                    inFullscreen = false;
                    exitFullscreen();
                    releasePlayers();
                    resetCastPlayer();
                }
            }
        });

        // Unlike the other two back buttons, this one does not reset the Cast player, because it
        // only leaves the WebView player.
        webBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (inFullscreen) {
                    inFullscreen = false;
                    exitFullscreen();
                    releasePlayers();
                }
            }
        });

        externalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentVideoUrl != null) {
                    startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(currentVideoUrl), "video/*"), "Open In"));
                }
            }
        });

        nativeDownloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadAds();
                AlertDialog.Builder builder = new AlertDialog.Builder(MoviesDetailsActivity.this,R.style.AlertDialogStyle);
                builder.setTitle("Choose Method");
                String[] methods = {"Native Downloader (Beta)", "External Downloader"};
                // The local player is paused while the method dialog is open. Picking either
                // method resumes it; dismissing the dialog without a choice leaves it paused.
                player.setPlayWhenReady(false);
                builder.setItems(methods, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        player.setPlayWhenReady(true);
                        switch (which) {
                            case 0:
                                // startNativeDownload returns false only when storage permissions
                                // are missing, so the explanation dialog appears only in that
                                // case.
                                if(!startNativeDownload()){
                                    showStoragePermissionDialog();
                                }
                                break;
                            case 1:
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                String downloadUrl = null;
                                // For a non-movie media type the current URL is used; for a movie
                                // it is used only when the first server has a URL. Example: a
                                // movie whose first server URL is null gives no chooser, only the
                                // toast.
                                if (!mediaType.equals("movie") || serverItems.get(0).getUrl() != null) {
                                    downloadUrl = currentVideoUrl;
                                }
                                if (downloadUrl != null) {
                                    intent.setDataAndType(Uri.parse(downloadUrl), "video/*");
                                    startActivity(Intent.createChooser(intent, "Open In"));
                                }
                                // The toast is shown whether or not a chooser was opened.
                                new ToastHelper(MoviesDetailsActivity.this).showSuccessToast("Pick your desired downloader app");
                                break;
                        }
                    }
                });
                builder.create().show();
            }
        });

        // Intent Data From List Item
        Intent intent = getIntent();

        // The list screen passes the media type ("vType"), the video id and whether a Cast session
        // is already running.
        mediaType = intent.getStringExtra("vType");
        videoId = intent.getStringExtra("id");
        isCasting = intent.getBooleanExtra("castSession", false);

        SharedPreferences pref = getSharedPreferences("user", Context.MODE_PRIVATE);
        // The favourite button is shown only for a logged-in user, as recorded by the "status"
        // flag in the "user" preferences.
        if (pref.getBoolean("status", false)) {
            favoriteButton.setVisibility(View.VISIBLE);
        } else {
            favoriteButton.setVisibility(View.GONE);
        }

        commentAdapter = new CommentAdapter(this, comments);
        commentList.setLayoutManager(new LinearLayoutManager(this));
        commentList.setHasFixedSize(true);
        commentList.setNestedScrollingEnabled(false);
        commentList.setAdapter(commentAdapter);

        // The comments endpoint is the base URL plus "&&id=" and the video id; postComment reloads
        // from this same URL.
        commentsUrl = new ApiUrls().getCommentsUrl().concat("&&id=").concat(videoId);
        loadComments(commentsUrl);

        serverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showServerDialog(MoviesDetailsActivity.this, downloadItems);
            }
        });

        fitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // tapCount is not reset by onStart, which sets FIT directly, so the next tap
                // continues from the stored count.
                tapCount++;
                if (tapCount == 1) {
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
                } else if (tapCount == 2) {
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
                } else if (tapCount == 3) {
                    tapCount = 0;
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                }
            }
        });

        subtitleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSubtitleDialog(MoviesDetailsActivity.this, subtitles);
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadAds();
                showServerDialog(MoviesDetailsActivity.this, downloadItems);
            }
        });

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadAds();
                showDownloadServerDialog(MoviesDetailsActivity.this, downloadItems);
            }
        });

        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The recipient list is fixed; the message body gets the movie title and device
                // details appended below the user's text.
                String[] recipients = {"reports@support.example"};

                try {
                    String extraText = "\n\n\n\n------------ Stack Info ------------\n\n Movie Name: " + movieTitle;
                    extraText += "\n App Version: 2.3";
                    extraText += "\n Android Version: " + Build.VERSION.RELEASE;
                    extraText += "\n API Level: " + Build.VERSION.SDK_INT;
                    extraText += "\n Device: " + Build.DEVICE;
                    extraText += "\n Board: " + Build.BOARD;
                    extraText += "\n Hardware: " + Build.HARDWARE;
                    extraText += "\n Build ID: " + Build.ID;
                    extraText += "\n Device Brand: " + Build.BRAND;
                    extraText += "\n Device Manufacturer: " + Build.MANUFACTURER;
                    extraText += "\n Model (and Product): " + Build.MODEL + " (" + Build.PRODUCT + ")";
                    extraText += "\n\n -----------------------------------";

                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                    emailIntent.setData(Uri.parse("mailto:"));
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, recipients);
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "RedFlix TV Report - '" + movieTitle + "'");
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "Please let us know the issue." + extraText);

                    // resolveActivity returns null when no app handles mailto, so nothing is
                    // launched; the catch covers an app disappearing between the check and the
                    // launch.
                    if (emailIntent.resolveActivity(getPackageManager()) != null) {
                        startActivity(emailIntent);
                    }

                } catch (ActivityNotFoundException ignored) {
                }
            }
        });

        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Not logged in opens the login screen; logged in with an empty box shows an
                // error; only a non-empty comment is posted.
                if (!pref.getBoolean("status", false)) {
                    startActivity(new Intent(MoviesDetailsActivity.this, LoginActivity.class));
                    new ToastHelper(MoviesDetailsActivity.this).showErrorToast(getString(R.string.login_first));
                } else if (!commentInput.getText().toString().equals("")) {
                    // Uri.encode already turns spaces and newlines in the comment into %20 and
                    // %0A, so the replaceAll calls only change raw spaces or newlines in the base
                    // URL, video id or user id. Example: "hi there" is sent as "hi%20there".
                    String url1 = new ApiUrls().getAddCommentUrl()
                            .concat("&&videos_id=")
                            .concat(videoId)
                            .concat("&&user_id=")
                            .concat(pref.getString("id", "0"))
                            .concat("&&comment=")
                            .concat(Uri.encode(commentInput.getText().toString()))
                            .replaceAll(" ", "%20")
                            .replaceAll("\n", "%0A");
                    postComment(url1);
                } else {
                    new ToastHelper(MoviesDetailsActivity.this).showErrorToast(getString(R.string.comment_empty));
                }
            }
        });

        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadAds();
                // The add URL is built on every tap, but it is only used when the item is not
                // already a favourite; otherwise the remove URL is built and sent.
                String addUrl = new ApiUrls().getAddFavoriteUrl()
                        + "&&user_id=" + pref.getString("id", "0")
                        + "&&videos_id=" + videoId;
                if (isFavorite) {
                    String url = new ApiUrls().getRemoveFavoriteUrl()
                            + "&&user_id=" + pref.getString("id", "0")
                            + "&&videos_id=" + videoId;
                    removeFavorite(url);
                } else {
                    addFavorite(addUrl);
                }
            }
        });

        // A missing network only produces a warning; initContent still runs and its requests fail
        // through their error listeners.
        if (!isNetworkAvailable()) {
            new ToastHelper(this).showErrorToast(getString(R.string.no_internet));
        }
        initContent();

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {

            @Override
            public void onRefresh()
            {
                // resetMetadata clears the director, genre and cast data that loadMovieDetails
                // appends to, and initContent clears the server and related lists, so a refresh
                // does not duplicate rows.
                resetMetadata();
                initContent();
            }
        });
        loadAds();
    }

    /**
     * LOADING DATA OF THE MOVIE
     **/
    private void loadMovieDetails(String vType, String id) {
        // Example: type "movie" and id "42" give the details URL followed by "&&type=movie&id=42",
        // with a single ampersand before id.
        String vTypePart = "&&type=" + vType;
        String idPart = "&id=" + id;
        // Cleared here because the loops below append to these strings.
        castCredits = "";
        directors = "";
        genres = "";
        String url = new ApiUrls().getDetailsUrl() + vTypePart + idPart;

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The refresh spinner stops before parsing, so it stops even if parsing fails.
                refreshLayout.setRefreshing(false);
                try {
                    listProgressBar.setVisibility(View.GONE);
                    cover.setVisibility(View.GONE);
                    detailsHeader.setVisibility(View.VISIBLE);

                    // Every getString and getJSONArray below throws if its key is missing, and the
                    // catch at the end stops the whole parse there, so sections after a missing
                    // key stay empty.
                    thumbnailUrl = response.getString("thumbnail_url");
                    String title = response.getString("title");
                    movieTitle = title;
                    castTitle = title;

                    nameText.setText(title);
                    headerNameText.setText(title);
                    castHeaderNameText.setText(title);
                    // Set Release Data
                    releaseDateText.setText(response.getString("release"));

                    // Set Description
                    detailsText.setText(response.getString("description"));

                    // set Poster
                    Picasso.get().load(response.getString("poster_url")).placeholder(getResources().getDrawable(R.drawable.logo)).into(posterImage);
                    Picasso.get().load(response.getString("thumbnail_url")).into(thumbnailImage);

                    // Set Directors
                    JSONArray directorArray = response.getJSONArray("director");

                    // Names are joined with commas and no trailing comma. Example: directors "A"
                    // and "B" give "A,B"; an empty array gives an empty string.
                    for (int j = 0; j < directorArray.length(); j++) {
                        JSONObject temp = directorArray.getJSONObject(j);
                        if (j == directorArray.length() - 1) {
                            directors = directors + temp.getString("name");
                        } else {
                            directors = directors + temp.getString("name") + ",";
                        }
                    }
                    directorText.setText(directors);

                    JSONArray castArray = response.getJSONArray("cast");

                    // Cast members are appended to castMembers, which initContent does not clear;
                    // resetMetadata clears it before a refresh.
                    for (int j = 0; j < castArray.length(); j++) {
                        JSONObject temp = castArray.getJSONObject(j);
                        UserData castMember = new UserData();

                        castMember.setStarId(temp.getString("star_id"));
                        castMember.setName(temp.getString("name"));
                        castMember.setUrl(temp.getString("url"));
                        castMember.setImageUrl(temp.getString("image_url"));
                        castMembers.add(castMember);
                    }
                    castAdapter.notifyDataSetChanged();

                    // Set Genres
                    JSONArray genreArray = response.getJSONArray("genre");

                    // Genres are separated by two spaces. With no genres the label is hidden
                    // rather than left blank.
                    for (int j = 0; j < genreArray.length(); j++) {
                        JSONObject temp = genreArray.getJSONObject(j);
                        if (j == genreArray.length() - 1) {
                            genres = genres + temp.getString("name");
                        } else {
                            genres = genres + temp.getString("name") + "  ";
                        }

                    }
                    if (genres.isEmpty()) {
                        genreText.setVisibility(View.GONE);
                    } else genreText.setText(genres);

                    // HANDLE VIDEO SOURCES
                    JSONArray videoArray = response.getJSONArray("videos");
                    // Each entry becomes one server row. Example: sources labelled "HD" (hls) and
                    // "SD" (mp4) give two rows, and contentId becomes the SD URL because only mp4
                    // entries set it, the last one winning.
                    for (int j = 0; j < videoArray.length(); j++) {
                        JSONObject temp = videoArray.getJSONObject(j);

                        MediaItem movie = new MediaItem();
                        movie.setShowTitle(response.getString("title"));
                        movie.setTitle(temp.getString("label"));
                        movie.setUrl(temp.getString("file_url"));
                        movie.setFileType(temp.getString("file_type"));
                        if (temp.getString("file_type").equals("mp4")) {
                            contentId = temp.getString("file_url");
                        }
                        // Each source must carry a "subtitle" array. Only the first source's
                        // subtitles go into the shared subtitles list; the others are kept on
                        // their own items until clicked.
                        JSONArray subtitleArray = temp.getJSONArray("subtitle");
                        if (subtitleArray.length() != 0) {
                            List<Link> subtitleList = new ArrayList<>();
                            for (int k = 0; k < subtitleArray.length(); k++) {
                                JSONObject temp2 = subtitleArray.getJSONObject(k);
                                Link subtitle = new Link();
                                subtitle.setUrl(temp2.getString("url"));
                                subtitle.setName(temp2.getString("language"));
                                subtitleList.add(subtitle);
                            }
                            if (j == 0) {
                                subtitles.addAll(subtitleList);
                            }
                            movie.setVideos(subtitleList);
                        } else {
                            movie.setQuality(nullLabel);
                        }
                        serverItems.add(movie);

                    }
                    serverAdapter.notifyDataSetChanged();

                    relatedTitleText.setText(getResources().getString(R.string.related_content));

                    // HANDLE RELATED MOVIES OR SIMILAR CONTENTS
                    JSONArray relatedArray = response.getJSONArray("related_movie");

                    // Related items are all typed "movie", and the section title is hidden when
                    // the array is empty.
                    for (int j = 0; j < relatedArray.length(); j++) {
                        JSONObject temp = relatedArray.getJSONObject(j);
                        MediaItem movie = new MediaItem();
                        movie.setTitle(temp.getString("title"));
                        movie.setThumbnail(temp.getString("thumbnail_url"));
                        movie.setId(temp.getString("videos_id"));
                        movie.setType("movie");
                        relatedItems.add(movie);
                    }
                    if (relatedItems.size() == 0) {
                        relatedTitleText.setVisibility(View.GONE);
                    }
                    relatedAdapter.notifyDataSetChanged();

                    // HANDLE DOWNLOAD LINKS
                    JSONArray downloadArray = response.getJSONArray("download_links");
                    // Each download link is read into a MediaItem with its label, URL and file
                    // size.
                    for (int j = 0; j < downloadArray.length(); j++) {
                        JSONObject temp = downloadArray.getJSONObject(j);

                        MediaItem movie = new MediaItem();
                        movie.setTitle(temp.getString("label"));
                        movie.setUrl(temp.getString("download_url"));
                        movie.setFileSize(temp.getString("file_size"));

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error only the refresh spinner stops; the list spinner and cover
                // stay visible.
                refreshLayout.setRefreshing(false);
            }
        });

        new RequestHelper(this).addToRequestQueue(request);
    }

    /**
     * Wraps the URI in an extractor source whose bytes come from an RTMP data source.
     */
    private MediaSource buildRtmpMediaSource(Uri uri) {
        RtmpDataSourceFactory rtmpDataSourceFactory = new RtmpDataSourceFactory();
        return new ExtractorMediaSource.Factory(rtmpDataSourceFactory).createMediaSource(uri);
    }

    /**
     * Builds an HLS source over a DefaultDataSourceFactory. The fixed string is passed as the
     * application name to Util.getUserAgent, which wraps it with the app version and ExoPlayer
     * details to form the request user agent.
     */
    private MediaSource buildHlsMediaSource(Uri uri, Context context) {
        // This is the MediaSource representing the media to be played.
        String userAgent = "Mozilla/5.0 (CrKey armv7l 1.4.15250) AppleWebKit/JioTV/537.36 (KAIOS, like Gecko) Chrome/74.0.3729.77 Safari/537.36";

        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, userAgent), bandwidthMeter);

        return new HlsMediaSource.Factory(dataSourceFactory)
                .createMediaSource(uri);

    }

    /**
     * Switches to the WebView player. A playing ExoPlayer is released but not set to null, and the
     * screen goes fullscreen landscape with the WebView filling the container.
     */
    private void showWebPlayer(String embedUrl) {
        if (isPlaying)
            player.release();
        movieProgressBar.setVisibility(View.GONE);
        detailsHeader.setVisibility(View.GONE);
        playLayout.setVisibility(View.VISIBLE);
        inFullscreen = true;
        hideSystemUi();
        refreshLayout.setVisibility(View.GONE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        playLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        webView.loadUrl(embedUrl);

        webView.setVisibility(View.VISIBLE);
        webBackButton.setVisibility(View.VISIBLE);
        playerLayout.setVisibility(View.GONE);
    }

    /**
     * Extraction runs asynchronously; the callback takes the stream stored under the given itag
     * key and prepares whichever player is current at that moment. If extraction fails or that
     * itag is absent, nothing is played.
     */
    private void playYoutube(String videoUrl, Context context, int itag) {
        new YouTubeExtractor(context) {
            @Override
            public void onExtractionComplete(SparseArray<YtFile> sparseArray, VideoMeta videoMeta) {
                YtFile ytFile = sparseArray == null ? null : sparseArray.get(itag);
                if (ytFile != null) {
                    String streamUrl = ytFile.getUrl();
                    Log.e("YOUTUBE::", String.valueOf(streamUrl));
                    try {
                        currentMediaSource = buildHttpMediaSource(Uri.parse(streamUrl), context);
                        player.prepare(currentMediaSource, true, false);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            }
        }.extract(videoUrl, true, true);
    }

    /**
     * Shows the movie spinner while a page loads and hides it on finish or error.
     */
    public class MovieWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            movieProgressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            movieProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            movieProgressBar.setVisibility(View.GONE);
        }

        /**
         * Returning true after loading the URL in the same view keeps link navigation inside the
         * WebView instead of handing it to another app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    /**
     * Plain progressive HTTP source with "exoplayer" as the user agent; used for every type not
     * matched as hls, youtube, youtube-live or rtmp.
     */
    private MediaSource buildHttpMediaSource(Uri uri, Context context) {
        return new ExtractorMediaSource.Factory(
                new DefaultHttpDataSourceFactory("exoplayer")).
                createMediaSource(uri);
    }

    /**
     * Loads the page in the WebView, then asks another app to open a changed URL in which every
     * "/v/" becomes "/f/". Example: ".../v/abc" opens as ".../f/abc".
     */
    private void openExternalYoutube(String videoUrl) {
        webView.loadUrl(videoUrl);
        String embedUrl = videoUrl.replace("/v/", "/f/");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(embedUrl));
        startActivity(intent);
    }

    // ADD TO FAVORITE
    private void addFavorite(String url) {
        JsonObjectRequest request;
        request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getString("status").equals("success")) {
                        new ToastHelper(MoviesDetailsActivity.this).showSuccessToast(response.getString("message"));
                        isFavorite = true;
                        favoriteButton.setBackgroundResource(R.drawable.outline_favorite_24);
                    } else {
                        new ToastHelper(MoviesDetailsActivity.this).showErrorToast(response.getString("message"));
                    }
                } catch (Exception e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                new ToastHelper(MoviesDetailsActivity.this).showErrorToast(getString(R.string.error_toast));
            }
        });
        new RequestHelper(this).addToRequestQueue(request);

    }

    /**
     * A "success" status here means the item is already a favourite; the button is shown in both
     * cases.
     */
    private void checkFavoriteStatus(String url) {
        JsonObjectRequest request;
        request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getString("status").equals("success")) {
                        isFavorite = true;
                        favoriteButton.setBackgroundResource(R.drawable.outline_favorite_24);
                    } else {
                        isFavorite = false;
                        favoriteButton.setBackgroundResource(R.drawable.outline_favorite_border_24);
                    }
                    favoriteButton.setVisibility(View.VISIBLE);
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
     * On a non-success status the item is treated as still favourited and the filled icon is
     * restored.
     */
    private void removeFavorite(String url) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getString("status").equals("success")) {
                        isFavorite = false;
                        new ToastHelper(MoviesDetailsActivity.this).showSuccessToast(response.getString("message"));
                        favoriteButton.setBackgroundResource(R.drawable.outline_favorite_border_24);
                    } else {
                        isFavorite = true;
                        new ToastHelper(MoviesDetailsActivity.this).showErrorToast(response.getString("message"));
                        favoriteButton.setBackgroundResource(R.drawable.outline_favorite_24);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                new ToastHelper(MoviesDetailsActivity.this).showErrorToast(getString(R.string.fetch_error));
            }
        });
        new RequestHelper(this).addToRequestQueue(request);
    }

    // ADD NEW COMMENT
    private void postComment(String url) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getString("status").equals("success")) {
                        commentList.removeAllViews();
                        comments.clear();
                        loadComments(commentsUrl);
                        commentInput.setText("");
                    } else {
                        new ToastHelper(MoviesDetailsActivity.this).showErrorToast(response.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                new ToastHelper(MoviesDetailsActivity.this).showErrorToast("can't comment now ! try later");
            }
        });

        RequestHelper.getInstance(this).addToRequestQueue(request);
    }

    /**
     * Called on page creation and on the play, download, native download and favourite buttons; it
     * loads a full ad through AdHelper and a banner into adView.
     */
    private void loadAds() {
        AdHelper.loadAd(this);
        BannerAdHelper.loadBanner(this, adView);
    }

    /**
     * Appends each comment to the shared list and notifies the adapter per row; callers must clear
     * the list first to avoid duplicates. A bad row is skipped, and a network error is ignored.
     */
    private void loadComments(String url) {
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray jsonArray) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = jsonArray.getJSONObject(i);
                        AppConfig commentModel = new AppConfig();
                        commentModel.setUserName(jsonObject.getString("user_name"));
                        commentModel.setUserImageUrl(jsonObject.getString("user_img_url"));
                        commentModel.setComment(jsonObject.getString("comments"));
                        commentModel.setCommentId(jsonObject.getString("comments_id"));
                        comments.add(commentModel);
                        commentAdapter.notifyDataSetChanged();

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
     * Runs on creation and on pull-to-refresh. Adapters are recreated before loadMovieDetails so
     * the response's notifyDataSetChanged calls reach the adapters attached to the lists.
     */
    private void initContent() {
        // HANDLE RELATED ITEMS
        relatedAdapter = new HomeMediaAdapter(this, relatedItems);
        relatedList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        relatedList.setHasFixedSize(true);
        relatedList.setAdapter(relatedAdapter);
        serverList.removeAllViews();
        serverItems.clear();

        relatedList.removeAllViews();
        relatedItems.clear();

        // On first creation subtitles is always empty here, so the subtitle button starts hidden
        // until a source with subtitles is clicked.
        if (subtitles.size() == 0) {
            subtitleButton.setVisibility(View.GONE);
        }

        serverAdapter = new ServerAdapter(this, serverItems);
        serverList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        serverList.setHasFixedSize(true);
        serverList.setAdapter(serverAdapter);

        castAdapter = new CastCrewAdapter(this, castMembers);
        castList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        castList.setHasFixedSize(true);
        castList.setAdapter(castAdapter);

        loadMovieDetails(mediaType, videoId);

        // A one-element array lets the anonymous listener keep the previously selected holder
        // between clicks, so setSelected can receive the old holder along with the new position.
        final ServerAdapter.ServerHolder[] holderCopy = {null};
        serverAdapter.setOnItemClickListener(new ServerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, MediaItem obj, int position, ServerAdapter.ServerHolder holder) {
                contentId = obj.getUrl();
                if (!isCasting) {
                    playVideo(obj.getUrl(), obj.getFileType(), MoviesDetailsActivity.this);
                    subtitles.clear();
                    subtitles.addAll(obj.getVideos());
                    if (subtitles.size() != 0) {
                        subtitleButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    // An embed source cannot be queued to the Cast device, so casting is turned
                    // off, the Cast player is released and the local controls return.
                    if (obj.getFileType().toLowerCase().equals("embed")) {
                        isCasting = false;
                        castPlayer.setSessionAvailabilityListener(null);
                        castPlayer.release();
                        if (player != null) {
                            player.setPlayWhenReady(true);
                        }
                        playerView.setUseController(true);
                        castControlView.setVisibility(View.GONE);
                        chromeCastText.setVisibility(View.GONE);
                    } else {
                        queueCastMedia(MoviesDetailsActivity.this, null, buildMediaInfo());
                    }
                }
                // Order matters: the previous holder is passed to setSelected before holderCopy is
                // overwritten with the clicked one.
                serverAdapter.setSelected(holderCopy[0], position);
                holder.nameView.setTextColor(getResources().getColor(R.color.colorPrimary));
                holderCopy[0] = holder;
            }
        });

        // CHECK FAVORITE STATUS
        SharedPreferences pref = getSharedPreferences("user", Context.MODE_PRIVATE);
        String url = new ApiUrls().getFavoriteStatusUrl()
                + "&&user_id=" + pref.getString("id", "0")
                + "&&videos_id=" + videoId;

        // The favourite state is fetched only for a logged-in user, matching when the button is
        // shown.
        if (pref.getBoolean("status", false)) {
            checkFavoriteStatus(url);
        }
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        assert connectivityManager != null;
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // True only when an active network exists and reports itself connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void hideSystemUi() {
        View decorView = getWindow().getDecorView();
        // Immersive sticky mode needs KitKat; on older versions only the FLAG_FULLSCREEN window
        // flag set by the callers hides the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * Reverses the fullscreen steps: system bars back, player and gesture panels hidden, details
     * and list shown, portrait orientation, window flag cleared, and the container returned to
     * playerHeight.
     */
    private void exitFullscreen() {
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        playLayout.setVisibility(View.GONE);
        volumeView.setVisibility(View.GONE);
        brightnessView.setVisibility(View.GONE);
        detailsHeader.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.VISIBLE);
        llBottomParent.setVisibility(View.VISIBLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (useExoPlayer) {
            playLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, playerHeight));
        } else {
            playLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, playerHeight));
        }
    }

    public void clearWebView() {
        // Loading about:blank replaces the embedded page, which ends any media it was playing.
        webView.loadUrl("about:blank");
        webView.destroyDrawingCache();

    }

    /**
     * Queues the media as a single autoplaying item on the connected Cast device, with the next
     * item preloaded 20 seconds ahead. Without a connected session or a remote client it only logs
     * a warning.
     */
    public void queueCastMedia(Context context, View v, MediaInfo mediaInfo) {
        CastSession castSession = CastContext.getSharedInstance(context).getSessionManager().getCurrentCastSession();
        if (castSession != null && castSession.isConnected()) {
            RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();
            if (remoteMediaClient == null) {
                Log.w(TAG, "showQueuePopup(): null RemoteMediaClient");
                return;
            }
            MediaQueueItem[] items = new MediaQueueItem[1];
            items[0] = new MediaQueueItem.Builder(mediaInfo)
                    .setAutoplay(true)
                    .setPreloadTime(20)
                    .build();
            remoteMediaClient.queueLoad(items, 0, MediaStatus.REPEAT_MODE_REPEAT_OFF, null);
        } else {
            Log.w(TAG, "showQueuePopup(): not connected to a cast device");
        }
    }

    /**
     * Lists the given subtitle links; tapping one merges it into the current source through the
     * inner SubtitleAdapter.
     */
    public void showSubtitleDialog(Context context, final List<Link> subtitles) {
        ViewGroup viewGroup = findViewById(android.R.id.content);

        View dialogView = LayoutInflater.from(this).inflate(R.layout.custom_dialog_subtitle, viewGroup, false);
        ImageView cancel = dialogView.findViewById(R.id.cancel);
        RecyclerView recyclerView = dialogView.findViewById(R.id.recyclerView);
        SubtitleAdapter subtitleAdapter = new SubtitleAdapter(context, subtitles);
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

    public void addSubtitles(MediaSource mediaSource, String subtitleUrl, Context context) {
        if (subtitleUrl != null) {
            Uri subtitleUri = Uri.parse(subtitleUrl);

            // The sidecar track is always declared as WebVTT with language "en", whatever language
            // the link names.
            Format subtitleFormat = Format.createTextSampleFormat(null, MimeTypes.TEXT_VTT, Format.NO_VALUE, "en");

            DefaultDataSourceFactory defaultDataSourceFactory = new DefaultDataSourceFactory(context,
                    Util.getUserAgent(context, getResources().getString(R.string.app_name)),
                    new DefaultBandwidthMeter());

            SingleSampleMediaSource singleSampleMediaSource = new SingleSampleMediaSource.Factory(defaultDataSourceFactory).createMediaSource(subtitleUri, subtitleFormat, C.TIME_UNSET);

            MergingMediaSource mergingMediaSource = new MergingMediaSource(mediaSource, singleSampleMediaSource);
            // Preparing with resetPosition false keeps the playback position, so choosing a
            // subtitle does not restart the video.
            player.prepare(mergingMediaSource, false, false);
        } else {
            Toast.makeText(context, "there is no subtitle", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Always builds a new player after releasing any old one. Example: vType "hls" uses the HLS
     * source and "mp4" falls through to the HTTP source; for the YouTube types the source is
     * created later in the extraction callback.
     */
    public void playMedia(final String videoUrl, Context context, String vType) {
        movieProgressBar.setVisibility(View.VISIBLE);
        if (player != null) {
            player.release();
        }
        webView.setVisibility(View.GONE);
        playerLayout.setVisibility(View.VISIBLE);
        // create a player instance
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        player = ExoPlayerFactory.newSimpleInstance(context, new DefaultTrackSelector(videoTrackSelectionFactory));
        player.setPlayWhenReady(true);
        playerView.setPlayer(player);
        currentVideoUrl = videoUrl;
        currentMediaSource = null;

        Uri videoUri = Uri.parse(videoUrl);
        if (vType.equals("hls")) {
            currentMediaSource = buildHlsMediaSource(videoUri, context);
        } else if (vType.equals("youtube")) {
            Log.e("youtube url  :: ", videoUrl);
            playYoutube(videoUrl, context, 18);
        } else if (vType.equals("youtube-live")) {
            Log.e("youtube url  :: ", videoUrl);
            playYoutube(videoUrl, context, 133);
        } else if (vType.equals("rtmp")) {
            currentMediaSource = buildRtmpMediaSource(videoUri);
        } else {
            currentMediaSource = buildHttpMediaSource(videoUri, context);
        }

        // Null for the YouTube types, whose playYoutube callback prepares the player itself.
        if (currentMediaSource != null) {
            player.prepare(currentMediaSource, true, false);
        }
        // Drives isPlaying and the movie spinner: READY hides it, BUFFERING shows it, and every
        // state other than READY with playWhenReady clears isPlaying.
        player.addListener(new Player.DefaultEventListener() {

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                if (playWhenReady && playbackState == Player.STATE_READY) {
                    isPlaying = true;
                    movieProgressBar.setVisibility(View.GONE);
                } else if (playbackState == Player.STATE_READY) {
                    movieProgressBar.setVisibility(View.GONE);
                    isPlaying = false;
                } else if (playbackState == Player.STATE_BUFFERING) {
                    isPlaying = false;
                    movieProgressBar.setVisibility(View.VISIBLE);
                } else {
                    isPlaying = false;
                }
                Log.e("STATE PLAYER:::", isPlaying + "");
            }

        });

    }

    public void playVideo(String videoUrl, String vType, Context context) {
        Log.e("vTYpe :: ", vType);
        // These four types play in the WebView; every other type goes through ExoPlayer in
        // playMedia.
        if (vType.equals("embed") || vType.equals("vimeo") || vType.equals("gdrive") || vType.equals("youtube-live")) {
            useExoPlayer = false;
            showWebPlayer(videoUrl);

        } else {
            useExoPlayer = true;
            playMedia(videoUrl, context, vType);
        }
    }

    public void onPermissionDialogAgreed(boolean result) {
        if (result) {
            requestStoragePermissions();
        }
    }

    /**
     * Returns true only when every listed permission is granted; an empty array therefore returns
     * true.
     */
    public boolean hasPermissions(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Clears what loadMovieDetails appends to. The server and related lists are not cleared here
     * because initContent clears them.
     */
    void resetMetadata() {
        castCredits = "";
        directors = "";
        genres = "";
        castMembers.clear();
        subtitles.clear();
    }

    /**
     * Builds a separate adapter over the same serverItems list. A click enters fullscreen
     * landscape before playing so the player opens full size, then highlights the row and closes
     * the dialog.
     */
    public void showServerDialog(Context context, final List<MediaItem> downloads) {
        ViewGroup viewGroup = findViewById(android.R.id.content);

        View dialogView = LayoutInflater.from(this).inflate(R.layout.custom_dialog_server, viewGroup, false);
        ImageView cancel = dialogView.findViewById(R.id.cancel);
        RecyclerView recyclerView = dialogView.findViewById(R.id.recyclerView);
        final ServerAdapter serverAdapter = new ServerAdapter(this, serverItems);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(serverAdapter);


        final ServerAdapter.ServerHolder[] holderCopy = {null};
        serverAdapter.setOnItemClickListener(new ServerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, MediaItem obj, int position, ServerAdapter.ServerHolder holder) {
                contentId = obj.getUrl();
                detailsHeader.setVisibility(View.GONE);
                playLayout.setVisibility(View.VISIBLE);
                inFullscreen = true;
                hideSystemUi();
                refreshLayout.setVisibility(View.GONE);

                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                playLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                if (!isCasting) {
                    playVideo(obj.getUrl(), obj.getFileType(), MoviesDetailsActivity.this);
                    subtitles.clear();
                    subtitles.addAll(obj.getVideos());
                    if (subtitles.size() != 0) {
                        subtitleButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (obj.getFileType().toLowerCase().equals("embed")) {
                        isCasting = false;
                        castPlayer.setSessionAvailabilityListener(null);
                        castPlayer.release();
                        if (player != null) {
                            player.setPlayWhenReady(true);
                        }
                        playerView.setUseController(true);
                        castControlView.setVisibility(View.GONE);
                        chromeCastText.setVisibility(View.GONE);
                    } else {
                        queueCastMedia(MoviesDetailsActivity.this, null, buildMediaInfo());
                    }
                }
                // setSelected receives the previously clicked holder before holderCopy is updated
                // with this one.
                serverAdapter.setSelected(holderCopy[0], position);
                holder.nameView.setTextColor(getResources().getColor(R.color.colorAccent));
                holderCopy[0] = holder;
                dialog.cancel();
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AlertDialogStyle);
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
     * Embed, vimeo and gdrive sources open in an external app; other types show the method dialog.
     * Its handler runs only after a tap, by which time the lines below have set currentVideoUrl to
     * this source.
     */
    public void prepareDownload(String videoUrl, String vType, Context context) {
        Log.e("vTYpe :: ", vType);
        if (vType.equals("embed") || vType.equals("vimeo") || vType.equals("gdrive")) {
            useExoPlayer = false;
            openExternalYoutube(videoUrl);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.AlertDialogStyle);
            builder.setTitle("Choose Method");
            String[] methods = {"Native Downloader (Beta)", "External Downloader"};
            builder.setItems(methods, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            if(!startNativeDownload()){
                                showStoragePermissionDialog();
                            }
                            break;
                        case 1:
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            String downloadUrl = null;
                            // vType here is the source's file type, not the page's mediaType, so
                            // the current URL is chosen unless the file type is literally "movie".
                            if (!vType.equals("movie") || serverItems.get(0).getUrl() != null) {
                                downloadUrl = currentVideoUrl;
                            }
                            if (downloadUrl != null) {
                                intent.setDataAndType(Uri.parse(downloadUrl), "video/*");
                                startActivity(Intent.createChooser(intent, "Open In"));
                            }
                            new ToastHelper(MoviesDetailsActivity.this).showSuccessToast("Pick your desired downloader app");
                            break;
                    }
                }
            });
            builder.create().show();
        }
        // Recorded for every type, including the external ones, so the external and download
        // buttons use this source afterwards.
        currentVideoUrl = videoUrl;
        downloadType = vType;
        Uri videoUri = Uri.parse(videoUrl);
        if (vType.equals("hls")) {
            currentMediaSource = buildHlsMediaSource(videoUri, context);
        } else if (vType.equals("youtube")) {
            Log.e("youtube url  :: ", videoUrl);
            playYoutube(videoUrl, context, 18);
            // YouTube sources cannot use the native downloader, so the button is hidden and the
            // method returns before any source is built.
            nativeDownloadButton.setVisibility(View.GONE);
            return;
        } else if (vType.equals("youtube-live")) {
            Log.e("youtube url  :: ", videoUrl);
            playYoutube(videoUrl, context, 133);
            return;
        } else if (vType.equals("rtmp")) {
            currentMediaSource = buildRtmpMediaSource(videoUri);
        } else {
            currentMediaSource = buildHttpMediaSource(videoUri, context);
        }
    }

    /**
     * Returns true whenever permissions are granted, even if no URL was found and no download
     * started. Movies download from the first server's URL, other media types from
     * currentVideoUrl.
     */
    private boolean startNativeDownload() {
        if (hasPermissions(storagePermissions)) {
            String videoUrl = null;
            if (mediaType.equals("movie")) {
                if (serverItems.get(0).getUrl() != null) {
                    videoUrl = serverItems.get(0).getUrl();
                }
            } else {
                videoUrl = currentVideoUrl;
            }
            if (videoUrl != null) {
                DownloadHelper.create().startDownload(MoviesDetailsActivity.this, mediaType, videoUrl, serverItems, downloadEpisode);
            }
            return true;
        }
        return false;
    }

    private void requestStoragePermissions() {
        ActivityCompat.requestPermissions(this, storagePermissions, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Re-checks the permissions from this request; if any was denied the explanation dialog is
        // shown again, and agreeing there requests them again.
        if (hasPermissions(permissions)) {
            switch (requestCode) {
                case 1:
                    Log.d(TAG, "Permission granted");
                    break;
            }
        } else {
            showStoragePermissionDialog();
        }
    }

    public void onPermissionDialogDeclined(boolean result) {
        if (!result) {
            new ToastHelper(this).showErrorToast("Please give storage permission to download file");
        }
    }

    /**
     * Blanks the WebView, then stops and releases the player and sets it to null so later null
     * checks skip it; isPlaying is cleared with it.
     */
    public void releasePlayers() {
        if (webView != null) {
            clearWebView();
        }
        if (player != null) {
            player.stop();
            player.release();
            player = null;
            isPlaying = false;
            System.out.println("releasePlayer");
        }
    }

    /**
     * Same dialog layout as showServerDialog, but a click prepares a download for the source
     * instead of playing it.
     */
    public void showDownloadServerDialog(Context context, final List<MediaItem> downloads) {
        ViewGroup viewGroup = findViewById(android.R.id.content);

        View dialogView = LayoutInflater.from(this).inflate(R.layout.custom_dialog_server, viewGroup, false);
        ImageView cancel = dialogView.findViewById(R.id.cancel);
        RecyclerView recyclerView = dialogView.findViewById(R.id.recyclerView);
        final ServerAdapter serverAdapter = new ServerAdapter(this, serverItems);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(serverAdapter);


        final ServerAdapter.ServerHolder[] holderCopy = {null};
        serverAdapter.setOnItemClickListener(new ServerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, MediaItem obj, int position, ServerAdapter.ServerHolder holder) {
                prepareDownload(obj.getUrl(), obj.getFileType(), MoviesDetailsActivity.this);
                serverAdapter.setSelected(holderCopy[0], position);
                holder.nameView.setTextColor(getResources().getColor(R.color.colorAccent));
                holderCopy[0] = holder;
                dialog.cancel();
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AlertDialogStyle);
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Players are released before the WebView is destroyed, because releasePlayers loads a
        // blank page into it.
        releasePlayers();
        webView.destroy();
        Log.e("ACTIVITY:::", "DESTROY");
        resetCastPlayer();
        castPlayer.release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("ACTIVITY:::", "PAUSE" + isPlaying);
        // Only a player that is actually playing is paused; a player still buffering keeps
        // playWhenReady.
        if (isPlaying) {
            if (player != null) {
                player.setPlayWhenReady(false);
            }
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.e("ACTIVITY:::", "STOP" + isPlaying);
        if (isPlaying) {
            if (player != null) {
                Log.e("PLAY:::", "PAUSE");
                player.setPlayWhenReady(false);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("ACTIVITY:::", "RESUME");
        // Resumes whenever a player exists, including one the user had paused before leaving.
        if (player != null) {
            Log.e("PLAY:::", "RESUME");
            player.setPlayWhenReady(true);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int id = seekBar.getId();
        if (id == R.id.brightness_Seekbar) {
            // Brightness changes apply only on Marshmallow or later and only with permission to
            // write system settings; otherwise the slider moves without effect.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.System.canWrite(this)) {
                brightnessCountText.setVisibility(View.VISIBLE);
                brightnessCountText.setText(progress + "%");
                new BrightnessHelper().setBrightness(this, progress);
            }
        } else if (id == R.id.volume_Seekbar) {
            // Flag 0 changes the music stream volume without showing the system volume panel.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            volumeCountText.setVisibility(View.VISIBLE);
            volumeCountText.setText(progress + "%");
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Only in fullscreen with gesture controls on, each touch reads the current system volume and
     * brightness back into the sliders so hardware-key changes are reflected.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Keep the seek bars in sync with the current system volume and brightness
        if (inFullscreen && gestureControlsEnabled) {
            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            volumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            volumeSeekBar.setProgress(currentVolume);
            BrightnessHelper brightnessHelper = new BrightnessHelper();
            brightnessSeekBar.setProgress(brightnessHelper.getBrightness(this));
        }
        return super.onTouchEvent(event);
    }

    /**
     * The dialog cannot be dismissed by tapping outside; agree leads to the system permission
     * request, decline to an error toast.
     */
    private void showStoragePermissionDialog() {
        new AlertDialog.Builder(this,R.style.AlertDialogStyle)
                .setTitle(getResources().getString(R.string.storage_perm_title))
                .setCancelable(false)
                .setMessage(getResources().getString(R.string.str_permission_msg))
                .setPositiveButton(getResources().getString(R.string.agree_btn_txt), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onPermissionDialogAgreed(true);
                    }
                })
                .setNegativeButton(getResources().getString(R.string.disagree_btn_txt), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onPermissionDialogDeclined(false);
                    }
                })
                .show();
    }

    /**
     * Restores the local controller and hides the cast UI; the Cast player is paused and isCasting
     * cleared only when it exists.
     */
    public void resetCastPlayer() {
        castControlView.setVisibility(View.GONE);
        chromeCastText.setVisibility(View.GONE);
        playerView.setUseController(true);
        if (castPlayer != null) {
            castPlayer.setPlayWhenReady(false);
            isCasting = false;
        }

    }

    /**
     * Describes the current contentId as a buffered movie with the page title and thumbnail and an
     * unknown video MIME type, for queueCastMedia.
     */
    public MediaInfo buildMediaInfo() {
        MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);

        movieMetadata.putString(MediaMetadata.KEY_TITLE, castTitle);
        movieMetadata.addImage(new WebImage(Uri.parse(thumbnailUrl)));
        return new MediaInfo.Builder(contentId)
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType(MimeTypes.VIDEO_UNKNOWN)
                .setMetadata(movieMetadata)
                .build();
    }

    @Override
    public void onBackPressed() {
        // In fullscreen, back only leaves the player; a second back press then closes the
        // activity.
        if (inFullscreen) {
            inFullscreen = false;
            exitFullscreen();
            releasePlayers();
            resetCastPlayer();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        castPlayer.addListener(new Player.DefaultEventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // The second condition covers the first, so any READY state of the Cast player
                // hides the spinner.
                if ((playWhenReady && playbackState == Player.STATE_READY) || (playbackState == Player.STATE_READY)) {
                    movieProgressBar.setVisibility(View.GONE);
                } else if (playbackState == Player.STATE_BUFFERING) {
                    movieProgressBar.setVisibility(View.VISIBLE);
                }
                Log.e("STATE PLAYER:::", isPlaying + "");
            }

        });

        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        // The header buttons and gesture panels follow the player controller: shown with it and
        // hidden with it. The subtitle button appears only when subtitles exist, and native
        // download stays hidden for YouTube sources.
        playerView.setControllerVisibilityListener(new PlayerControlView.VisibilityListener() {
            @Override
            public void onVisibilityChange(int visibility) {
                if (visibility == View.VISIBLE) {
                    nativeDownloadButton.setVisibility(View.VISIBLE);
                    serverButton.setVisibility(View.VISIBLE);
                    fitButton.setVisibility(View.VISIBLE);
                    playerHeader.setVisibility(View.VISIBLE);
                    if (subtitles.size() != 0) {
                        subtitleButton.setVisibility(View.VISIBLE);
                    }
                    if (gestureControlsEnabled) {
                        brightnessView.setVisibility(View.VISIBLE);
                        volumeView.setVisibility(View.VISIBLE);
                    }
                    if (downloadType.equals("youtube")) {
                        nativeDownloadButton.setVisibility(View.GONE);
                    }
                } else {
                    nativeDownloadButton.setVisibility(View.GONE);
                    serverButton.setVisibility(View.GONE);
                    fitButton.setVisibility(View.GONE);
                    subtitleButton.setVisibility(View.GONE);
                    playerHeader.setVisibility(View.GONE);
                    if (gestureControlsEnabled) {
                        brightnessView.setVisibility(View.GONE);
                        volumeView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Marks casting active even when nothing can be loaded yet. With a content id, it loads that
     * single item starting 3000 ms in, shows the cast controls and turns off the local controller.
     */
    @Override
    public void onCastSessionAvailable() {
        isCasting = true;
        if (contentId == null) {
            return;
        }
        MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);

        movieMetadata.putString(MediaMetadata.KEY_TITLE, castTitle);
        movieMetadata.addImage(new WebImage(Uri.parse(thumbnailUrl)));
        MediaInfo mediaInfo = new MediaInfo.Builder(contentId)
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType(MimeTypes.VIDEO_UNKNOWN)
                .setMetadata(movieMetadata)
                .build();
        Picasso.get().load(thumbnailUrl).into(castThumbImage);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        playLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        MediaQueueItem[] items = new MediaQueueItem[1];
        items[0] = new MediaQueueItem.Builder(mediaInfo).build();
        castPlayer.loadItems(items, 0, 3000, MediaStatus.REPEAT_MODE_REPEAT_OFF);
        castControlView.setVisibility(View.VISIBLE);
        castControlView.setPlayer(castPlayer);
        // Whenever the cast controller would hide itself, it is made visible again along with the
        // casting label, so the controls stay on screen during a session.
        castControlView.setVisibilityListener(new PlaybackControlView.VisibilityListener() {
            @Override
            public void onVisibilityChange(int visibility) {
                if (visibility == View.GONE) {
                    castControlView.setVisibility(View.VISIBLE);
                    chromeCastText.setVisibility(View.VISIBLE);
                }
            }
        });
        playerView.setUseController(false);
    }

    @Override
    public void onCastSessionUnavailable() {

        // Hands control back to the local player view and hides the cast controls and label.
        isCasting = false;
        playerView.setUseController(true);
        castControlView.setVisibility(View.GONE);
        chromeCastText.setVisibility(View.GONE);
    }

    /**
     * An inner class so that row clicks can call the activity's addSubtitles and close the shared
     * dialog.
     */
    private class SubtitleAdapter extends RecyclerView.Adapter<SubtitleAdapter.SubtitleViewHolder> {

        private List<Link> subtitles = new ArrayList<>();
        private Context context;

        public SubtitleAdapter(Context context, List<Link> subtitles) {
            this.subtitles = subtitles;
            this.context = context;
        }

        @Override
        public SubtitleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_subtitle, parent, false);
            return new SubtitleViewHolder(view);
        }

        @Override
        public void onBindViewHolder(SubtitleViewHolder holder, int position) {
            final Link link = subtitles.get(position);
            holder.subtitleName.setText(link.getName());
            holder.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses currentMediaSource as it is at tap time, so the subtitle is merged into
                    // the source currently loaded in the player.
                    addSubtitles(currentMediaSource, link.getUrl(), context);
                    dialog.cancel();
                }
            });

        }

        public class SubtitleViewHolder extends RecyclerView.ViewHolder {
            public TextView subtitleName;
            private View parentLayout;

            public SubtitleViewHolder(View v) {
                super(v);
                subtitleName = v.findViewById(R.id.name);
                parentLayout = v.findViewById(R.id.lyt_parent);
            }
        }

        @Override
        public int getItemCount() {
            return subtitles.size();
        }
    }
}
