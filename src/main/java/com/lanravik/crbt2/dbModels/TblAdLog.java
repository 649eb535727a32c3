/*
 * Holds per-ad counters in the ActiveAndroid "AdLogs" table, linked to an ad by adID rather than
 * by the base Model's row id. heard, click and video are plain ints that start at 0, and nothing
 * here increments them, so callers read, add and save.
 */
package com.lanravik.crbt2.dbModels;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.Model;

@Table(name = "AdLogs")
public class TblAdLog extends Model {
    @Column(name = "adID")
    private int adID;
    @Column(name = "heard")
    private int heard;
    @Column(name = "click")
    private int click;
    @Column(name = "video")
    private int video;

    public int getAdID() {
        return adID;
    }

    public void setAdID(int adID) {
        this.adID = adID;
    }

    public int getClick() {
        return click;
    }

    public void setClick(int click) {
        this.click = click;
    }

    public int getHeard() {
        return heard;
    }

    public void setHeard(int heard) {
        this.heard = heard;
    }

    public int getVideo() {
        return video;
    }

    public void setVideo(int video) {
        this.video = video;
    }
}
