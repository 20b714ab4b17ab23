/*
 * Builds each endpoint by appending a fixed path to the server address, leaving a trailing "?" or
 * "page=" for the caller's query.
 */
package com.talneren.redflixtv.utils;

/**
 * The API server's URLs. Callers append their parameters as "&&name=value", or the page number to
 * the URLs that end in "page=".
 */
public class ApiUrls {

    /**
     * Read once when the object is built, so a later change to AppConfig.apiServerUrl only reaches
     * ApiUrls objects created after it.
     */
    private final String base = AppConfig.apiServerUrl;

    public String getMoviesUrl() {
        // Page 2 becomes the base followed by movies?page=2.
        return base + "movies?page=";
    }

    public String getTvSeriesUrl() {
        return base + "tvseries?page=";
    }

    public String getDetailsUrl() {
        return base + "details?";
    }

    public String getTvDetailsUrl() {
        // Returns the same URL as getDetailsUrl.
        return base + "details?";
    }

    public String getCommentsUrl() {
        return base + "comments?";
    }

    public String getAddCommentUrl() {
        return base + "add_comment?";
    }

    public String getRepliesUrl() {
        return base + "replies?";
    }

    public String getAddReplyUrl() {
        return base + "add_reply?";
    }

    public String getFavoriteStatusUrl() {
        return base + "favorite?";
    }

    public String getAddFavoriteUrl() {
        return base + "add_favorite?";
    }

    public String getRemoveFavoriteUrl() {
        return base + "remove_favorite?";
    }

    public String getLoginUrl() {
        return base + "login?";
    }

    public String getHomeUrl() {
        // Unlike most of these URLs, this one and the live TV categories one end without "?".
        return base + "home";
    }

    public String getLiveTvCategoriesUrl() {
        return base + "live_tv_categories";
    }

    public String getContentUrl() {
        return base + "content?";
    }

    public String getSearchUrl() {
        return base + "search?";
    }
}
