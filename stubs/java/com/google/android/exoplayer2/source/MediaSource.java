/*
 * Stand-in for ExoPlayer 2's MediaSource, which is not served here: the type the app passes around.
 * Each stand-in source is its own class (tell them apart with instanceof) and keeps what it was built
 * from.
 */
package com.google.android.exoplayer2.source;

public interface MediaSource {
}
