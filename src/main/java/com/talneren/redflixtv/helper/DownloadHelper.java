/*
 * Turns a video URL into a DownloadManager request that saves into the public Downloads folder and
 * shows a notification while it runs and after it ends.
 */
package com.talneren.redflixtv.helper;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.talneren.redflixtv.model.MediaItem;
import com.talneren.redflixtv.model.Season;

import java.util.List;

/**
 * Downloads a video into the public Downloads folder through Android's DownloadManager.
 */
public class DownloadHelper {

    private static DownloadHelper instance;

    /**
     * Creates the shared helper on the first call and returns that same object afterwards.
     */
    public static DownloadHelper getInstance() {
        if (instance == null) {
            instance = create();
        }
        return instance;
    }

    /**
     * Returns a new helper each time, apart from the one getInstance keeps.
     */
    public static DownloadHelper create() {
        return new DownloadHelper();
    }

    /**
     * Names the file after the episode when one is playing, else after the URL's last segment.
     */
    public void startDownload(Activity activity, String type, String url, List<MediaItem> items, Season episode) {
        Uri uri = Uri.parse(url);
        // The saved file takes the URL's last path segment, so a URL whose path ends in /v/ep1.mp4
        // saves as ep1.mp4; a query string is not part of it.
        String fileName = uri.getLastPathSegment();
        String title = episode != null ? episode.getEpisodeName() : fileName;
        DownloadManager.Request request = new DownloadManager.Request(uri)
                .setTitle(title)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        manager.enqueue(request);
    }
}
