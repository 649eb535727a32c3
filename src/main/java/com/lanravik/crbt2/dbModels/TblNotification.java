/*
 * Keeps notifications in the ActiveAndroid "Notifications" table with their text, link, time
 * window and an int type. Unlike TblAd and TblCharity, it has no conversion method, so every field
 * is filled through setters before save().
 */
package com.lanravik.crbt2.dbModels;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.Model;

@Table(name = "Notifications")
public class TblNotification extends Model {
    @Column(name = "type")
    private int type;
    @Column(name = "text")
    private String text;
    @Column(name = "url")
    private String url;
    @Column(name = "startTime")
    private int startTime;
    @Column(name = "endTime")
    private int endTime;
    /**
     * notificationId is a column of its own, distinct from the row id the Model base class
     * provides.
     */
    @Column(name = "notificationId")
    private int notificationId;
    /**
     * showed starts at 0 on a new object, and isShowed returns this int unchanged rather than a
     * boolean.
     */
    @Column(name = "showed")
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
