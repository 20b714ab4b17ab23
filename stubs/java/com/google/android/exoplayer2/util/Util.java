/*
 * Stand-in for ExoPlayer 2's Util, which is not served here: only getUserAgent, composing
 * "appName/versionName (Linux;Android release) ExoPlayerLib/version" as ExoPlayer does.
 */
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public final class Util {
    /**
     * Fixed here; ExoPlayer takes it from ExoPlayerLibraryInfo.VERSION.
     */
    private static final String LIBRARY_VERSION = "2.8.4";

    private Util() {
    }

    public static String getUserAgent(Context context, String applicationName) {
        String versionName;
        try {
            versionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "?";
        }
        return applicationName + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE
                + ") ExoPlayerLib/" + LIBRARY_VERSION;
    }
}
