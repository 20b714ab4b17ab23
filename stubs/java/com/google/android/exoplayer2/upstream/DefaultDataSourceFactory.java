/*
 * Stand-in for ExoPlayer 2's DefaultDataSourceFactory, which is not served here: opens nothing and
 * keeps the user agent it was given.
 */
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public class DefaultDataSourceFactory implements DataSource.Factory {
    private final String userAgent;

    /**
     * The bandwidth meter is ignored here.
     */
    public DefaultDataSourceFactory(Context context, String userAgent, BandwidthMeter listener) {
        this.userAgent = userAgent;
    }

    public String getUserAgent() {
        return userAgent;
    }
}
