/*
 * Stand-in for the Google Cast framework's CastButtonFactory, which needs Google Play services (not
 * here): with no Cast device to route to, setting up the button leaves it as it is.
 */
package com.google.android.gms.cast.framework;

import android.content.Context;

import androidx.mediarouter.app.MediaRouteButton;

public final class CastButtonFactory {
    private CastButtonFactory() {
    }

    public static void setUpMediaRouteButton(Context context, MediaRouteButton mediaRouteButton) {
    }
}
