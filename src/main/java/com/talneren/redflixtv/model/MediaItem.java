package com.talneren.redflixtv.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A movie, series, channel, season or video source, as the lists and details screens show it. A
 * source keeps its URL as cover and its type as rating; a season its episodes as seasons.
 */
public class MediaItem {

    private String id;
    private String title;
    private String type;
    private String thumbnail;
    private String year;
    private String cover;
    private String rating;
    private String duration;
    private String quality;
    private String source;
    private String posterUrl;
    private String description;
    private String showTitle;
    private List<Season> seasons = new ArrayList<>();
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

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public void setSource(String source) {
        this.source = source;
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
