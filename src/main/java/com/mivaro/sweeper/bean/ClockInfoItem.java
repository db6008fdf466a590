package com.mivaro.sweeper.bean;

import java.io.Serializable;

/**
 * One cleaning schedule of a robot: its id, clean mode (index into clean_mode_items), repeat days
 * (seven '0'/'1' chars, Monday first; all '0' runs once), time (ms; its time of day in UTC is the
 * robot's "HH:mm") and whether it is switched on.
 */
public class ClockInfoItem implements Serializable {

    private int id;
    private int mode;
    private String repeat;
    private long time;
    private boolean status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getRepeat() {
        return repeat;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isStatusOn() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
