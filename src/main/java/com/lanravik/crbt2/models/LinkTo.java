package com.lanravik.crbt2.models;

/**
 * The link of an ad's video.
 */
public class LinkTo {
    private String url;

    public String getUrl() {
        return url;
    }
}
