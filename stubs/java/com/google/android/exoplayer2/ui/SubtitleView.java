/*
 * Stand-in for ExoPlayer 2's SubtitleView, which is not served here: an empty view (the stand-in
 * player renders no subtitles).
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SubtitleView extends View {
    public SubtitleView(Context context) {
        super(context);
    }

    public SubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
