package com.mivaro.sweeper.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One cleaning log of a robot, as its LOG_LIST report gives it (Gson) and as the log list keeps
 * it: id is its place in the robot's list (newest first, from 0), log_time when the run started
 * (epoch s, also the key of its LOG_MAP), area the cleaned area (m2) and duration its cleaning
 * time (min), each as the robot sent it.
 */
public class CleanLogItem implements Parcelable {

    private String id;
    private long log_time;
    private String area;
    private String duration;

    public CleanLogItem() {
    }

    protected CleanLogItem(Parcel in) {
        id = in.readString();
        log_time = in.readLong();
        area = in.readString();
        duration = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeLong(log_time);
        dest.writeString(area);
        dest.writeString(duration);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CleanLogItem> CREATOR = new Creator<CleanLogItem>() {
        @Override
        public CleanLogItem createFromParcel(Parcel in) {
            return new CleanLogItem(in);
        }

        @Override
        public CleanLogItem[] newArray(int size) {
            return new CleanLogItem[size];
        }
    };

    public String getId() {
        return id;
    }

    public long getlog_time() {
        return log_time;
    }

    public String getArea() {
        return area;
    }

    public String getDuration() {
        return duration;
    }
}
