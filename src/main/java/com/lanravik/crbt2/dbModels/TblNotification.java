package com.lanravik.crbt2.dbModels;

import com.a.a.a_2;
import com.a.a.b_2;
import com.a.e_2;

/**
 * Unlike TblAd and TblCharity, this class has no fromGson. Every field is filled through setters.
 */
@b_2(a = "Notifications")
public class TblNotification extends e_2 {
    @a_2(a = "type")
    private int type;
    @a_2(a = "text")
    private String text;
    @a_2(a = "url")
    private String url;
    @a_2(a = "startTime")
    private int startTime;
    @a_2(a = "endTime")
    private int endTime;
    @a_2(a = "notificationId")
    private int notificationId;
    /**
     * This is an int, not a boolean. isShowed returns it unchanged, and it starts at 0.
     */
    @a_2(a = "showed")
    private int showed = 0;

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public int isShowed() {
        return showed;
    }

    public void setShowed(int showed) {
        this.showed = showed;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
