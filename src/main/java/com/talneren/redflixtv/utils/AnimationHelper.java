package com.talneren.redflixtv.utils;

import android.view.View;

/**
 * Animates list items in as they appear: type 2 slides up from below, any other type fades in. A
 * position of 0 or more staggers the start by it; -1 starts at once.
 */
public class AnimationHelper {

    private static final long DURATION = 300;

    public static void animate(View view, int position, int type) {
        view.setAlpha(0f);
        if (type == 2) {
            // Starts 40dp below its place, 120px at density 3. Every type animates its
            // translationY to 0.
            view.setTranslationY(view.getResources().getDisplayMetrics().density * 40);
        }
        // Each position adds a third of the duration, so item 3 starts after 300ms. Negative
        // positions start at once.
        view.animate()
                .alpha(1f)
                .translationY(0)
                .setStartDelay(position >= 0 ? position * DURATION / 3 : 0)
                .setDuration(DURATION)
                .start();
    }
}
