package com.mivaro.sweeper.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A robot's cleaning state as its CLEAN_INFO reports it: status, cleaned area, cleaning time,
 * battery left and the automatic suction mode, each as the robot sent it.
 */
public class CleanInfoItem implements Parcelable {

    // Before the robot's first report: status 0 and blower mode -1, the dashboard's own values
    // for nothing reported yet.
    private String cleanStatus = "0";
    private String cleanArea;
    private String cleanTime;
    private String leftBattery;
    private String autoBlowerMode = "-1";

    public CleanInfoItem() {
    }

    protected CleanInfoItem(Parcel in) {
        cleanStatus = in.readString();
        cleanArea = in.readString();
        cleanTime = in.readString();
        leftBattery = in.readString();
        autoBlowerMode = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cleanStatus);
        dest.writeString(cleanArea);
        dest.writeString(cleanTime);
        dest.writeString(leftBattery);
        dest.writeString(autoBlowerMode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CleanInfoItem> CREATOR = new Creator<CleanInfoItem>() {
        @Override
        public CleanInfoItem createFromParcel(Parcel in) {
            return new CleanInfoItem(in);
        }

        @Override
        public CleanInfoItem[] newArray(int size) {
            return new CleanInfoItem[size];
        }
    };

    public String getCleanStatus() {
        return cleanStatus;
    }

    public void setCleanStatus(String cleanStatus) {
        this.cleanStatus = cleanStatus;
    }

    public String getCleanArea() {
        return cleanArea;
    }

    public void setCleanArea(String cleanArea) {
        this.cleanArea = cleanArea;
    }

    public String getCleanTime() {
        return cleanTime;
    }

    public void setCleanTime(String cleanTime) {
        this.cleanTime = cleanTime;
    }

    public String getLeftBattery() {
        return leftBattery;
    }

    public void setLeftBattery(String leftBattery) {
        this.leftBattery = leftBattery;
    }

    public String getAutoBlowerMode() {
        return autoBlowerMode;
    }

    public void setAutoBlowerMode(String autoBlowerMode) {
        this.autoBlowerMode = autoBlowerMode;
    }

    @Override
    public String toString() {
        return "CleanInfoItem{status=" + cleanStatus + ", area=" + cleanArea + ", time=" + cleanTime
                + ", battery=" + leftBattery + ", blower=" + autoBlowerMode + "}";
    }
}
