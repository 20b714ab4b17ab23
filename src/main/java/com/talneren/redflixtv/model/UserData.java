/*
 * Describes one cast member with four strings; the star id and the page url can be set, but only
 * the name and the image URL have getters.
 */
package com.talneren.redflixtv.model;

/**
 * A cast member: star id, name, page and photo.
 */
public class UserData {

    private String starId;
    private String name;
    private String url;
    private String imageUrl;

    public void setStarId(String starId) {
        this.starId = starId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
