/*
 * Exercises the series details screen under Robolectric against the local API server: details,
 * cast, comments and related series, the season and episode lists, the two favourite buttons,
 * downloads, the external player, the report mail, full-screen controls, the volume and brightness
 * sliders and cast sessions. Here the playable sources come from episodes, found by their "Season
 * : name" and "Episode : name" labels in nested RecyclerViews and tapped through the child of
 * their ripple layout. ShowsDetailsActivity keeps its player, player view, web view, readiness
 * flag and full-screen flag in static fields. open clears player and fullscreenActive before each
 * screen, and many assertions read those static fields directly.
 */
package com.talneren.redflixtv;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;
import com.talneren.redflixtv.model.Season;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShowsDetailsActivityTest extends ServerBackedTest {

    private ShowsDetailsActivity open(String id) {
        // Without this, a released player or full-screen state left by an earlier test or screen
        // would leak into this one.
        ShowsDetailsActivity.player = null;
        ShowsDetailsActivity.fullscreenActive = false;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowsDetailsActivity.class)
                .putExtra("vType", "tvseries").putExtra("id", id);
        ShowsDetailsActivity activity = Robolectric.buildActivity(ShowsDetailsActivity.class, intent).setup().get();
        // A filled name field is the sign that the details have loaded; cast, comments and seasons
        // can still be on their way and are waited for separately.
        waitFor(() -> text(activity, R.id.text_name).length() > 0);
        return activity;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(ShowsDetailsActivity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static int visibility(ShowsDetailsActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    private String media(String path) {
        // The URL the app is expected to use for an episode file: server base, then "media/", then
        // the file name, for example "series101_s1e1.mp4".
        return server.baseUrl() + "media/" + path;
    }

    /** The episode list of the row titled "Season : name". */
    private static RecyclerView season(ShowsDetailsActivity activity, String name) {
        // Each outer row is one season and holds its own RecyclerView of episodes.
        RecyclerView seasons = activity.findViewById(R.id.episodes_list);
        // Series "101" has two seasons, so both rows are laid out before matching.
        waitForRows(seasons, 2);
        for (int i = 0; i < seasons.getChildCount(); i++) {
            // The label joins "Season : " and the season name, for example "Season : Season 2".
            if (text(seasons.getChildAt(i), R.id.name).equals("Season : " + name)) {
                RecyclerView episodes = seasons.getChildAt(i).findViewById(R.id.recyclerView);
                // The nested list is laid out on its own; its episode rows only exist after this.
                waitForRows(episodes, 1);
                return episodes;
            }
        }
        throw new AssertionError("no row for " + name);
    }

    private static List<String> episodeTitles(ShowsDetailsActivity activity, String seasonName) {
        RecyclerView episodes = season(activity, seasonName);
        List<String> titles = new ArrayList<>();
        // Titles come back in display order, each still prefixed with "Episode : ".
        for (int i = 0; i < episodes.getChildCount(); i++) titles.add(text(episodes.getChildAt(i), R.id.name));
        return titles;
    }

    private static View episode(ShowsDetailsActivity activity, String seasonName, String name) {
        RecyclerView episodes = season(activity, seasonName);
        for (int i = 0; i < episodes.getChildCount(); i++) {
            // Matches the "Episode : " prefix plus the name; the first match is returned.
            if (text(episodes.getChildAt(i), R.id.name).equals("Episode : " + name)) return episodes.getChildAt(i);
        }
        throw new AssertionError("no episode " + name);
    }

    /** The ripple layout hands its click listener to its child. */
    private static void tap(ShowsDetailsActivity activity, String seasonName, String name) {
        // The row root is a ripple layout whose first child holds the click listener, so clicking
        // the root itself would not play anything.
        click(((ViewGroup) episode(activity, seasonName, name)).getChildAt(0));
    }

    private static boolean marked(ShowsDetailsActivity activity, String seasonName, String name) {
        // A visible playingEp marker means the row is the episode currently playing.
        return episode(activity, seasonName, name).findViewById(R.id.playingEp).getVisibility() == View.VISIBLE;
    }

    private static Intent chosen(ShowsDetailsActivity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Returns the wrapped intent, so callers can check its action, data and type.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void detailsShowTheSeriesItsCastRelatedSeriesAndComments() {
        ShowsDetailsActivity activity = open("101");
        assertEquals("Harbor Lights", text(activity, R.id.text_name));
        assertEquals("Harbor Lights", text(activity, R.id.text_name2));
        assertEquals("2011-01-01", text(activity, R.id.tv_release_date));
        assertEquals("Harbor Lights is a television series in which every episode opens a new door.",
                text(activity, R.id.tv_details));
        assertEquals("Farid Ferreira", text(activity, R.id.tv_director));
        assertEquals("Drama  Action", text(activity, R.id.tv_genre));
        // add_fav is hidden because no user is signed in during this test.
        assertEquals(View.GONE, visibility(activity, R.id.add_fav));

        RecyclerView cast = activity.findViewById(R.id.cast_rv);
        waitForRows(cast, 2);
        assertEquals("Hugo Okafor", text(cast.getChildAt(0), R.id.crew_name_tv));
        assertEquals("Iris Hart", text(cast.getChildAt(1), R.id.crew_name_tv));
        ImageView photo = cast.getChildAt(0).findViewById(R.id.cast_iv);
        // The photo arrives through Picasso's delayed delivery, which waitFor reaches by moving
        // the looper clock.
        waitFor(() -> photo.getDrawable() != null);

        RecyclerView comments = activity.findViewById(R.id.recyclerView_comment);
        waitForRows(comments, 1);
        assertEquals("Season 2 is even better.", text(comments.getChildAt(0), R.id.comments));
        assertEquals("Bob Stone", text(comments.getChildAt(0), R.id.name));

        RecyclerView related = activity.findViewById(R.id.rv_related);
        waitForRows(related, 1);
        assertEquals("The Council", text(related.getChildAt(0), R.id.name));
        // Here the related row takes the click on its root, unlike the movie screen's lyt_parent.
        click(related.getChildAt(0));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowsDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("tvseries", next.getStringExtra("vType"));
        // The related series opens as another series screen with its own id "102".
        assertEquals("102", next.getStringExtra("id"));
    }

    @Test
    public void eachSeasonShowsItsEpisodesAndTappingOnePlaysAndMarksIt() {
        ShowsDetailsActivity activity = open("101");
        // Season 1 has two episodes and Season 2 has three, listed in the server's order.
        assertEquals(Arrays.asList("Episode : Pilot", "Episode : Low Tide"), episodeTitles(activity, "Season 1"));
        assertEquals(Arrays.asList("Episode : Return", "Episode : The Lighthouse", "Episode : Homecoming"),
                episodeTitles(activity, "Season 2"));

        // An mp4 episode plays through an ExtractorMediaSource and makes the player area visible.
        tap(activity, "Season 1", "Pilot");
        ExtractorMediaSource mp4 = (ExtractorMediaSource) ShowsDetailsActivity.player.getMediaSource();
        assertEquals(media("series101_s1e1.mp4"), mp4.getUri().toString());
        assertEquals(View.VISIBLE, visibility(activity, R.id.play));
        assertTrue(marked(activity, "Season 1", "Pilot"));

        tap(activity, "Season 1", "Low Tide");
        // playerReady is a static flag; waiting for it keeps the source check below from landing
        // in the middle of the swap.
        waitFor(() -> ShowsDetailsActivity.playerReady);
        HlsMediaSource hls = (HlsMediaSource) ShowsDetailsActivity.player.getMediaSource();
        assertEquals(media("series101_s1e2.m3u8"), hls.getUri().toString());
        // Tapping Low Tide removes the marker from Pilot, so one episode in the season is marked
        // at a time.
        assertFalse(marked(activity, "Season 1", "Pilot"));
        assertTrue(marked(activity, "Season 1", "Low Tide"));

        // an embed episode of the other season: the web view takes over
        tap(activity, "Season 2", "The Lighthouse");
        // The embed page loads in the static web view, the player layout hides and the previous
        // player is released.
        assertEquals(media("embed2.html"), shadowOf(ShowsDetailsActivity.webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, ShowsDetailsActivity.webView.getVisibility());
        assertEquals(View.GONE, visibility(activity, R.id.player_layout));
        assertTrue(ShowsDetailsActivity.player.isReleased());
        // The marker moves across seasons too, to the tapped episode of Season 2.
        assertTrue(marked(activity, "Season 2", "The Lighthouse"));
        // laid out again, both seasons still hold their episodes
        assertEquals(2, episodeTitles(activity, "Season 1").size());
        assertEquals(3, episodeTitles(activity, "Season 2").size());
    }

    @Test
    public void bothFavouriteButtonsRemoveAndAddTheSeries() {
        signIn("1");
        ShowsDetailsActivity activity = open("101");
        View fav = activity.findViewById(R.id.add_fav);
        View fav2 = activity.findViewById(R.id.add_fav2);
        // Both buttons show the same state; the filled icon means series "101" is a favourite of
        // user "1".
        waitFor(() -> shadowOf(fav.getBackground()).getCreatedFromResId() == R.drawable.outline_favorite_24);
        assertEquals(View.VISIBLE, fav2.getVisibility());

        click(fav);
        waitFor(() -> "Removed from favorites".equals(lastToast()));
        // Removing through the first button also updates the icon of the second.
        assertEquals(R.drawable.outline_favorite_border_24, shadowOf(fav2.getBackground()).getCreatedFromResId());
        click(fav2);
        waitFor(() -> "Added to favorites".equals(lastToast()));
        // Adding through the second button updates the first in turn.
        assertEquals(R.drawable.outline_favorite_24, shadowOf(fav.getBackground()).getCreatedFromResId());

        // the server refuses: the series stays a favourite
        signIn("9");
        // The server refuses user "9", so the toast carries its message and the filled icon stays.
        click(fav);
        waitFor(() -> "Unknown user".equals(lastToast()));
        assertEquals(R.drawable.outline_favorite_24, shadowOf(fav.getBackground()).getCreatedFromResId());
    }

    @Test
    public void commentsNeedSignInAndTextThenPostReloadMaskAndReply() {
        ShowsDetailsActivity activity = open("101");
        TextView box = activity.findViewById(R.id.et_comment);
        View send = activity.findViewById(R.id.btn_comment);
        // Text is entered while signed out, to show that the sign-in check comes before anything
        // is sent.
        box.setText("Torvane was here, twice");
        click(send);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(activity.getString(R.string.login_first), lastToast());

        signIn("1");
        // Even when signed in, an empty box is refused locally with comment_empty.
        box.setText("");
        click(send);
        assertEquals(activity.getString(R.string.comment_empty), lastToast());

        box.setText("Torvane was here, twice");
        click(send);
        RecyclerView comments = activity.findViewById(R.id.recyclerView_comment);
        waitForRows(comments, 2);
        // The first 16 characters come back as asterisks while ", twice" is kept, and the box is
        // cleared after the post.
        assertEquals("****************, twice", text(comments.getChildAt(1), R.id.comments));
        assertEquals("", box.getText().toString());

        click(comments.getChildAt(0).findViewById(R.id.tv_replay));
        Intent reply = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReplyActivity.class.getName(), reply.getComponent().getClassName());
        // The series' existing comment has id "3", and that id is what ReplyActivity receives.
        assertEquals("3", reply.getStringExtra("id"));

        signIn("9");
        box.setText("Hello");
        click(send);
        waitFor(() -> "Unknown user".equals(lastToast()));
        // After the refusal for user "9" the typed text stays in the box.
        assertEquals("Hello", box.getText().toString());
    }

    @Test
    public void downloadOfThePlayingEpisodeAsksForStorageThenEnqueuesOrHandsItOn() {
        ShowsDetailsActivity activity = open("101");
        // The download button acts on the playing episode, "Return" from Season 2.
        tap(activity, "Season 2", "Return");
        String url = media("series101_s2e1.mp4");

        click(activity.findViewById(R.id.img_download));
        // Item 0 of the dialog first asks for storage, through a rationale dialog.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.storage_perm_title), shadowOf(ask).getTitle().toString());
        // Declining the rationale ends with a toast and no permission request.
        click(ask.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals("Please give storage permission to download file", lastToast());

        click(activity.findViewById(R.id.img_download));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Accepting the rationale makes the screen ask the system for WRITE_EXTERNAL_STORAGE.
        click(((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));

        // Robolectric does not answer that request itself, so the permissions are granted directly
        // before the next attempt.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        click(activity.findViewById(R.id.img_download));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        DownloadManager.Request enqueued = downloads.getRequest(0);
        assertEquals(url, shadowOf(enqueued).getUri().toString());
        // The enqueued request has the episode URL, and its title is the episode name.
        assertEquals("Return", shadowOf(enqueued).getTitle().toString());

        click(activity.findViewById(R.id.img_download));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Item 1 opens a chooser on the episode URL and toasts a prompt to pick a downloader.
        assertEquals(Uri.parse(url), chosen(activity).getData());
        assertEquals("Pick your desired downloader app", lastToast());
    }

    @Test
    public void externalPlayerGetsThePlayingEpisode() {
        ShowsDetailsActivity activity = open("101");
        tap(activity, "Season 1", "Low Tide");
        // The external button acts on the playing HLS episode.
        click(activity.findViewById(R.id.img_external));
        Intent view = chosen(activity);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(media("series101_s1e2.m3u8")), view.getData());
        assertEquals("video/*", view.getType());
    }

    @Test
    public void reportMailNamesTheSeriesWhenAMailAppIsThere() {
        ShowsDetailsActivity activity = open("101");
        click(activity.findViewById(R.id.report_btn));
        // With no app answering "mailto:", the report button starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        installMailApp();
        click(activity.findViewById(R.id.report_btn));
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("Streamly TV Report - 'Harbor Lights'", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The subject ends with the quoted series name, and the mail goes to a single fixed
        // address.
        assertArrayEquals(new String[]{"support@streamly.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void fullScreenFitModesAndBack() {
        ShowsDetailsActivity activity = open("101");
        tap(activity, "Season 1", "Pilot");
        View play = activity.findViewById(R.id.play);
        // The inline height is saved to compare against after leaving full screen.
        int height = play.getLayoutParams().height;

        ShowsDetailsActivity.playerView.showController();
        // The shown controller includes the fit button but no subtitle button for this episode.
        assertEquals(View.VISIBLE, visibility(activity, R.id.fit));
        assertEquals(View.GONE, visibility(activity, R.id.img_subtitle));
        ShowsDetailsActivity.playerView.hideController();
        // Hiding the controller hides the player header and the fit button along with it.
        assertEquals(View.GONE, visibility(activity, R.id.playerHeader));
        assertEquals(View.GONE, visibility(activity, R.id.fit));

        View fit = activity.findViewById(R.id.fit);
        click(fit);
        // Three taps on fit give FILL, ZOOM and then FIT, in that order.
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_FILL, ShowsDetailsActivity.playerView.getResizeMode());
        click(fit);
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_ZOOM, ShowsDetailsActivity.playerView.getResizeMode());
        click(fit);
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_FIT, ShowsDetailsActivity.playerView.getResizeMode());

        View full = activity.findViewById(R.id.img_full_scr);
        click(full);
        // Full screen stretches the player to MATCH_PARENT, turns to sensor landscape and hides
        // the swipe layout.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, play.getLayoutParams().height);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(View.GONE, visibility(activity, R.id.swipe_layout));
        // volume_view stays hidden because the "bvcontrols" preference is not set in this test.
        assertEquals(View.GONE, visibility(activity, R.id.volume_view));
        click(full);
        // A second tap on the same button leaves full screen, back to portrait and the saved
        // height.
        assertEquals(height, play.getLayoutParams().height);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

        click(full);
        // Back while in full screen only leaves full screen; the activity keeps running.
        activity.onBackPressed();
        assertFalse(ShowsDetailsActivity.fullscreenActive);
        assertEquals(height, play.getLayoutParams().height);
        assertFalse(activity.isFinishing());

        click(full);
        View playerBack = activity.findViewById(R.id.img_player_back);
        // The player back button works in two steps: the first tap leaves full screen and shows
        // the swipe layout again.
        click(playerBack);
        assertEquals(View.VISIBLE, visibility(activity, R.id.swipe_layout));
        assertFalse(activity.isFinishing());
        click(playerBack);
        // The second tap finishes the activity and clears the static player.
        assertTrue(activity.isFinishing());
        assertNull(ShowsDetailsActivity.player);
    }

    @Test
    public void slidersInFullScreenSetVolumeAndBrightnessWithBvcontrols() {
        RuntimeEnvironment.getApplication().getSharedPreferences("bvcontrols", Context.MODE_PRIVATE).edit()
                .putBoolean("controls", true).commit();
        ShowsDetailsActivity activity = open("101");
        tap(activity, "Season 1", "Pilot");
        click(activity.findViewById(R.id.img_full_scr));
        assertEquals(View.VISIBLE, visibility(activity, R.id.volume_view));
        assertEquals(View.VISIBLE, visibility(activity, R.id.brightness_view));

        ((SeekBar) activity.findViewById(R.id.volume_Seekbar)).setProgress(5);
        // Volume progress shows as a percentage label and maps one-to-one onto the music stream: 5
        // gives "5%" and volume 5.
        assertEquals("5%", text(activity, R.id.volume_count));
        assertEquals(5, ((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));
        ((SeekBar) activity.findViewById(R.id.brightness_Seekbar)).setProgress(40);
        assertEquals("40%", text(activity, R.id.brightness_count));
        // Brightness is a percentage of the system range 0 to 255: 40 gives "40%" and 40 × 255 /
        // 100 = 102.
        assertEquals(102, Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));

        activity.onBackPressed();
        // Back from full screen hides both sliders again.
        assertEquals(View.GONE, visibility(activity, R.id.volume_view));
        assertEquals(View.GONE, visibility(activity, R.id.brightness_view));
    }

    @Test
    public void withACastSessionATappedEpisodeIsQueuedOnTheReceiver() {
        ShowsDetailsActivity activity = open("101");
        SessionManager sessions = CastContext.getSharedInstance(activity).getSessionManager();
        tap(activity, "Season 1", "Pilot");
        // a session connected while an episode plays takes it over
        CastSession session = sessions.startSession();
        // The mp4 episode that was already playing is queued on the receiver, and the cast
        // controls appear.
        assertEquals(media("series101_s1e1.mp4"), session.getRemoteMediaClient().getQueueItems()[0].getMedia().getContentId());
        assertEquals(View.VISIBLE, visibility(activity, R.id.cast_control_view));

        tap(activity, "Season 1", "Low Tide");
        MediaQueueItem[] queue = session.getRemoteMediaClient().getQueueItems();
        // While casting, a tapped episode goes to the receiver, with the series name as its title.
        assertEquals(media("series101_s1e2.m3u8"), queue[0].getMedia().getContentId());
        assertEquals("Harbor Lights", queue[0].getMedia().getMetadata().getString(MediaMetadata.KEY_TITLE));
        // The local player keeps the earlier mp4 source instead of loading the HLS episode,
        // although the marker still moves.
        assertTrue(ShowsDetailsActivity.player.getMediaSource() instanceof ExtractorMediaSource);
        assertTrue(marked(activity, "Season 1", "Low Tide"));

        // session gone: the episode plays here
        sessions.endCurrentSession();
        // With the session ended, tapping the same episode again plays it locally through HLS.
        tap(activity, "Season 1", "Low Tide");
        assertTrue(ShowsDetailsActivity.player.getMediaSource() instanceof HlsMediaSource);
    }

    @Test
    public void aYoutubeEpisodePlaysOnlyItsOwnStreamAndOffersNoDownload() {
        ShowsDetailsActivity activity = open("101");
        tap(activity, "Season 1", "Pilot");
        // An episode built by hand with file type "youtube", played through the same method the
        // episode list uses.
        Season clip = new Season();
        clip.setSeasonName("Season 1");
        clip.setEpisodeName("Trailer");
        clip.setStreamUrl("https://youtu.be/harbor");
        clip.setFileType("youtube");
        // as EpisodeAdapter plays a tapped episode
        new ShowsDetailsActivity().playEpisode(clip, activity);
        // until the extraction completes the new player holds no stream, not the previous episode's
        assertNull(ShowsDetailsActivity.player.getMediaSource());
        // The stream only becomes available once the extraction has reported, after the looper has
        // run.
        waitFor(() -> ShowsDetailsActivity.player.getMediaSource() != null);
        // The extracted stream is played from the link's own URL.
        assertEquals("https://youtu.be/harbor",
                ((ExtractorMediaSource) ShowsDetailsActivity.player.getMediaSource()).getUri().toString());
        ShowsDetailsActivity.playerView.showController();
        // A youtube episode offers no download button, even with the controller shown.
        assertEquals(View.GONE, visibility(activity, R.id.img_download));
    }

    @Test
    public void aDestroyedScreenNoLongerTakesOverCastSessions() {
        // A controller is built here instead of calling open, so the lifecycle can be run down to
        // destroy.
        ShowsDetailsActivity.player = null;
        ActivityController<ShowsDetailsActivity> screen = Robolectric.buildActivity(ShowsDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShowsDetailsActivity.class)
                        .putExtra("vType", "tvseries").putExtra("id", "101")).setup();
        ShowsDetailsActivity activity = screen.get();
        tap(activity, "Season 1", "Pilot");
        // After destroy, the screen has to stop listening to cast session events.
        screen.pause().stop().destroy();
        CastContext.getSharedInstance(activity).getSessionManager().startSession();
        // A session started afterwards is not taken over: the flag stays false and the cast
        // controls stay hidden.
        assertFalse(activity.getCastSessionActive());
        assertEquals(View.GONE, visibility(activity, R.id.cast_control_view));
    }

    @Test
    public void aCastSessionBeforeAnyEpisodeIsChosenQueuesTheNextTappedOne() {
        ShowsDetailsActivity activity = open("101");
        // A session that starts before any episode is chosen queues the next tapped episode on the
        // receiver.
        CastSession session = CastContext.getSharedInstance(activity).getSessionManager().startSession();
        tap(activity, "Season 1", "Pilot");
        assertEquals(media("series101_s1e1.mp4"), session.getRemoteMediaClient().getQueueItems()[0].getMedia().getContentId());
    }
}
