package com.mivaro.sweeper.event;

import com.iot.cloud.sdk.callback.IConnectionStatusListener;
import com.iot.cloud.sdk.common.ReceiveUDPEngine;
import com.mivaro.sweeper.qinglian.bean.DeviceBean;
import com.mivaro.sweeper.util.DeviceCache;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns what the cloud SDK hears into the app's events: the MQTT channel's state into
 * MqttConnectEvent, the robots announcing themselves on the LAN into UdpMacListEvent and
 * UdpRtspOrRtmpEvent (for the selected robot), a failed LAN listener into UdpErrorEvent. A LAN
 * event is posted when its content changes.
 */
public class CloudEventPoster implements IConnectionStatusListener, ReceiveUDPEngine.OnReceiveListener {

    private List<String> lastMacs;
    private Boolean lastRtsp;

    @Override
    public void onConnected() {
        EventBus.getDefault().postSticky(new MqttConnectEvent(MqttConnectEvent.MQTT_CONNECTED));
    }

    @Override
    public void onDisconnected() {
        EventBus.getDefault().postSticky(new MqttConnectEvent(MqttConnectEvent.MQTT_DISCONNECT));
    }

    @Override
    public synchronized void onMacList(List<String> macList) {
        if (!macList.equals(lastMacs)) {
            lastMacs = new ArrayList<>(macList);
            EventBus.getDefault().post(new UdpMacListEvent(lastMacs));
        }
        DeviceBean device = DeviceCache.getDevice();
        boolean rtsp = false;
        if (device != null && device.deviceMac != null) {
            for (String mac : macList) {
                rtsp |= mac.equalsIgnoreCase(device.deviceMac);
            }
        }
        postRtsp(rtsp);
    }

    @Override
    public synchronized void onError(Exception e) {
        lastMacs = null;
        EventBus.getDefault().post(new UdpErrorEvent(true));
        postRtsp(false);
    }

    private void postRtsp(boolean rtsp) {
        if (lastRtsp == null || lastRtsp != rtsp) {
            lastRtsp = rtsp;
            EventBus.getDefault().postSticky(new UdpRtspOrRtmpEvent(rtsp));
        }
    }
}
