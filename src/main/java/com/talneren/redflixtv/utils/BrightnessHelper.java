/*
 * Converts between the platform's 0–255 brightness setting and a percent in both directions,
 * rounding each way.
 */
package com.talneren.redflixtv.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * Reads and sets the system screen brightness as a percent.
 */
public class BrightnessHelper {

    private static final int MAX = 255;

    public int getBrightness(Context context) {
        // An unset setting counts as full brightness; a stored 128 reads as round(50.2) = 50.
        int value = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, MAX);
        return Math.round(value * 100f / MAX);
    }

    public void setBrightness(Context context, int percent) {
        // Switching to manual mode first makes the level written next the one the screen uses, not
        // an automatic one.
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        // 50 percent is written as round(127.5) = 128.
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS,
                Math.round(percent * MAX / 100f));
    }
}
