package com.lanravik.crbt2.dbModels;

import com.a.a.a_2;
import com.a.a.b_2;
import com.a.e_2;

/**
 * Holds counters for one ad, keyed by adID. heard, click and video are plain ints that start at 0
 * and change only through their setters.
 */
@b_2(a = "AdLogs")
public class TblAdLog extends e_2 {
    @a_2(a = "adID")
    private int adID;
    @a_2(a = "heard")
    private int heard;
    @a_2(a = "click")
    private int click;
    @a_2(a = "video")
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
