/*
 * Stand-in for ExoPlayer 2's RTMP extension (RtmpDataSourceFactory), which is not served here: opens
 * no connection; an ExtractorMediaSource built from it is thereby marked as an RTMP stream.
 */
package com.google.android.exoplayer2.ext.rtmp;

import com.google.android.exoplayer2.upstream.DataSource;

public class RtmpDataSourceFactory implements DataSource.Factory {
}
