package com.mivaro.sweeper.event;

/**
 * The selected robot went online (1) or offline (0).
 */
public class DeviceOnlineEvent {

    private final int onlineStatus;

    public DeviceOnlineEvent(int onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public int getOnlineStatus() {
        return onlineStatus;
    }
}
