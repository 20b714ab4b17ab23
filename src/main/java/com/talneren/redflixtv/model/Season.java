/*
 * Despite the class name, each object is one episode: seasonName tells which season it belongs to,
 * streamUrl and fileType describe what to play, and imageUrl is its picture.
 */
package com.talneren.redflixtv.model;

/**
 * One episode of a series season.
 */
public class Season {

    private String seasonName;
    /**
     * DownloadHelper uses this name as the download's title whenever it is given an episode.
     */
    private String episodeName;
    private String streamUrl;
    private String fileType;
    private String imageUrl;

    public String getSeasonName() {
        return seasonName;
    }

    public void setSeasonName(String seasonName) {
        this.seasonName = seasonName;
    }

    public String getEpisodeName() {
        return episodeName;
    }

    public void setEpisodeName(String episodeName) {
        this.episodeName = episodeName;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
