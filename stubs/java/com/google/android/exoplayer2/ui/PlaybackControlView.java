/*
 * Stand-in for ExoPlayer 2's PlaybackControlView, the older name of PlayerControlView, which is not
 * served here: the app only uses its VisibilityListener, which is a PlayerControlView one.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;

public class PlaybackControlView extends PlayerControlView {
    public interface VisibilityListener extends PlayerControlView.VisibilityListener {
    }

    public PlaybackControlView(Context context) {
        super(context);
    }

    public PlaybackControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
