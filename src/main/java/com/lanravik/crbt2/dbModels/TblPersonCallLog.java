/*
 * Records call counts for a time window in an ActiveAndroid table. calls and adCalls are counters,
 * startTime and endTime bound the window, and date is a separate long. All fields start at 0 and
 * change only through setters, with no check that startTime precedes endTime.
 */
package com.lanravik.crbt2.dbModels;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.Model;

@Table(name = "PeronCallLogs")
public class TblPersonCallLog extends Model {
    @Column(name = "startTime")
    private int startTime;
    @Column(name = "endTime")
    private int endTime;
    @Column(name = "calls")
    private int calls;
    @Column(name = "adCalls")
    private int adCalls;
    /**
     * date is a long while startTime and endTime are ints, so only this field can hold values
     * beyond int range.
     */
    @Column(name = "date")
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
