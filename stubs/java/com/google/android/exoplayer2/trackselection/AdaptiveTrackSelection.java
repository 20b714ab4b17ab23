/*
 * Stand-in for ExoPlayer 2's AdaptiveTrackSelection, which is not served here: only its Factory,
 * which the app builds from a bandwidth meter. Nothing is selected.
 */
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.BandwidthMeter;

public class AdaptiveTrackSelection implements TrackSelection {
    public static class Factory implements TrackSelection.Factory {
        public Factory(BandwidthMeter bandwidthMeter) {
        }
    }
}
