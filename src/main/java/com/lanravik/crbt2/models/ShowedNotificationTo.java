package com.lanravik.crbt2.models;

/**
 * A shown notification as reported to the server.
 */
public class ShowedNotificationTo {
    private int type;
    private int id;

    public void setType(int type) {
        this.type = type;
    }

    public void setId(int id) {
        this.id = id;
    }
}
