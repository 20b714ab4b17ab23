/*
 * One mutable record serves every kind of listed item, so which fields are filled depends on the
 * kind: a source uses url and fileType, and a season fills seasons with its episodes. Every scalar
 * field is a string, year included, and this class neither parses nor checks any of them. The type
 * string is stored as given and never read inside the class.
 */
package com.talneren.redflixtv.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A movie, series, channel, season or video source, as the lists and details screens show it. A
 * source keeps its URL and file type, and the title of what it belongs to as showTitle; a season
 * its episodes as seasons.
 */
public class MediaItem {

    private String id;
    private String title;
    private String type;
    private String thumbnail;
    /**
     * Year is text, so a blank or non-numeric year passes through unchanged.
     */
    private String year;
    private String url;
    private String fileType;
    private String quality;
    private String fileSize;
    private String posterUrl;
    private String description;
    private String showTitle;
    /**
     * Both lists start empty rather than null, and each setter keeps the caller's list itself, so
     * later changes to that list show through the getter.
     */
    private List<Season> seasons = new ArrayList<>();
    /**
     * Each Link pairs a name with a URL.
     */
    private List<Link> videos = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setShowTitle(String showTitle) {
        this.showTitle = showTitle;
    }

    public List<Season> getSeasons() {
        return seasons;
    }

    public void setSeasons(List<Season> seasons) {
        this.seasons = seasons;
    }

    public List<Link> getVideos() {
        return videos;
    }

    public void setVideos(List<Link> videos) {
        this.videos = videos;
    }
}
