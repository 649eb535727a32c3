package com.lanravik.crbt2.dbModels;

import com.a.a.a_2;
import com.a.a.b_2;
import com.a.e_2;

/**
 * The annotation string reads "PeronCallLogs", which differs from the class name.
 */
@b_2(a = "PeronCallLogs")
public class TblPersonCallLog extends e_2 {
    @a_2(a = "startTime")
    private int startTime;
    @a_2(a = "endTime")
    private int endTime;
    @a_2(a = "calls")
    private int calls;
    @a_2(a = "adCalls")
    private int adCalls;
    /**
     * date is a long, while startTime and endTime are ints. calls and adCalls are separate
     * counters, and both start at 0.
     */
    @a_2(a = "date")
    private long date;

    public int getAdCalls() {
        return adCalls;
    }

    public void setAdCalls(int adCalls) {
        this.adCalls = adCalls;
    }

    public int getCalls() {
        return calls;
    }

    public void setCalls(int calls) {
        this.calls = calls;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }
}
