package com.mivaro.sweeper.event;

/**
 * The LAN listener failed; no robot counts as on the LAN until it is open again.
 */
public class UdpErrorEvent {

    private final boolean error;

    public UdpErrorEvent(boolean error) {
        this.error = error;
    }

    public boolean isError() {
        return error;
    }
}
