package com.mivaro.sweeper.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * What the setup QR code carries to the robot: the network's name and password, and the robot's
 * pin code (null when there is none). The security mode follows the password, as Wi-Fi QR codes
 * write it: "WPA" with a password, "nopass" for an open network.
 */
public class QrCodeInfo implements Parcelable {

    private String ssid;
    private String wifiPassword;
    private String pinCode;

    public QrCodeInfo(String ssid, String wifiPassword, String pinCode) {
        this.ssid = ssid;
        this.wifiPassword = wifiPassword;
        this.pinCode = pinCode;
    }

    protected QrCodeInfo(Parcel in) {
        ssid = in.readString();
        wifiPassword = in.readString();
        pinCode = in.readString();
    }

    public static final Creator<QrCodeInfo> CREATOR = new Creator<QrCodeInfo>() {
        @Override
        public QrCodeInfo createFromParcel(Parcel in) {
            return new QrCodeInfo(in);
        }

        @Override
        public QrCodeInfo[] newArray(int size) {
            return new QrCodeInfo[size];
        }
    };

    public String getSsid() {
        return ssid;
    }

    public String getWifiPassword() {
        return wifiPassword;
    }

    public String getWifiSecurityMode() {
        return TextUtils.isEmpty(wifiPassword) ? "nopass" : "WPA";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ssid);
        dest.writeString(wifiPassword);
        dest.writeString(pinCode);
    }
}
