/*
 * Holds one cloud device's details as plain public fields so they can pass between Android
 * components as a Parcelable. A bean is built either empty (marked bound) or by copying fields
 * from an SDK CloudDevice, which is also kept by reference in cloudDevice. writeToParcel and the
 * Parcel constructor must keep the same field order, because Parcel values are read back by
 * position, not by name. Equality and hashing use only subIotId and iotId, so two beans for the
 * same device and sub-device are equal even when their status fields differ.
 */
package com.mivaro.sweeper.qinglian.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.iot.cloud.sdk.bean.CloudDevice;

/**
 * Summary: 设备信息对象
 */
public class DeviceBean implements Parcelable {

    /**
     * 子设备id
     */
    public String subIotId;

    /**
     * 子设备类型id
     */
    public String subsetId;

    /**
     * 子设备类型名称
     */
    public String subsetName;

    /**
     * 子设备类型
     */
    public String subsetType;

    /**
     * 用户ID
     */
    public int fUserId;

    /**
     * Copied from CloudDevice.flag and carried through the Parcel as an int; nothing in this class
     * interprets its value.
     */
    public int flag;

    /**
     * 是否共享
     */
    public String shared;

    /**
     * 设备ID
     */
    public String iotId;

    /**
     * Filled from CloudDevice.getIotToken() and, like the other fields, included in toString
     * output.
     */
    public String iotToken;

    /**
     * 显示名称
     */
    public String displayName;

    /**
     * MAC地址
     */
    public String deviceMac;

    /**
     * 设备IP地址
     */
    public String deviceIp;

    /**
     * Wi-Fi类型
     */
    public String wifiType;

    /**
     * Kept as text: the CloudDevice constructor stores String.valueOf of the SDK value, so the
     * Parcel carries it with writeString.
     */
    public String dataPointNum;

    /**
     * 设备类型
     */
    public String deviceType;

    /**
     * IP所在位置
     */
    public String ipLocation;

    /**
     * 是否是联动设备
     */
    public boolean isLinkage;

    /**
     * 产品名
     */
    public String productName;

    /**
     * 设备是否在线状态
     */
    public boolean isOnline;

    /**
     * 设备是否绑定
     */
    public boolean isBound;

    /**
     * 产品ID
     */
    public int productId;

    /**
     * 云端原始设备对象
     */
    public CloudDevice cloudDevice;


    /**
     * A bean built without a CloudDevice starts with isBound true and every other field at its
     * Java default (null, 0 or false).
     */
    public DeviceBean() {
        isBound = true;
    }

    /**
     * Copies the SDK object field by field and keeps the original in cloudDevice. isBound is not
     * assigned here, so it keeps its default false. A null cloudDevice makes the first field read
     * throw NullPointerException.
     */
    public DeviceBean(CloudDevice cloudDevice) {
        this.cloudDevice = cloudDevice;
        fUserId = cloudDevice.fUserId;
        flag = cloudDevice.flag;
        shared = cloudDevice.shared;
        iotId = cloudDevice.getIotId();
        iotToken = cloudDevice.getIotToken();
        displayName = cloudDevice.displayName;
        productName = cloudDevice.productName;
        deviceIp = cloudDevice.deviceIp;
        productId = cloudDevice.productId;
        wifiType = cloudDevice.wifiType;
        dataPointNum = String.valueOf(cloudDevice.dataPointNum);
        deviceType = cloudDevice.deviceType;
        ipLocation = cloudDevice.ipLocation;
        isLinkage = cloudDevice.linkage;
        deviceMac = cloudDevice.deviceMac;
        displayName = cloudDevice.displayName;
        isOnline = cloudDevice.online;
        subsetId = cloudDevice.getSubsetId();
        subsetName = cloudDevice.getSubsetName();
        subsetType = cloudDevice.getSubsetType();
        subIotId = cloudDevice.getSubIotId();
    }

    /**
     * Restores fields in exactly the order writeToParcel wrote them. Booleans come back from
     * single bytes, where any nonzero value means true. A new field must be added at the same
     * position in both methods, or every later read shifts onto the wrong value.
     */
    protected DeviceBean(Parcel in) {
        subIotId = in.readString();
        subsetId = in.readString();
        subsetName = in.readString();
        subsetType = in.readString();
        fUserId = in.readInt();
        flag = in.readInt();
        shared = in.readString();
        iotId = in.readString();
        iotToken = in.readString();
        displayName = in.readString();
        deviceMac = in.readString();
        deviceIp = in.readString();
        wifiType = in.readString();
        dataPointNum = in.readString();
        deviceType = in.readString();
        ipLocation = in.readString();
        isLinkage = in.readByte() != 0;
        productName = in.readString();
        isOnline = in.readByte() != 0;
        isBound = in.readByte() != 0;
        productId = in.readInt();
        // The CloudDevice class loader is passed so the Parcel can find that class's CREATOR when
        // it rebuilds the nested object.
        cloudDevice = in.readParcelable(CloudDevice.class.getClassLoader());
    }

    /**
     * Android needs a public static field named exactly CREATOR on a Parcelable; it routes
     * unparcelling through the protected constructor.
     */
    public static final Creator<DeviceBean> CREATOR = new Creator<DeviceBean>() {
        @Override
        public DeviceBean createFromParcel(Parcel in) {
            return new DeviceBean(in);
        }

        @Override
        public DeviceBean[] newArray(int size) {
            // Returns an array of nulls of the requested size, which the framework fills when it
            // reads typed arrays.
            return new DeviceBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcelled data holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This write order is the format the Parcel constructor reads back. For example, isLinkage
        // true is written as the byte 1 and read back as true, because 1 != 0.
        parcel.writeString(subIotId);
        parcel.writeString(subsetId);
        parcel.writeString(subsetName);
        parcel.writeString(subsetType);
        parcel.writeInt(fUserId);
        parcel.writeInt(flag);
        parcel.writeString(shared);
        parcel.writeString(iotId);
        parcel.writeString(iotToken);
        parcel.writeString(displayName);
        parcel.writeString(deviceMac);
        parcel.writeString(deviceIp);
        parcel.writeString(wifiType);
        parcel.writeString(dataPointNum);
        parcel.writeString(deviceType);
        parcel.writeString(ipLocation);
        parcel.writeByte((byte) (isLinkage ? 1 : 0));
        parcel.writeString(productName);
        parcel.writeByte((byte) (isOnline ? 1 : 0));
        parcel.writeByte((byte) (isBound ? 1 : 0));
        parcel.writeInt(productId);
        // The flags argument i is passed on unchanged to the nested CloudDevice.
        parcel.writeParcelable(cloudDevice, i);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DeviceBean that = (DeviceBean) o;

        // Null-safe comparison: two null subIotId values match, but a null and a non-null do not.
        // Every field other than subIotId and iotId is ignored.
        if (subIotId != null ? !subIotId.equals(that.subIotId) : that.subIotId != null)
            return false;
        return iotId != null ? iotId.equals(that.iotId) : that.iotId == null;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, as HashMap and HashSet lookups require, and a null
        // field adds 0. Example: a null subIotId gives 0, so the result is 31 * 0 +
        // iotId.hashCode().
        int result = subIotId != null ? subIotId.hashCode() : 0;
        result = 31 * result + (iotId != null ? iotId.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "DeviceBean{" +
                "subIotId='" + subIotId + '\'' +
                ", subsetId='" + subsetId + '\'' +
                ", subsetName='" + subsetName + '\'' +
                ", subsetType='" + subsetType + '\'' +
                ", fUserId=" + fUserId +
                ", flag=" + flag +
                ", shared='" + shared + '\'' +
                ", iotId='" + iotId + '\'' +
                ", iotToken='" + iotToken + '\'' +
                ", displayName='" + displayName + '\'' +
                ", deviceMac='" + deviceMac + '\'' +
                ", deviceIp='" + deviceIp + '\'' +
                ", wifiType='" + wifiType + '\'' +
                ", dataPointNum='" + dataPointNum + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", ipLocation='" + ipLocation + '\'' +
                ", linkage=" + isLinkage +
                ", productName='" + productName + '\'' +
                ", online=" + isOnline +
                ", isBound=" + isBound +
                ", productId=" + productId +
                '}';
    }
}
