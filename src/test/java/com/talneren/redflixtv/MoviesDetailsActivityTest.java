/*
 * Drives the movie details screen under Robolectric against the local API server that
 * ServerBackedTest starts for each test. It covers the details, cast, sources and related titles,
 * then playback, downloads, favourites, comments, reporting, casting and the full-screen sliders.
 * The helpers open the screen with the same "vType" and "id" extras the lists send, wait for the
 * source list to fill, and tap dialog rows by their visible label. Several checks read static
 * fields of MoviesDetailsActivity (player, inFullscreen, isPlaying), so that state carries from
 * one screen to the next within a test. Dialogs and started intents are read back from the latest
 * Robolectric shadow, so each check has to follow the action that produced it.
 */
package com.talneren.redflixtv;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.List;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;
import com.talneren.redflixtv.server.ApiServer;
import com.talneren.redflixtv.utils.AppConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Inherits a fresh server per test, with AppConfig.apiServerUrl pointed at it, plus the
 * looper-driving helpers waitFor, waitForRows, click, signIn and lastToast.
 */
public class MoviesDetailsActivityTest extends ServerBackedTest {

    /** Starts the screen as the lists do and waits for the details. */
    private static MoviesDetailsActivity open(String id) {
        // start returns as soon as the activity is set up, but the details arrive asynchronously
        // from the server, so tests that need loaded data call open instead.
        MoviesDetailsActivity a = start(id);
        // A non-empty source list is taken as the sign that the details response has been applied;
        // waitFor fails the test after ten seconds if it never is.
        waitFor(() -> ((RecyclerView) a.findViewById(R.id.rv_server_list)).getAdapter().getItemCount() > 0);
        return a;
    }

    /** Starts the screen as the lists do. */
    private static MoviesDetailsActivity start(String id) {
        // "vType" set to "movie" and the title's id are the two extras this screen reads to know
        // what to load.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoviesDetailsActivity.class)
                .putExtra("vType", "movie").putExtra("id", id);
        // setup() runs the lifecycle through resume and makes the window visible, so views can be
        // looked up straight away.
        return Robolectric.buildActivity(MoviesDetailsActivity.class, intent).setup().get();
    }

    /** The list, laid out with at least n rows. */
    private static RecyclerView rows(View root, int id, int n) {
        RecyclerView list = root.findViewById(id);
        // A RecyclerView in a test has no child views until it is measured and laid out;
        // waitForRows does that at a fixed width, so getChildAt works afterwards.
        waitForRows(list, n);
        return list;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Taps the button, then the row of that label in the list of the dialog it opens. */
    private static void pick(Activity a, int button, String label) {
        // click also idles the main looper, so the dialog the button opens is already shown when
        // it is fetched on the next line.
        click(a.findViewById(button));
        // Takes the most recently shown dialog, so nothing else may open a dialog between the tap
        // and this lookup.
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        // Waits until every adapter item has a laid-out row, so the label search below can see all
        // of them, within the 4000-pixel height limit of waitForRows.
        waitForRows(list, list.getAdapter().getItemCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            // Matches the exact visible label, for example "HD" or "Stream"; if two rows share a
            // label, the first one wins.
            if (label.equals(text(list.getChildAt(i), R.id.name))) {
                click(list.getChildAt(i));
                return;
            }
        }
        // Fails loudly rather than returning quietly when the dialog has no row with that label.
        throw new AssertionError("no row " + label);
    }

    private static String chosenUrl(Activity a) {
        // getNextStartedActivity consumes the recorded intent, so a second call returns the next
        // one, or null.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The screen wraps its view or download intent in a chooser; the data of the wrapped
        // intent is the URL it hands on.
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString();
    }

    @Test
    public void showsDetailsCastSourcesAndRelated() {
        MoviesDetailsActivity a = open("1");
        View root = a.getWindow().getDecorView();
        assertEquals("The Long Road", text(root, R.id.text_name));
        assertEquals("2006-02-08", text(root, R.id.tv_release_date));
        assertTrue(text(root, R.id.tv_details).startsWith("The Long Road is a feature film"));
        // The directors are joined by a bare comma and the genres by two spaces, exactly as the
        // screen renders them.
        assertEquals("Ben Sato,Iris Hart", text(root, R.id.tv_director));
        assertEquals("Action  Drama", text(root, R.id.tv_genre));
        RecyclerView cast = rows(root, R.id.cast_rv, 2);
        assertEquals("Farid Ferreira", text(cast.getChildAt(0), R.id.crew_name_tv));
        assertEquals("Greta Quinn", text(cast.getChildAt(1), R.id.crew_name_tv));
        // Cast photos load through Picasso, whose deliveries are delayed; waitFor moves the paused
        // clock on each step so the drawable can arrive.
        waitFor(() -> ((ImageView) cast.getChildAt(1).findViewById(R.id.cast_iv)).getDrawable() != null);
        RecyclerView sources = rows(root, R.id.rv_server_list, 2);
        assertEquals("HD", text(sources.getChildAt(0), R.id.name));
        assertEquals("Stream", text(sources.getChildAt(1), R.id.name));

        RecyclerView related = rows(root, R.id.rv_related, 1);
        assertEquals("Midnight Harbor", text(related.getChildAt(0), R.id.name));
        // The click listener of a related row sits on its lyt_parent view rather than on the row
        // root.
        click(related.getChildAt(0).findViewById(R.id.lyt_parent));
        // Opening a related title starts this same activity again, with the related title's id "2"
        // and vType still "movie".
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MoviesDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("movie", next.getStringExtra("vType"));
        assertEquals("2", next.getStringExtra("id"));
    }

    @Test
    public void playsSourcesFullScreenWithFitModesSubtitlesAndBack() {
        // inFullscreen is static and can survive from an earlier test, so it is cleared here for
        // the true value asserted after the pick to mean anything.
        MoviesDetailsActivity.inFullscreen = false;
        // Read after the server has started; every media URL the screen uses is this base plus a
        // relative path.
        String base = AppConfig.apiServerUrl;
        MoviesDetailsActivity a = open("1");
        View play = a.findViewById(R.id.play);
        // Saved so the back-press step can check that the inline player height is restored.
        int height = play.getLayoutParams().height;
        pick(a, R.id.play_btn, "Stream");
        // An ".m3u8" source is played through an HlsMediaSource, whereas the ".mp4" source picked
        // later becomes an ExtractorMediaSource.
        assertEquals(base + "media/movie1.m3u8", ((HlsMediaSource) MoviesDetailsActivity.player.getMediaSource()).getUri().toString());
        assertTrue(MoviesDetailsActivity.inFullscreen);
        // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so going full screen stretches the player
        // container over the screen.
        assertEquals(-1, play.getLayoutParams().height);
        // isPlaying is only set once the player reports playback after preparing, so the test
        // waits for it.
        waitFor(() -> MoviesDetailsActivity.isPlaying);

        PlayerView playerView = a.findViewById(R.id.video_view);
        // Each tap on fit moves on one resize mode: from the starting mode the taps give FILL,
        // ZOOM and FIT, and the fourth tap wraps back to FILL, a cycle of three.
        for (int mode : new int[]{AspectRatioFrameLayout.RESIZE_MODE_FILL, AspectRatioFrameLayout.RESIZE_MODE_ZOOM,
                AspectRatioFrameLayout.RESIZE_MODE_FIT, AspectRatioFrameLayout.RESIZE_MODE_FILL}) {
            click(a.findViewById(R.id.fit));
            assertEquals(mode, playerView.getResizeMode());
        }

        // the mp4 source has subtitles: picking one merges it with the source
        pick(a, R.id.img_server, "HD");
        // Picking from img_server swaps the source inside the running player instead of going
        // through the play button again.
        ExtractorMediaSource mp4 = (ExtractorMediaSource) MoviesDetailsActivity.player.getMediaSource();
        assertEquals(base + "media/movie1.mp4", mp4.getUri().toString());
        // The subtitle button shows because the mp4 source lists a subtitle track; the Stream
        // source was played without one.
        assertEquals(View.VISIBLE, a.findViewById(R.id.img_subtitle).getVisibility());
        pick(a, R.id.img_subtitle, "English");
        MergingMediaSource merged = (MergingMediaSource) MoviesDetailsActivity.player.getMediaSource();
        // The merged source keeps the very same video instance at index 0 and adds the subtitle
        // file, base plus "media/movie1.en.vtt", as a single-sample source at index 1.
        assertSame(mp4, merged.getMediaSources()[0]);
        assertEquals(base + "media/movie1.en.vtt", ((SingleSampleMediaSource) merged.getMediaSources()[1]).getUri().toString());

        // The reference is kept here because back nulls the static player field.
        SimpleExoPlayer played = MoviesDetailsActivity.player;
        // Back from full screen leaves full screen, releases the player, clears the static field
        // and restores the saved height.
        a.onBackPressed();
        assertFalse(MoviesDetailsActivity.inFullscreen);
        assertTrue(played.isReleased());
        assertNull(MoviesDetailsActivity.player);
        assertEquals(height, play.getLayoutParams().height);

        // Movie "2" has a "Web" source, which loads in the WebView instead of the video player.
        MoviesDetailsActivity b = open("2");
        pick(b, R.id.play_btn, "Web");
        WebView web = b.findViewById(R.id.webView);
        assertEquals(View.VISIBLE, web.getVisibility());
        // The shadow records the last URL passed to loadUrl, here the embed page under the server
        // base.
        assertEquals(base + "media/embed1.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void downloadsThroughPermissionDownloadManagerOrChooser() {
        MoviesDetailsActivity a = open("1");
        String url = AppConfig.apiServerUrl + "media/movie1.mp4";
        // The first attempt is made before any storage permission has been granted.
        pick(a, R.id.download_btn, "HD");
        // Item 0 of the follow-up dialog is the in-app download; without permission it opens the
        // storage-permission dialog instead of enqueuing.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(a.getString(R.string.storage_perm_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        // Robolectric grants are held by the application, so the next attempt passes the
        // permission check without any prompt.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        pick(a, R.id.download_btn, "HD");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        DownloadManager dm = (DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE);
        // Exactly one request, which shows that the earlier attempt without permission enqueued
        // nothing.
        assertEquals(1, shadowOf(dm).getRequestCount());
        assertEquals(url, shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());

        pick(a, R.id.download_btn, "HD");
        // Item 1 hands the same URL to another app through a chooser instead of the
        // DownloadManager.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(url, chosenUrl(a));
    }

    /**
     * getCreatedFromResId returns the drawable resource the background came from, which tells the
     * filled favourite icon from the outlined one.
     */
    private static int favouriteIcon(Activity a) {
        return shadowOf(a.findViewById(R.id.add_fav).getBackground()).getCreatedFromResId();
    }

    /** Taps the favourite button and waits for the toast. */
    private static void tapFavourite(Activity a, String toast) {
        click(a.findViewById(R.id.add_fav));
        // The toast only appears after the server has answered, so waiting for its text also waits
        // for the request to finish.
        waitFor(() -> toast.equals(lastToast()));
    }

    @Test
    public void favouritesFetchedRemovedAddedKeptAndServerError() {
        // Favourite state is fetched for the signed-in user; movie "3" starts out as a favourite
        // of user "1".
        signIn("1");
        MoviesDetailsActivity a = open("3");
        waitFor(() -> favouriteIcon(a) == R.drawable.outline_favorite_24);
        tapFavourite(a, "Removed from favorites");
        assertEquals(R.drawable.outline_favorite_border_24, favouriteIcon(a));
        tapFavourite(a, "Added to favorites");
        assertEquals(R.drawable.outline_favorite_24, favouriteIcon(a));

        // A second screen for the same movie loads the state from the server again, which shows
        // that the re-add was stored there.
        MoviesDetailsActivity b = open("3");
        waitFor(() -> favouriteIcon(b) == R.drawable.outline_favorite_24);
        tapFavourite(b, "Removed from favorites");
        // With the server stopped the request fails, and the screen shows its generic error_toast
        // text.
        server.stop();
        tapFavourite(b, b.getString(R.string.error_toast));
    }

    @Test
    public void commentsNeedSignInAndTextPostMaskedAndReply() {
        MoviesDetailsActivity a = open("1");
        // Movie "1" starts with two comments.
        RecyclerView comments = rows(a.getWindow().getDecorView(), R.id.recyclerView_comment, 2);
        assertEquals("Alice Walker", text(comments.getChildAt(0), R.id.name));
        assertEquals("Nice soundtrack.", text(comments.getChildAt(1), R.id.comments));
        // While signed out, posting opens the login screen and toasts login_first instead of
        // sending anything.
        click(a.findViewById(R.id.btn_comment));
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(a.getString(R.string.login_first), lastToast());

        // signIn writes the "user" preferences, which the screen reads when the button is tapped,
        // so the same screen now counts as signed in.
        signIn("1");
        // An empty box is refused before any request is made, with the comment_empty toast.
        click(a.findViewById(R.id.btn_comment));
        assertEquals(a.getString(R.string.comment_empty), lastToast());

        EditText input = a.findViewById(R.id.et_comment);
        input.setText("Torvane was here");
        click(a.findViewById(R.id.btn_comment));
        // First waits for the adapter to receive the third item, then for its row to be laid out.
        waitFor(() -> comments.getAdapter().getItemCount() == 3);
        waitForRows(comments, 3);
        // The posted text comes back fully masked: its 16 characters become 16 asterisks, and the
        // author shown is the signed-in user "1".
        assertEquals("****************", text(comments.getChildAt(2), R.id.comments));
        assertEquals("Alice Walker", text(comments.getChildAt(2), R.id.name));
        // The input is cleared after a successful post.
        assertEquals("", input.getText().toString());

        // The reply link of the first comment starts ReplyActivity with that comment's id, "1".
        click(comments.getChildAt(0).findViewById(R.id.tv_replay));
        Intent reply = shadowOf(a).getNextStartedActivity();
        assertEquals(ReplyActivity.class.getName(), reply.getComponent().getClassName());
        assertEquals("1", reply.getStringExtra("id"));
    }

    @Test
    public void reportMailsAndExternalOpensPlayingUrl() {
        // The SENDTO intent can only start once some app answers "mailto:" links.
        installMailApp();
        MoviesDetailsActivity a = open("1");
        click(a.findViewById(R.id.report_btn));
        Intent mail = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The mail subject quotes the movie title.
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).contains("'The Long Road'"));

        pick(a, R.id.play_btn, "Stream");
        // The external button hands the URL that is playing right now to a chooser.
        click(a.findViewById(R.id.btn_external));
        assertEquals(AppConfig.apiServerUrl + "media/movie1.m3u8", chosenUrl(a));
    }

    @Test
    public void castQueuesPickedSourceAndEmbedResumesLocalPlayer() {
        SessionManager sessions = CastContext.getSharedInstance(RuntimeEnvironment.getApplication()).getSessionManager();
        MoviesDetailsActivity a = open("1");
        // A session started after the details have loaded but before any source is picked: the
        // pick then goes to the receiver's queue.
        CastSession session = sessions.startSession();
        pick(a, R.id.play_btn, "Stream");
        MediaInfo media = session.getRemoteMediaClient().getQueueItems()[0].getMedia();
        assertEquals(AppConfig.apiServerUrl + "media/movie1.m3u8", media.getContentId());
        assertEquals("The Long Road", media.getMetadata().getString(MediaMetadata.KEY_TITLE));
        // The queued media carries the title and the poster URL, which is the base plus the
        // movie's image path.
        assertEquals(AppConfig.apiServerUrl + "image/movie1.png", media.getMetadata().getImages().get(0).getUrl().toString());
        // Ends the session so the second screen starts without one.
        sessions.endCurrentSession();

        // casting while a local player plays: an embed source ends the cast and resumes it
        MoviesDetailsActivity b = open("2");
        pick(b, R.id.play_btn, "HD");
        SimpleExoPlayer local = MoviesDetailsActivity.player;
        // The session starts while a local player is running; that player is then paused to show
        // that the embed pick below resumes it.
        session = sessions.startSession();
        local.setPlayWhenReady(false);
        pick(b, R.id.img_server, "Web");
        assertTrue(local.getPlayWhenReady());
        // The player controller is enabled again, which is how the end of casting shows on this
        // screen.
        assertTrue(((PlayerView) b.findViewById(R.id.video_view)).getUseController());
        MediaQueueItem[] queue = session.getRemoteMediaClient().getQueueItems();
        pick(b, R.id.img_server, "HD");
        // The receiver queue is still the same array object, so the HD pick after the embed queued
        // nothing new.
        assertSame(queue, session.getRemoteMediaClient().getQueueItems());
        // The HD pick builds a new local player rather than reusing the earlier one.
        assertNotSame(local, MoviesDetailsActivity.player);
    }

    @Test
    public void fullScreenSlidersSetVolumeAndBrightness() {
        // The "controls" flag in the "bvcontrols" preferences turns the sliders on; commit()
        // writes it synchronously, before the screen reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("bvcontrols", Context.MODE_PRIVATE).edit()
                .putBoolean("controls", true).commit();
        MoviesDetailsActivity a = open("1");
        pick(a, R.id.play_btn, "HD");
        ((PlayerView) a.findViewById(R.id.video_view)).showController();
        assertEquals(View.VISIBLE, a.findViewById(R.id.volume_view).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.brightness_view).getVisibility());

        AudioManager audio = (AudioManager) a.getSystemService(Context.AUDIO_SERVICE);
        ((SeekBar) a.findViewById(R.id.volume_Seekbar)).setProgress(11);
        // Volume progress maps one-to-one onto the music stream volume: 11 gives 11.
        assertEquals(11, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        ((SeekBar) a.findViewById(R.id.brightness_Seekbar)).setProgress(40);
        // Brightness progress is a percentage of the system range 0 to 255: 40 gives 40 × 255 /
        // 100 = 102.
        assertEquals(102, Settings.System.getInt(a.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
    }

    /** Adds a source of that type, with an English subtitle, to the server's data of the movie. */
    @SuppressWarnings("unchecked")
    private void addSource(String id, String label, String path, String type) throws Exception {
        // Reads the server's private movie list by reflection and appends to it in place, so later
        // requests for that movie include the new source.
        Field movies = ApiServer.class.getDeclaredField("movies");
        movies.setAccessible(true);
        // Only the movie whose "id" equals the argument changes; an unknown id adds nothing, and
        // the test then fails later on.
        for (JSONObject m : (List<JSONObject>) movies.get(server)) {
            if (id.equals(m.getString("id"))) {
                // The subtitle path is the source path plus ".en.vtt", in the same JSON shape as
                // the sources the server already holds.
                m.getJSONArray("videos").put(new JSONObject().put("label", label).put("file_url", path).put("file_type", type)
                        .put("subtitle", new JSONArray().put(new JSONObject().put("url", path + ".en.vtt").put("language", "English"))));
            }
        }
    }

    /**
     * The cast fails with a ClassCastException if the player holds any other kind of source, such
     * as a merged one.
     */
    private static String uri(Object source) {
        return ((ExtractorMediaSource) source).getUri().toString();
    }

    @Test
    public void youtubeSourcePlaysItsExtractedStreamWithSubtitles() throws Exception {
        // The added source becomes the second row, "Trailer", in the source dialog of movie "3".
        addSource("3", "Trailer", "media/trailer3", "youtube");
        String yt = AppConfig.apiServerUrl + "media/trailer3";
        MoviesDetailsActivity a = open("3");
        pick(a, R.id.play_btn, "HD");
        waitFor(() -> MoviesDetailsActivity.isPlaying);

        // the tap alone (the extraction reports later): the new player gets no stale or null source
        click(a.findViewById(R.id.img_server));
        // The dialog is opened by hand instead of through pick, so the player can be checked
        // before the looper runs again.
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        waitForRows(list, 2);
        // performClick does not idle the looper, so the extraction result cannot have arrived yet
        // when the next line runs.
        list.getChildAt(1).performClick();
        // A fresh player exists right after the tap, but it holds no source yet.
        assertNull(MoviesDetailsActivity.player.getMediaSource());
        waitFor(() -> MoviesDetailsActivity.player.getMediaSource() != null);
        // Once the extraction reports, the player plays the extracted stream, here the server URL
        // of the added path.
        assertEquals(yt, uri(MoviesDetailsActivity.player.getMediaSource()));

        // The subtitle added with the source merges with the extracted stream, which stays at
        // index 0.
        pick(a, R.id.img_subtitle, "English");
        MergingMediaSource merged = (MergingMediaSource) MoviesDetailsActivity.player.getMediaSource();
        assertEquals(yt, uri(merged.getMediaSources()[0]));
    }

    @Test
    public void castSessionBeforeDetailsArriveCastsNothing() {
        // The server is stopped before the screen starts, so the details never arrive.
        server.stop();
        MoviesDetailsActivity a = start("1");
        CastSession session = CastContext.getSharedInstance(a).getSessionManager().startSession();
        // With no details loaded there is nothing to queue, so the receiver queue stays null.
        assertNull(session.getRemoteMediaClient().getQueueItems());
    }

    @Test
    public void castAgainAfterBackAndEmbedWithoutLocalPlayer() {
        SessionManager sessions = CastContext.getSharedInstance(RuntimeEnvironment.getApplication()).getSessionManager();
        MoviesDetailsActivity a = open("2");
        String hd = AppConfig.apiServerUrl + "media/movie2.mp4";
        pick(a, R.id.play_btn, "HD");
        // leaving the player, then connecting a device casts the chosen source
        a.onBackPressed();
        CastSession session = sessions.startSession();
        assertNotNull(session.getRemoteMediaClient().getQueueItems());
        // A session started afterwards queues the HD source picked before the back press.
        assertEquals(hd, session.getRemoteMediaClient().getQueueItems()[0].getMedia().getContentId());

        // an embed source ends the cast though no local player is left
        pick(a, R.id.play_btn, "Web");
        // The embed source re-enables the controller even though back has already released the
        // local player.
        assertTrue(((PlayerView) a.findViewById(R.id.video_view)).getUseController());
    }

    @Test
    public void refreshAfterChoosingDownloadSourceReloadsTheMovie() throws Exception {
        MoviesDetailsActivity a = open("1");
        // Choosing "Stream" for download opens an alert, which is dismissed without choosing
        // either option.
        pick(a, R.id.download_btn, "Stream");
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        SwipeRefreshLayout layout = a.findViewById(R.id.swipe_layout);
        // pullToRefresh calls the layout's refresh listener directly, as a real pull would.
        pullToRefresh(layout);
        // The screen stops the spinner once the reload has finished.
        waitFor(() -> !layout.isRefreshing());
        // After the reload movie "1" still lists exactly its two sources, neither duplicated nor
        // emptied.
        assertEquals(2, ((RecyclerView) a.findViewById(R.id.rv_server_list)).getAdapter().getItemCount());
    }
}
