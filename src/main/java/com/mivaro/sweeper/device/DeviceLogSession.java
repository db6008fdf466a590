package com.mivaro.sweeper.device;

import com.mivaro.sweeper.bean.CommandKey;
import com.mivaro.sweeper.qinglian.bean.DeviceBean;
import com.mivaro.sweeper.qinglian.cloud.ResultCallback;

/**
 * Asks one robot for reports and listens to what it sends: request(cmd) asks for a report,
 * send(logTime) for the map of one cleaning log (LOG_MAP).
 */
public class DeviceLogSession implements CommandKey {

    private final DeviceBinder binder;

    public DeviceLogSession(DeviceBean device) {
        binder = new DeviceBinder(device);
    }

    public void request(String cmd) {
        binder.query(cmd);
    }

    public void send(String logTime) {
        binder.send(KEY_QUERY, LOG_MAP, logTime);
    }

    public void listen(ResultCallback<String> listener) {
        binder.subscribe(listener);
    }

    public void subscribe(ResultCallback<String> listener) {
        binder.subscribe(listener);
    }

    public void disconnect() {
        binder.stop();
    }

    public void release() {
        binder.release();
    }
}
