/*
 * Stand-in for ExoPlayer 2's TrackSelection, which is not served here: only the Factory type the app
 * passes to DefaultTrackSelector. The stand-in player plays no tracks, so nothing is selected.
 */
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {
    interface Factory {
    }
}
