/*
 * Stand-in for ExoPlayer 2's BandwidthMeter, which is not served here: the type the app passes to
 * AdaptiveTrackSelection.Factory and DefaultDataSourceFactory. Nothing is measured.
 */
package com.google.android.exoplayer2.upstream;

public interface BandwidthMeter {
}
