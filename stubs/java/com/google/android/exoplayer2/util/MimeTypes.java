/*
 * Stand-in for ExoPlayer 2's MimeTypes, which is not served here: the two MIME types the app uses.
 */
package com.google.android.exoplayer2.util;

public final class MimeTypes {
    public static final String VIDEO_UNKNOWN = "video/x-unknown";
    public static final String TEXT_VTT = "text/vtt";

    private MimeTypes() {
    }
}
