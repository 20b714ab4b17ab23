/*
 * Stand-in for the app's interstitial ad helper, whose source is missing and which names no ad
 * library; ad services are not rebuilt here, so it loads and shows no ad.
 */
package com.talneren.redflixtv.utils;

import android.app.Activity;
import android.content.Context;

public final class AdHelper {
    private AdHelper() {
    }

    public static void loadAd(Activity activity) {
    }

    public static void showAd(Context context) {
    }

    public static void show(Context context) {
    }
}
