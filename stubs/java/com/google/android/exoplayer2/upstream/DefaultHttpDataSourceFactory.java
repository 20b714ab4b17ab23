/*
 * Stand-in for ExoPlayer 2's DefaultHttpDataSourceFactory, which is not served here: opens no
 * connection and keeps the user agent it was given.
 */
package com.google.android.exoplayer2.upstream;

public class DefaultHttpDataSourceFactory implements DataSource.Factory {
    private final String userAgent;

    public DefaultHttpDataSourceFactory(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getUserAgent() {
        return userAgent;
    }
}
