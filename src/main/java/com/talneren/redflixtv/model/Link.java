package com.talneren.redflixtv.model;

/**
 * A subtitle of a video source: its language as name, and its file's url.
 */
public class Link {

    /**
     * name holds the subtitle's language, not a file name; url points at the subtitle file.
     */
    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
