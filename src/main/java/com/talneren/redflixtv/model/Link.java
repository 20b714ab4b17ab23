package com.talneren.redflixtv.model;

/**
 * A subtitle of a video source: its file as label, its language as url.
 */
public class Link {

    private String label;
    private String url;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
