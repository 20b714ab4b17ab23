/*
 * Stand-in for ExoPlayer 2's MergingMediaSource (plays several sources side by side, e.g. a video and
 * its subtitles), which is not served here: it keeps the sources it merges.
 */
package com.google.android.exoplayer2.source;

public class MergingMediaSource implements MediaSource {
    private final MediaSource[] mediaSources;

    public MergingMediaSource(MediaSource... mediaSources) {
        this.mediaSources = mediaSources.clone();
    }

    public MediaSource[] getMediaSources() {
        return mediaSources.clone();
    }
}
