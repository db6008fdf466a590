package com.mivaro.sweeper.event;

/**
 * The MQTT channel to the cloud connected or dropped (posted sticky).
 */
public class MqttConnectEvent {

    public static final String MQTT_CONNECTED = "mqtt_connected";
    public static final String MQTT_DISCONNECT = "mqtt_disconnect";

    private final String connectStatus;

    public MqttConnectEvent(String connectStatus) {
        this.connectStatus = connectStatus;
    }

    public String getConnectStatus() {
        return connectStatus;
    }
}
