package com.lanravik.crbt2.models;

/**
 * The counters of one ad as sent to the server; the server answers with the ones it took.
 */
public class AdLogTo {
    private int id;
    private int heard;
    private int click;
    private int video;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setHeard(int heard) {
        this.heard = heard;
    }

    public void setClick(int click) {
        this.click = click;
    }

    public void setVideo(int video) {
        this.video = video;
    }
}
