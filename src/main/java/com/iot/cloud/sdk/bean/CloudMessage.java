/*
 * Builds a typed message through create and turns it into JSON with Gson for the MQTT channel.
 * send hands the message to IotCloudSDK.sendCloudMessage to be published. The message also travels
 * between Android components as a Parcelable.
 */
package com.iot.cloud.sdk.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.iot.cloud.sdk.api.IotCloudSDK;

/**
 * A message of the user to the cloud over the MQTT channel (code 4102: a share).
 */
public class CloudMessage implements Parcelable {

    public int type;
    public String content;
    public int code;
    public String extra;

    /**
     * The only public way to build one, since the no-argument constructor is private; all four
     * fields are stored as given, null strings included.
     */
    public static CloudMessage create(int type, String content, int code, String extra) {
        CloudMessage message = new CloudMessage();
        message.type = type;
        message.content = content;
        message.code = code;
        message.extra = extra;
        return message;
    }

    private CloudMessage() {
    }

    /**
     * Reads type, content, code and extra, which is the order writeToParcel writes them in.
     */
    protected CloudMessage(Parcel in) {
        type = in.readInt();
        content = in.readString();
        code = in.readInt();
        extra = in.readString();
    }

    public void send(Context context) {
        IotCloudSDK.sendCloudMessage(this);
    }

    public String toJson() {
        // Gson writes the instance fields by name, as
        // {"type":..,"content":..,"code":..,"extra":..}; it skips the static CREATOR and, by
        // default, leaves out null strings.
        return new Gson().toJson(this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(content);
        dest.writeInt(code);
        dest.writeString(extra);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CloudMessage> CREATOR = new Creator<CloudMessage>() {
        @Override
        public CloudMessage createFromParcel(Parcel in) {
            return new CloudMessage(in);
        }

        @Override
        public CloudMessage[] newArray(int size) {
            return new CloudMessage[size];
        }
    };
}
