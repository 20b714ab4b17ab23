/*
 * Holds one channel's id, name and thumbnail as plain mutable strings behind getters and setters;
 * nothing is checked, so each stays null until its setter runs.
 */
package com.talneren.redflixtv.api.model;

/**
 * A live TV channel of the home row.
 */
public class Channel {

    private String id;
    private String name;
    private String thumbnail;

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

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
