/*
 * Stand-in for ExoPlayer 2's SingleSampleMediaSource (a side-loaded subtitle file), which is not
 * served here: it loads nothing and keeps the Uri, format, duration and data source factory it was
 * built from.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.upstream.DataSource;

public class SingleSampleMediaSource extends UriMediaSource {
    private final Format format;
    private final long durationUs;

    private SingleSampleMediaSource(Uri uri, DataSource.Factory dataSourceFactory, Format format,
            long durationUs) {
        super(uri, dataSourceFactory);
        this.format = format;
        this.durationUs = durationUs;
    }

    public Format getFormat() {
        return format;
    }

    public long getDurationUs() {
        return durationUs;
    }

    public static class Factory {
        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public SingleSampleMediaSource createMediaSource(Uri uri, Format format, long durationUs) {
            return new SingleSampleMediaSource(uri, dataSourceFactory, format, durationUs);
        }
    }
}
