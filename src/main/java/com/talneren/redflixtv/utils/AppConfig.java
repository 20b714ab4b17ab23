package com.talneren.redflixtv.utils;

/**
 * App-wide settings.
 */
public class AppConfig {

    /**
     * The API server's address, ending in "/". Runs and tests point it at the server they start on
     * this machine.
     */
    public static String apiServerUrl = "http://127.0.0.1:8080/";

    /**
     * Shows the live TV program guide, and with it the catch-up of aired programs.
     */
    public static boolean programGuideEnabled = true;
}
