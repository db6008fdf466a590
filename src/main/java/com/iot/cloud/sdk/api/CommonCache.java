package com.iot.cloud.sdk.api;

import com.iot.cloud.sdk.bean.CloudDevice;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's memory of the user's devices, from the last device list, kept up to date by the MQTT
 * channel's online reports; cleared on logout.
 */
public class CommonCache {

    private static final Map<String, CloudDevice> devices = new LinkedHashMap<>();

    static synchronized void putDevices(List<CloudDevice> list) {
        devices.clear();
        if (list != null) {
            for (CloudDevice device : list) {
                devices.put(device.getIotId(), device);
            }
        }
    }

    /** Notes a device's online state; false when the device is not one of the user's. */
    static synchronized boolean setOnline(String iotId, boolean online) {
        CloudDevice device = devices.get(iotId);
        if (device != null) {
            device.online = online;
        }
        return device != null;
    }

    public static synchronized void cleanAll() {
        devices.clear();
    }
}
