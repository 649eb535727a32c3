package com.lanravik.crbt2.models;

/**
 * An ad of the server's list. startTime and endTime are the hours (0-23) it may play in; ppd is
 * its plays per day, 0 for no limit.
 */
public class AdTo {
    private int id;
    private int priority;
    private int ppd;
    private int startTime;
    private int endTime;
    private String url;
    private String songUrl;
    private String imageUrl;

    public int getID() {
        return id;
    }

    public int getPriority() {
        return priority;
    }

    public int getPpd() {
        return ppd;
    }

    public int getStartTime() {
        return startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public String getUrl() {
        return url;
    }

    public String getSongUrl() {
        return songUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
