/*
 * Stand-in for ExoPlayer 2's C (its constants), which is not served here: only TIME_UNSET, the one
 * constant the app uses, with ExoPlayer's value.
 */
package com.google.android.exoplayer2;

public final class C {
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private C() {
    }
}
