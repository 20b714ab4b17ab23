/*
 * Stand-in for ExoPlayer 2's DefaultBandwidthMeter, which is not served here: measures nothing.
 */
package com.google.android.exoplayer2.upstream;

public class DefaultBandwidthMeter implements BandwidthMeter {
}
