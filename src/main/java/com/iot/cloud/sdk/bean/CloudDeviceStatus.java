package com.iot.cloud.sdk.bean;

/**
 * Online state of one device as the MQTT channel reports it.
 */
public class CloudDeviceStatus {

    public String iotId;
    public boolean online;

    public CloudDeviceStatus(String iotId, boolean online) {
        this.iotId = iotId;
        this.online = online;
    }

    public boolean inOnline() {
        return online;
    }
}
