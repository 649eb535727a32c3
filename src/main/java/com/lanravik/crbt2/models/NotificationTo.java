/*
 * One notification as Gson reads it from the notifications call; fields take the JSON keys of the
 * same name, and absent keys leave 0 or null.
 */
package com.lanravik.crbt2.models;

/**
 * A notification of the server's list.
 */
public class NotificationTo {
    private int id;
    private String text;
    private int startTime;
    private int endTime;
    private int type;

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public int getStartTime() {
        return startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public int getType() {
        return type;
    }
}
