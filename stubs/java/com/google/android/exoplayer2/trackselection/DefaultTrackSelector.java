/*
 * Stand-in for ExoPlayer 2's DefaultTrackSelector, which is not served here: built from a
 * TrackSelection.Factory, selects nothing.
 */
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector extends TrackSelector {
    public DefaultTrackSelector(TrackSelection.Factory adaptiveTrackSelectionFactory) {
    }
}
