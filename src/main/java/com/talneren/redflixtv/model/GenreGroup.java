package com.talneren.redflixtv.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A home row: the genre's key as id, its shown name, and its items.
 */
public class GenreGroup {

    /**
     * id is the genre key that the listing receives as its id, such as scifi; name is the shown
     * title, such as Sci-Fi.
     */
    private String id;
    private String name;
    /**
     * Starts empty; setMovies stores the given list itself.
     */
    private List<MediaItem> movies = new ArrayList<>();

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

    public List<MediaItem> getMovies() {
        return movies;
    }

    public void setMovies(List<MediaItem> movies) {
        this.movies = movies;
    }
}
