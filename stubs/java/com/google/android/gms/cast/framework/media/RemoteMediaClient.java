/*
 * Stand-in for the Google Cast framework's RemoteMediaClient, which needs Google Play services (not
 * here): sends nothing to a receiver; keeps the last queue it was given, for tests to read.
 */
package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.MediaQueueItem;

import org.json.JSONObject;

public class RemoteMediaClient {
    private MediaQueueItem[] queueItems;
    private int queueStartIndex;
    private int queueRepeatMode;

    /**
     * Returns nothing, unlike the framework's, which returns a PendingResult.
     */
    public void queueLoad(MediaQueueItem[] items, int startIndex, int repeatMode, JSONObject customData) {
        this.queueItems = items;
        this.queueStartIndex = startIndex;
        this.queueRepeatMode = repeatMode;
    }

    public MediaQueueItem[] getQueueItems() {
        return queueItems;
    }

    public int getQueueStartIndex() {
        return queueStartIndex;
    }

    public int getQueueRepeatMode() {
        return queueRepeatMode;
    }
}
