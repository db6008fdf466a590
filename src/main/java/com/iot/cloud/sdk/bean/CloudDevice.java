/*
 * Holds one bound device's identity, token and state. It travels between Android components as a
 * Parcelable and, through Serializable, into streams. The Parcel constructor must read the fields
 * in exactly the order and types that writeToParcel writes them, with each boolean carried as one
 * byte. Android uses CREATOR to rebuild single instances and arrays from a Parcel.
 */
package com.iot.cloud.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A device bound to the user, as the cloud's device list returns it.
 */
public class CloudDevice implements Parcelable, Serializable {

    /**
     * A fixed number, so Java serialization matches stream and class by it rather than by a hash
     * computed from the members.
     */
    private static final long serialVersionUID = 2830447751470183265L;

    /**
     * Private with getters only: inside this class they are filled only by the Parcel constructor
     * or by deserialization.
     */
    private String iotId;
    private String iotToken;
    private String subIotId;
    private String subsetId;
    private String subsetName;
    private String subsetType;

    /** The user who bound the device (the sharer, for a shared device). */
    public int fUserId;
    public int flag;
    public String shared;
    public String displayName;
    public String productName;
    public String deviceIp;
    public int productId;
    public String wifiType;
    public int dataPointNum;
    public String deviceType;
    public String ipLocation;
    public boolean linkage;
    public String deviceMac;
    public boolean online;
    /** Firmware version, "NN.NN". */
    public String moduleVersion;

    public CloudDevice() {
    }

    /**
     * Mirrors writeToParcel step for step. A field added to one side and not the other shifts
     * every later read, so the values land in the wrong fields.
     */
    protected CloudDevice(Parcel in) {
        iotId = in.readString();
        iotToken = in.readString();
        subIotId = in.readString();
        subsetId = in.readString();
        subsetName = in.readString();
        subsetType = in.readString();
        fUserId = in.readInt();
        flag = in.readInt();
        shared = in.readString();
        displayName = in.readString();
        productName = in.readString();
        deviceIp = in.readString();
        productId = in.readInt();
        wifiType = in.readString();
        dataPointNum = in.readInt();
        deviceType = in.readString();
        ipLocation = in.readString();
        // A byte of 0 reads as false and any other value as true; writeToParcel writes 1 for true
        // and 0 for false.
        linkage = in.readByte() != 0;
        deviceMac = in.readString();
        online = in.readByte() != 0;
        moduleVersion = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(iotId);
        dest.writeString(iotToken);
        dest.writeString(subIotId);
        dest.writeString(subsetId);
        dest.writeString(subsetName);
        dest.writeString(subsetType);
        dest.writeInt(fUserId);
        dest.writeInt(flag);
        dest.writeString(shared);
        dest.writeString(displayName);
        dest.writeString(productName);
        dest.writeString(deviceIp);
        dest.writeInt(productId);
        dest.writeString(wifiType);
        dest.writeInt(dataPointNum);
        dest.writeString(deviceType);
        dest.writeString(ipLocation);
        // Booleans are written as a single byte, for example linkage true becomes 1, and the
        // constructor reads them back at the same position.
        dest.writeByte((byte) (linkage ? 1 : 0));
        dest.writeString(deviceMac);
        dest.writeByte((byte) (online ? 1 : 0));
        dest.writeString(moduleVersion);
    }

    public static final Creator<CloudDevice> CREATOR = new Creator<CloudDevice>() {
        @Override
        public CloudDevice createFromParcel(Parcel in) {
            return new CloudDevice(in);
        }

        @Override
        public CloudDevice[] newArray(int size) {
            // Returns an array of null slots that Android then fills through createFromParcel.
            return new CloudDevice[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because the Parcel holds no file descriptors.
        return 0;
    }

    public String getIotId() {
        return iotId;
    }

    public String getIotToken() {
        return iotToken;
    }

    public String getSubIotId() {
        return subIotId;
    }

    public String getSubsetId() {
        return subsetId;
    }

    public String getSubsetName() {
        return subsetName;
    }

    public String getSubsetType() {
        return subsetType;
    }
}
