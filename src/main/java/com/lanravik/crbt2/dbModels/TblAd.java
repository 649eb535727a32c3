package com.lanravik.crbt2.dbModels;

import com.a.a.a_2;
import com.a.a.b_2;
import com.a.e_2;
import com.lanravik.crbt2.models.AdTo;

/**
 * Each field carries the string in its annotation. fromGson fills only the fields that come from
 * AdTo; the rest hold state that lives on the device.
 */
@b_2(a = "Ads")
public class TblAd extends e_2 {
    @a_2(a = "")
    private int adID;
    @a_2(a = "priority")
    private int priority;
    @a_2(a = "ppd")
    private int ppd;
    @a_2(a = "starttime")
    private int startTime;
    @a_2(a = "endtime")
    private int endTime;
    @a_2(a = "playedTimes")
    private int playedTimes;
    @a_2(a = "url")
    private String url;
    @a_2(a = "songurl")
    private String songUrl;
    @a_2(a = "imageurl")
    private String imageUrl;
    @a_2(a = "songPath")
    private String songPath;
    @a_2(a = "imagePath")
    private String imagePath;
    /**
     * Both download flags start false and change only through their setters.
     */
    @a_2(a = "songDownloaded")
    private boolean songDownloaded = false;
    @a_2(a = "imageDownloaded")
    private boolean imageDownloaded = false;
    /**
     * This is an int, not a boolean. isSelected returns the int as is, and it is 0 until a setter
     * stores another value.
     */
    @a_2(a = "selected")
    private int selected = 0;

    /**
     * Copies eight fields from AdTo. playedTimes, both paths, both download flags and selected are
     * left untouched, so an existing row keeps its local progress.
     */
    public void fromGson(AdTo adTo) {
        adID = adTo.getID();
        priority = adTo.getPriority();
        ppd = adTo.getPpd();
        startTime = adTo.getStartTime();
        endTime = adTo.getEndTime();
        url = adTo.getUrl();
        songUrl = adTo.getSongUrl();
        imageUrl = adTo.getImageUrl();
    }

    public int getAdID() {
        return adID;
    }

    public void setAdID(int adID) {
        this.adID = adID;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getPlayedTimes() {
        return playedTimes;
    }

    public void setPlayedTimes(int playedTimes) {
        this.playedTimes = playedTimes;
    }

    public int getPpd() {
        return ppd;
    }

    public void setPpd(int ppd) {
        this.ppd = ppd;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int isSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public String getSongPath() {
        return songPath;
    }

    public void setSongPath(String songPath) {
        this.songPath = songPath;
    }

    public String getSongUrl() {
        return songUrl;
    }

    public void setSongUrl(String songUrl) {
        this.songUrl = songUrl;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isImageDownloaded() {
        return imageDownloaded;
    }

    public void setImageDownloaded(boolean imageDownloaded) {
        this.imageDownloaded = imageDownloaded;
    }

    public boolean isSongDownloaded() {
        return songDownloaded;
    }

    public void setSongDownloaded(boolean songDownloaded) {
        this.songDownloaded = songDownloaded;
    }
}
