package com.mivaro.sweeper.event;

/**
 * Whether the selected robot is on the LAN, so that its video plays over RTSP rather than
 * through the cloud's RTMP (posted sticky).
 */
public class UdpRtspOrRtmpEvent {

    private final boolean rtsp;

    public UdpRtspOrRtmpEvent(boolean rtsp) {
        this.rtsp = rtsp;
    }

    public boolean isRtsp() {
        return rtsp;
    }
}
