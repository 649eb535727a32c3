/*
 * Maps each ad to a row of the ActiveAndroid "Ads" table through the annotated fields and the
 * Model base class it extends. fromGson copies the server-supplied values out of an AdTo. The play
 * count, local file paths, download flags and selection mark change only through their setters.
 * Neither fromGson nor any setter writes to the database, so a change is stored only when the
 * inherited save() runs.
 */
package com.lanravik.crbt2.dbModels;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.Model;
import com.lanravik.crbt2.models.AdTo;

@Table(name = "Ads")
public class TblAd extends Model {
    /**
     * adID is the ad's own identifier taken from AdTo, separate from the row id that the Model
     * base class manages.
     */
    @Column(name = "")
    private int adID;
    @Column(name = "priority")
    private int priority;
    @Column(name = "ppd")
    private int ppd;
    @Column(name = "starttime")
    private int startTime;
    @Column(name = "endtime")
    private int endTime;
    /**
     * playedTimes, the two paths and the two download flags have no source in AdTo, so on a new
     * object they start at 0, null and false and change only through setters.
     */
    @Column(name = "playedTimes")
    private int playedTimes;
    @Column(name = "url")
    private String url;
    @Column(name = "songurl")
    private String songUrl;
    @Column(name = "imageurl")
    private String imageUrl;
    @Column(name = "songPath")
    private String songPath;
    @Column(name = "imagePath")
    private String imagePath;
    @Column(name = "songDownloaded")
    private boolean songDownloaded = false;
    @Column(name = "imageDownloaded")
    private boolean imageDownloaded = false;
    @Column(name = "selected")
    private int selected = 0;

    /**
     * Overwrites only the eight server-fed fields, and adTo must be non-null. Calling it again on
     * a loaded row refreshes those fields while playedTimes, songPath, imagePath, songDownloaded,
     * imageDownloaded and selected keep their stored values.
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

    /**
     * Despite the is-prefix, returns the stored int column, which defaults to 0, rather than a
     * boolean.
     */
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
