/*
 * Stand-in for the app's banner ad helper, whose source is missing and which names no ad library; ad
 * services are not rebuilt here, so it adds no banner and leaves the container (which may be null)
 * as it is.
 */
package com.talneren.redflixtv.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

public final class BannerAdHelper {
    private BannerAdHelper() {
    }

    public static void loadBanner(Activity activity, RelativeLayout container) {
    }

    public static void loadBannerAd(Context context, RelativeLayout container) {
    }
}
