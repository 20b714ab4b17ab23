/*
 * Pairs a category title with its list of channel items, each a LiveTvItem.
 */
package com.talneren.redflixtv.api.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A live TV category and its channels.
 */
public class ChannelCategory {

    private String title;
    /**
     * Starts empty so a new category reports no channels instead of null; the setter stores the
     * given list itself.
     */
    private List<LiveTvItem> channels = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<LiveTvItem> getChannels() {
        return channels;
    }

    public void setChannels(List<LiveTvItem> channels) {
        this.channels = channels;
    }
}
