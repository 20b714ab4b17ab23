/*
 * Exercises TvDetailsActivity under Robolectric against the test server from ServerBackedTest.
 * Each test builds the activity with a "tv" intent for a channel id and waits for the details to
 * load. It then drives the screen through clicks, lifecycle calls, configuration changes and cast
 * sessions, and checks views, started intents and the activity's static player. The player and its
 * playback flags are static, so they outlive any one activity and are cleared before every test,
 * and AppConfig.programGuideEnabled is restored after every test. The helpers build on one
 * another: open calls create, source calls row, which calls list, and playingUri calls playing,
 * which idles the main looper before it reads the player's source.
 */
package com.talneren.redflixtv;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.talneren.redflixtv.utils.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TvDetailsActivityTest extends ServerBackedTest {

    private TvDetailsActivity activity;
    /**
     * Both fields are set by create, and each open overwrites them. A test that needs two screens
     * must keep the first controller itself before opening the second.
     */
    private ActivityController<TvDetailsActivity> controller;

    /**
     * The player, isPlaying, isFullScreen and currentUrl fields are static and survive from one
     * test to the next. Without this reset, a player or a full-screen flag left over from an
     * earlier test would change what the next test asserts.
     */
    @Before
    public void resetStatics() {
        TvDetailsActivity.player = null;
        TvDetailsActivity.isPlaying = false;
        TvDetailsActivity.isFullScreen = false;
        TvDetailsActivity.currentUrl = null;
    }

    /**
     * Some tests switch the guide off through this static flag. Restoring it here keeps later
     * tests from running with the guide hidden.
     */
    @After
    public void resetGuide() {
        AppConfig.programGuideEnabled = true;
    }

    /**
     * Supplies the extras the screen reads, vType "tv" and the channel id, and runs setup so the
     * activity is created, started and resumed. It does not wait for the details request, which
     * lets a test act before any details arrive.
     */
    private void create(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TvDetailsActivity.class)
                .putExtra("vType", "tv").putExtra("id", id);
        controller = Robolectric.buildActivity(TvDetailsActivity.class, intent).setup();
        activity = controller.get();
    }

    private void open(String id) {
        create(id);
        // The tests treat the cover view turning GONE as the sign that the details have loaded.
        waitFor(() -> activity.findViewById(R.id.cover).getVisibility() == View.GONE);
    }

    /**
     * Waits until the list holds the given number of rows, so that
     * findViewHolderForAdapterPosition returns a bound holder instead of null.
     */
    private RecyclerView list(int id, int rows) {
        RecyclerView list = activity.findViewById(id);
        waitForRows(list, rows);
        return list;
    }

    private View row(int listId, int rows, int position) {
        return list(listId, rows).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Channel 201 has three sources, HD, SD and Web, so this waits for all three rows before
     * returning the row at the given position.
     */
    private View source(int position) {
        return row(R.id.rv_server_list, 3, position);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private String text(int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    /**
     * The name's text color shows which source row is selected, because the chosen row is tinted
     * colorPrimary.
     */
    private static int color(View row) {
        return ((TextView) row.findViewById(R.id.name)).getCurrentTextColor();
    }

    /**
     * Precondition: a source has been tapped, so the static player exists. Idling first lets
     * posted work that sets the player's source finish before the source is read.
     */
    private static MediaSource playing() {
        shadowOf(Looper.getMainLooper()).idle();
        return TvDetailsActivity.player.getMediaSource();
    }

    /**
     * The URI is read through the concrete class: the HLS stream yields HlsMediaSource and the mp4
     * sources yield ExtractorMediaSource. Because playing idles first, this can see a source that
     * was still null a moment earlier.
     */
    private static String playingUri() {
        MediaSource source = playing();
        return source instanceof HlsMediaSource ? ((HlsMediaSource) source).getUri().toString()
                : ((ExtractorMediaSource) source).getUri().toString();
    }

    /**
     * Reads the adapter count with no waiting, so it can see the list emptied while a refresh is
     * in progress.
     */
    private int count(int listId) {
        return ((RecyclerView) activity.findViewById(listId)).getAdapter().getItemCount();
    }

    @Test
    public void detailsShowChannelSourcesAndRelatedChannels() {
        open("201");
        assertEquals("City News 24", text(R.id.tv_title_tv));
        assertEquals("City News 24", text(R.id.text_name_header));
        assertEquals("City News 24", text(R.id.cast_text_name_header));
        assertEquals("08:00 - 09:00", text(R.id.time_tv));
        assertEquals("Morning News", text(R.id.program_type_tv));
        ImageView poster = activity.findViewById(R.id.tv_thumb_iv);
        // Picasso replaces the placeholder with its own drawable class once the poster has loaded,
        // so the test waits on the drawable's class name.
        waitFor(() -> poster.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));

        assertEquals(3, count(R.id.rv_server_list));
        String[] labels = {"HD", "SD", "Web"};
        for (int i = 0; i < 3; i++) {
            assertEquals(labels[i], text(source(i), R.id.name));
        }

        RecyclerView related = list(R.id.rv_related, 4);
        assertEquals(4, count(R.id.rv_related));
        View first = related.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("World Report", text(first, R.id.name));
        // Tapping a related channel starts another TvDetailsActivity for id 202 with the same
        // vType. The shadow captures that intent instead of launching it.
        click(first.findViewById(R.id.lyt_parent));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TvDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("tv", next.getStringExtra("vType"));
        assertEquals("202", next.getStringExtra("id"));
    }

    @Test
    public void tappingSourcesPlaysThemWithFullScreenFitAndBack() {
        open("201");
        // One session walks through every kind of source: HLS, mp4 over a plain HTTP data source,
        // and the embed page in the WebView, followed by full screen, rotation, resize modes and
        // back presses.
        int primary = activity.getResources().getColor(R.color.colorPrimary);
        View hd = source(0);
        click(hd);
        assertTrue(playing() instanceof HlsMediaSource);
        assertTrue(playingUri().endsWith("media/news.m3u8"));
        assertEquals(primary, color(hd));

        View sd = source(1);
        click(sd);
        assertTrue(((ExtractorMediaSource) playing()).getDataSourceFactory() instanceof DefaultHttpDataSourceFactory);
        assertTrue(playingUri().endsWith("media/news_sd.mp4"));
        // Selecting SD moves the tint, so the HD row no longer has the primary color.
        assertEquals(primary, color(sd));
        assertNotEquals(primary, color(hd));

        // embed: the web view, with its own full-screen toggle
        click(source(2));
        assertEquals(View.VISIBLE, visibility(R.id.webView));
        assertEquals(View.GONE, visibility(R.id.player_layout));
        assertTrue(shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl()
                .endsWith("media/embed3.html"));
        View play = activity.findViewById(R.id.play);
        // Saved so the test can check that leaving full screen restores the player area's height.
        int height = play.getLayoutParams().height;
        click(activity.findViewById(R.id.img_full_sc_web));
        assertTrue(TvDetailsActivity.isFullScreen);
        assertEquals(View.GONE, visibility(R.id.swipe_layout));
        click(activity.findViewById(R.id.img_full_sc_web));
        assertFalse(TvDetailsActivity.isFullScreen);
        assertEquals(height, play.getLayoutParams().height);

        click(sd);
        assertEquals(View.GONE, visibility(R.id.webView));
        click(activity.findViewById(R.id.img_full_scr));
        assertTrue(TvDetailsActivity.isFullScreen);
        // -1 is LayoutParams.MATCH_PARENT, meaning full screen stretches the player area to its
        // parent.
        assertEquals(-1, play.getLayoutParams().height);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        // the device turns as asked: the same screen goes on playing
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The same instance stays in the controller only if the activity handles the orientation
        // change itself rather than being recreated, so assertSame shows that playback carried on.
        controller.configurationChange(landscape);
        assertSame(activity, controller.get());
        assertTrue(playingUri().endsWith("media/news_sd.mp4"));
        // Each tap on fit steps the resize mode. Four taps go through fill, zoom and fit and end
        // on fill again, a full cycle of three modes.
        int[] modes = {AspectRatioFrameLayout.RESIZE_MODE_FILL, AspectRatioFrameLayout.RESIZE_MODE_ZOOM,
                AspectRatioFrameLayout.RESIZE_MODE_FIT, AspectRatioFrameLayout.RESIZE_MODE_FILL};
        for (int mode : modes) {
            click(activity.findViewById(R.id.fit));
            assertEquals(mode, TvDetailsActivity.playerView.getResizeMode());
        }
        click(activity.findViewById(R.id.img_player_back));
        assertFalse(TvDetailsActivity.isFullScreen);
        assertEquals(height, play.getLayoutParams().height);

        click(activity.findViewById(R.id.img_full_scr));
        // The first back press only leaves full screen and returns to portrait. Only the second
        // press finishes the screen and clears the static player.
        activity.onBackPressed();
        assertFalse(TvDetailsActivity.isFullScreen);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertNull(TvDetailsActivity.player);
    }

    @Test
    public void programGuideCatchUpAndWatchLive() {
        open("201");
        RecyclerView guide = list(R.id.program_guide_rv, 2);
        assertEquals(View.VISIBLE, guide.getVisibility());
        assertEquals(View.VISIBLE, visibility(R.id.pro_guide_tv));
        // Row 1 is an upcoming program, so tapping it only shows the "Not Yet" toast and the
        // watch-live button stays hidden.
        View upcoming = guide.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Evening Report", text(upcoming, R.id.name));
        click(upcoming);
        assertEquals("Not Yet", lastToast());
        assertEquals(View.GONE, visibility(R.id.watch_live_tv));

        click(source(1));
        // Row 0 is a past program. Playing it switches to catch-up mode, which shows rewind,
        // forward and the seek bar, and plays the program's own mp4 instead of the SD source.
        click(guide.findViewHolderForAdapterPosition(0).itemView);
        assertEquals(View.VISIBLE, visibility(R.id.llRew));
        assertEquals(View.VISIBLE, visibility(R.id.llFow));
        assertEquals(View.VISIBLE, visibility(R.id.seekbar_layout));
        assertEquals(View.VISIBLE, visibility(R.id.watch_live_tv));
        assertEquals(View.GONE, visibility(R.id.live_tv));
        assertEquals("Watching Catch-up TV", text(R.id.watch_status_tv));
        assertTrue(playingUri().endsWith("media/news_morning.mp4"));

        // after another source was chosen, "watch live" still plays the main stream with its type
        click(activity.findViewById(R.id.watch_live_tv));
        assertEquals(View.GONE, visibility(R.id.llRew));
        assertEquals(View.GONE, visibility(R.id.seekbar_layout));
        assertEquals(View.GONE, visibility(R.id.watch_live_tv));
        assertEquals(View.VISIBLE, visibility(R.id.live_tv));
        assertTrue(text(R.id.watch_status_tv).startsWith("Watching on"));
        assertTrue(playing() instanceof HlsMediaSource);
        assertTrue(playingUri().endsWith("media/news.m3u8"));
    }

    @Test
    public void guideRowHiddenWhenOffOrEmpty() {
        // Here both the app setting and the server's guide data are off, yet the source and
        // related lists still load fully.
        AppConfig.programGuideEnabled = false;
        server.programGuide = false;
        open("201");
        assertEquals(View.GONE, visibility(R.id.program_guide_rv));
        assertEquals(View.GONE, visibility(R.id.pro_guide_tv));
        list(R.id.rv_server_list, 3);
        assertEquals(3, count(R.id.rv_server_list));
        list(R.id.rv_related, 4);
        assertEquals(4, count(R.id.rv_related));

        AppConfig.programGuideEnabled = true;
        // With both switches on, channel 202 still shows neither the guide list nor its title, and
        // it has a single source.
        server.programGuide = true;
        open("202");
        list(R.id.rv_server_list, 1);
        assertEquals(View.GONE, visibility(R.id.program_guide_rv));
        assertEquals(View.GONE, visibility(R.id.pro_guide_tv));
        assertEquals(1, count(R.id.rv_server_list));
    }

    @Test
    public void shareMailsAndExternalOpensPlayingUrl() {
        open("201");
        // without a mail app or anything playing, both buttons do nothing
        click(activity.findViewById(R.id.share_iv));
        click(activity.findViewById(R.id.img_external));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Once a mail handler exists, share starts a SENDTO intent whose subject and body both
        // carry the channel name.
        installMailApp();
        click(activity.findViewById(R.id.share_iv));
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).contains("City News 24"));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Channel Name: City News 24"));

        click(source(1));
        // External play wraps an ACTION_VIEW of the current stream URL in a chooser. That URL
        // comes from the SD source picked just before.
        click(activity.findViewById(R.id.img_external));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getData().toString().endsWith("media/news_sd.mp4"));
    }

    @Test
    public void castQueuesSourcesAndEmbedEndsCast() {
        open("201");
        click(source(0));
        // The session is started through the shared CastContext. Idling then lets the activity's
        // session handling load the already chosen HLS source into the remote queue with the
        // channel name as its title.
        CastSession session = CastContext.getSharedInstance(activity).getSessionManager().startSession();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isCastSessionActive());
        MediaQueueItem[] queue = session.getRemoteMediaClient().getQueueItems();
        assertTrue(queue[0].getMedia().getContentId().endsWith("media/news.m3u8"));
        assertEquals("City News 24", queue[0].getMedia().getMetadata().getString(MediaMetadata.KEY_TITLE));
        PlayerControlView controls = activity.findViewById(R.id.cast_control_view);
        assertEquals(View.VISIBLE, controls.getVisibility());
        // hide() is called to show that the cast controls stay visible while a session is active.
        controls.hide();
        assertEquals(View.VISIBLE, controls.getVisibility());

        // Choosing another source replaces the queue instead of appending to it, leaving one item.
        // The local player keeps its HLS source while casting.
        click(source(1));
        queue = session.getRemoteMediaClient().getQueueItems();
        assertEquals(1, queue.length);
        assertTrue(queue[0].getMedia().getContentId().endsWith("media/news_sd.mp4"));
        assertTrue(TvDetailsActivity.player.getMediaSource() instanceof HlsMediaSource);

        // the embed source ends the cast and resumes the local player
        TvDetailsActivity.player.setPlayWhenReady(false);
        click(source(2));
        assertTrue(TvDetailsActivity.player.getPlayWhenReady());
        assertFalse(activity.isCastSessionActive());
        assertEquals(View.GONE, controls.getVisibility());
        assertEquals(View.GONE, visibility(R.id.chrome_cast_tv));
        assertTrue(TvDetailsActivity.playerView.getUseController());
    }

    @Test
    public void swipeRefreshReloadsWithoutDuplicates() throws Exception {
        open("201");
        list(R.id.rv_server_list, 3);
        // Refresh empties the source list at once and then reloads. The exact counts afterwards
        // show that sources, guide and related rows were replaced rather than appended to the old
        // rows.
        pullToRefresh(activity.findViewById(R.id.swipe_layout));
        assertEquals(0, count(R.id.rv_server_list));
        waitFor(() -> count(R.id.rv_server_list) > 0);
        assertEquals(3, count(R.id.rv_server_list));
        assertEquals(2, count(R.id.program_guide_rv));
        assertEquals(4, count(R.id.rv_related));
        assertEquals("HD", text(source(0), R.id.name));
    }

    @Test
    public void refreshAfterAStreamPlayedAsksForTheChannelAgain() throws Exception {
        open("201");
        // Playing a stream first means the refresh starts with a URL already playing. The channel
        // is still fetched again and its three sources come back.
        click(source(0));
        pullToRefresh(activity.findViewById(R.id.swipe_layout));
        waitFor(() -> count(R.id.rv_server_list) > 0);
        assertEquals(3, count(R.id.rv_server_list));
    }

    @Test
    public void youtubeSourceWaitsForItsLinkInsteadOfReplayingThePreviousStream() {
        // Channel 203 has two sources. Row 0 plays as HLS, and row 1 is the one whose link must be
        // extracted first.
        open("203");
        click(row(R.id.rv_server_list, 2, 0));
        assertTrue(playing() instanceof HlsMediaSource);
        // until the link is extracted the new player has no source, not the previous stream
        row(R.id.rv_server_list, 2, 1).performClick();
        assertNull(TvDetailsActivity.player.getMediaSource());
        assertTrue(playingUri().endsWith("media/business_talk"));
    }

    @Test
    public void embedSourceReleasesABufferingOrPausedStream() {
        open("201");
        View hd = source(0);
        View web = source(2);
        // performClick is used here so that the embed tap meets a stream that is still buffering.
        // The second pass pauses a playing stream instead, and both cases end with the player
        // released.
        hd.performClick();
        click(web);
        assertTrue(TvDetailsActivity.player.isReleased());
        click(hd);
        TvDetailsActivity.player.setPlayWhenReady(false);
        waitFor(() -> !TvDetailsActivity.isPlaying);
        click(web);
        assertTrue(TvDetailsActivity.player.isReleased());
    }

    @Test
    public void leavingWhileAStreamBuffersPausesItTillTheReturn() {
        open("201");
        source(0).performClick();
        // Stopping the screen while the stream is still loading must clear playWhenReady, and
        // start then resume must set it again.
        controller.pause().stop();
        assertFalse(TvDetailsActivity.player.getPlayWhenReady());
        controller.start().resume();
        assertTrue(TvDetailsActivity.player.getPlayWhenReady());
    }

    @Test
    public void castSessionBeforeTheDetailsThenTappedSources() throws Exception {
        String url = AppConfig.apiServerUrl;
        // the details request fails, so the session connects before any details
        AppConfig.apiServerUrl = url + "down/";
        create("201");
        CastSession session = CastContext.getSharedInstance(activity).getSessionManager().startSession();
        assertTrue(activity.isCastSessionActive());
        // Restoring the URL and refreshing loads the sources. A tapped source then goes straight
        // into the cast queue.
        AppConfig.apiServerUrl = url;
        pullToRefresh(activity.findViewById(R.id.swipe_layout));
        click(source(1));
        assertTrue(session.getRemoteMediaClient().getQueueItems()[0].getMedia().getContentId().endsWith("media/news_sd.mp4"));
        // nothing played here yet, and the embed source ends the cast
        click(source(2));
        assertFalse(activity.isCastSessionActive());
    }

    @Test
    public void leftScreenNoLongerHearsCastSessions() {
        open("201");
        // The player's back button finishes the screen. A session started afterwards must not
        // reach it, so its cast state stays inactive.
        click(activity.findViewById(R.id.img_player_back));
        assertTrue(activity.isFinishing());
        CastContext.getSharedInstance(activity).getSessionManager().startSession();
        assertFalse(activity.isCastSessionActive());
    }

    @Test
    public void destroyedScreenReleasesThePlayerUnlessAChannelOpenedFromItHasIt() {
        open("201");
        // open replaces controller, so the first screen's controller is kept here to destroy it
        // later.
        ActivityController<TvDetailsActivity> first = controller;
        open("202");
        click(row(R.id.rv_server_list, 1, 0));
        // the system destroys the first screen while the second plays
        first.pause().stop().destroy();
        // Both screens share the static player. Destroying the first screen must leave alone the
        // player now used by the second, while destroying the second releases it and clears the
        // static field.
        SimpleExoPlayer player = TvDetailsActivity.player;
        assertFalse(player.isReleased());
        controller.pause().stop().destroy();
        assertTrue(player.isReleased());
        assertNull(TvDetailsActivity.player);
    }
}
