package com.talneren.redflixtv.model;

/**
 * A comment: author name as base URL, author image as API key, text as package name and the
 * comment's id as ad unit id.
 */
public class AppConfig {

    private String baseUrl;
    private String apiKey;
    private String packageName;
    private String adUnitId;

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }
}
