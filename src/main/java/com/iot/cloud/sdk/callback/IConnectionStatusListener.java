package com.iot.cloud.sdk.callback;

/**
 * State of the MQTT channel to the cloud. Called on the MQTT client's thread.
 */
public interface IConnectionStatusListener {

    void onConnected();

    void onDisconnected();
}
