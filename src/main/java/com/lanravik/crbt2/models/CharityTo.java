package com.lanravik.crbt2.models;

/**
 * A charity of the server's list; first orders them, highest first.
 */
public class CharityTo {
    private int id;
    private String pictureUrl;
    private String title;
    private String url;
    private int first;

    public int getId() {
        return id;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public int getFirst() {
        return first;
    }
}
