/*
 * Holds one guide entry: its title, a status string, an air time and a video URL, all kept as
 * strings exactly as set, with no parsing of time or status.
 */
package com.talneren.redflixtv.model;

/**
 * One program of a live TV channel's guide.
 */
public class ProgramItem {

    private String id;
    private String title;
    /**
     * The status is free text; this class does not limit it to a set of values.
     */
    private String programStatus;
    private String time;
    private String videoUrl;

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getProgramStatus() {
        return programStatus;
    }

    public void setProgramStatus(String programStatus) {
        this.programStatus = programStatus;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
