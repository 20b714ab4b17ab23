/*
 * Stand-in for ExoPlayer 2's TrackSelector, which is not served here: the type the app hands to
 * ExoPlayerFactory. The stand-in player plays no tracks.
 */
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
