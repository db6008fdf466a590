package com.iot.cloud.sdk.api;

import com.iot.cloud.sdk.bean.CloudDevice;
import com.iot.cloud.sdk.bean.CloudDeviceStatus;
import com.iot.cloud.sdk.bean.ErrorMessage;
import com.iot.cloud.sdk.callback.ISDKCallback;
import com.iot.cloud.sdk.common.Topics;
import com.iot.cloud.sdk.mqtt.MQTTClientHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The channel to one device over MQTT: sends it data and, while connected, hands what it
 * publishes to the data listener. The online listener hears every device's online changes.
 * Listeners are called on the main thread.
 */
public class DeviceController {

    public interface AllDeviceOnlineListener {
        void onStatus(List<CloudDeviceStatus> list);

        void onSubDeviceCreated(CloudDevice cloudDevice);
    }

    public interface OnDataListener {
        void onData(String data);
    }

    private static volatile AllDeviceOnlineListener onlineListener;
    private static final Map<String, List<DeviceController>> connected = new HashMap<>();

    private final String iotId;
    private final int productId;
    private volatile OnDataListener dataListener;

    public DeviceController(String iotId, int productId) {
        this.iotId = iotId;
        this.productId = productId;
    }

    public static void setDeviceOnlineListener(AllDeviceOnlineListener listener) {
        onlineListener = listener;
    }

    public String getIotId() {
        return iotId;
    }

    public void setOnDataListener(OnDataListener listener) {
        dataListener = listener;
    }

    /** From now on the data listener hears the device. */
    public void connect() {
        synchronized (connected) {
            List<DeviceController> list = connected.get(iotId);
            if (list == null) {
                list = new ArrayList<>();
                connected.put(iotId, list);
            }
            if (!list.contains(this)) {
                list.add(this);
            }
        }
        if (IotCloudSDK.getMQTTClientHelper() == null) {
            IotCloudSDK.startMQTTService();
        }
    }

    public void disconnect() {
        synchronized (connected) {
            List<DeviceController> list = connected.get(iotId);
            if (list != null) {
                list.remove(this);
                if (list.isEmpty()) {
                    connected.remove(iotId);
                }
            }
        }
    }

    /** Disconnects and forgets the data listener. */
    public void release() {
        disconnect();
        dataListener = null;
    }

    /** Sends data to the device; the callback (may be null) tells whether the cloud took it. */
    public void sendData(String data, ISDKCallback callback) {
        MQTTClientHelper helper = IotCloudSDK.getMQTTClientHelper();
        if (helper == null) {
            IotCloudSDK.startMQTTService();
            if (callback != null) {
                callback.onError(new ErrorMessage(ErrorMessage.NETWORK_ERROR, "no MQTT channel yet"));
            }
            return;
        }
        helper.publish(Topics.cmd(productId, iotId), data, callback);
    }

    /** What a device published; called by the MQTT channel on the main thread. */
    public static void dispatchPush(String iotId, String data) {
        List<DeviceController> targets;
        synchronized (connected) {
            List<DeviceController> list = connected.get(iotId);
            targets = list == null ? Collections.<DeviceController>emptyList() : new ArrayList<>(list);
        }
        for (DeviceController controller : targets) {
            OnDataListener listener = controller.dataListener;
            if (listener != null) {
                listener.onData(data);
            }
        }
    }

    /**
     * A device's online state; called by the MQTT channel on the main thread. The channel hears
     * every device of the user's products: only the user's own are told.
     */
    public static void dispatchOnline(String iotId, boolean online) {
        if (!CommonCache.setOnline(iotId, online)) {
            return;
        }
        AllDeviceOnlineListener listener = onlineListener;
        if (listener != null) {
            listener.onStatus(Collections.singletonList(new CloudDeviceStatus(iotId, online)));
        }
    }
}
