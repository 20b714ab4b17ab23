/*
 * Holds one category channel's id, name and image URL as mutable strings; unlike Channel it calls
 * its picture imageUrl, and every field stays null until set.
 */
package com.talneren.redflixtv.api.model;

/**
 * A channel of a live TV category.
 */
public class LiveTvItem {

    private String id;
    private String name;
    private String imageUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
