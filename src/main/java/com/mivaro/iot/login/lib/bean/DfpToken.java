/*
 * Pairs a token string with a timestamp and makes the pair Parcelable so Android can carry it
 * between components. CREATOR rebuilds instances from a Parcel through the protected constructor.
 */
package com.mivaro.iot.login.lib.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DfpToken implements Parcelable {
    private String dftToken;
    private Long time;

    public String getDftToken() {
        return dftToken;
    }

    public void setDftToken(String dftToken) {
        this.dftToken = dftToken;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.dftToken);
        dest.writeLong(this.time);
    }

    public DfpToken() {
    }

    /**
     * Reads the string first and then the long, the same order writeToParcel writes them. Changing
     * the order on either side would mix up the two fields.
     */
    protected DfpToken(Parcel in) {
        this.dftToken = in.readString();
        this.time = in.readLong();
    }

    public static final Creator<DfpToken> CREATOR = new Creator<DfpToken>() {
        @Override
        public DfpToken createFromParcel(Parcel source) {
            return new DfpToken(source);
        }

        @Override
        public DfpToken[] newArray(int size) {
            return new DfpToken[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags stay zero.
        return 0;
    }
}
