/*
 * Stand-in for ExoPlayer 2's DataSource, which is not served here: only the Factory type the media
 * sources are built from. The stand-in sources read no data.
 */
package com.google.android.exoplayer2.upstream;

public interface DataSource {
    interface Factory {
    }
}
