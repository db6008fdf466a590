/*
 * Ties one robot to a DeviceController, which carries messages both ways. Each outgoing command or
 * query is built as {"key","cmd","data"} JSON and sent. Each incoming message is handed to the
 * current push listener. The listening flag records whether the controller should be connected, so
 * setIotId can swap controllers and reconnect the new one. Firmware calls go to the cloud OTA
 * manager for the controller's current iotId, and result() turns each answer into the caller's
 * ResultCallback.
 */
package com.mivaro.sweeper.device;

import com.google.gson.JsonObject;
import com.iot.cloud.sdk.api.DeviceController;
import com.iot.cloud.sdk.api.IotCloudSDK;
import com.iot.cloud.sdk.bean.ErrorMessage;
import com.iot.cloud.sdk.bean.OTAInfo;
import com.iot.cloud.sdk.bean.OTAUpdateInfo;
import com.iot.cloud.sdk.bean.OTAUpdateProgress;
import com.iot.cloud.sdk.callback.ICallback;
import com.iot.cloud.sdk.callback.ISDKCallback;
import com.mivaro.sweeper.bean.CommandKey;
import com.mivaro.sweeper.qinglian.bean.DeviceBean;
import com.mivaro.sweeper.qinglian.cloud.ResultCallback;

/**
 * One robot for a screen: its commands (CommandKey), its messages (each one's JSON to the push
 * listener, on the main thread) and its firmware updates through the cloud. A failed send is
 * told to the push listener's onFailure.
 */
public class DeviceBinder implements CommandKey {

    private final DeviceBean device;
    private DeviceController controller;
    /**
     * Volatile and read into a local before use. If unsubscribe clears it between the null check
     * and the call, the local copy keeps the call from hitting null.
     */
    private volatile ResultCallback<String> pushListener;
    /**
     * True between subscribe or start and the next unsubscribe, stop or release. setIotId reads it
     * to decide whether to connect the new controller.
     */
    private boolean listening;
    private int index;

    public DeviceBinder(DeviceBean device) {
        this.device = device;
        controller = newController(device.iotId);
    }

    /**
     * The controller's data listener reads pushListener on each message, so a listener set later
     * still receives messages without rebuilding the controller.
     */
    private DeviceController newController(String iotId) {
        DeviceController c = new DeviceController(iotId, device.productId);
        c.setOnDataListener(new DeviceController.OnDataListener() {
            @Override
            public void onData(String data) {
                ResultCallback<String> listener = pushListener;
                if (listener != null) {
                    listener.onSuccess(data);
                }
            }
        });
        return c;
    }

    /** Talks to the robot with this id from now on. */
    public void setIotId(String iotId) {
        // The old controller is released before it is replaced. A controller obtained earlier from
        // getController, getSession or getConnection is then the released one, so fetch it again
        // after this call.
        controller.release();
        controller = newController(iotId);
        if (listening) {
            controller.connect();
        }
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    // ---- listening ----

    /** The robot's messages go to the listener from now on. */
    public void subscribe(ResultCallback<String> listener) {
        // The listener is set before connecting, so messages that arrive right after connect
        // already have somewhere to go.
        pushListener = listener;
        listening = true;
        controller.connect();
    }

    public void setPushListener(ResultCallback<String> listener) {
        subscribe(listener);
    }

    public void unsubscribe() {
        pushListener = null;
        listening = false;
        controller.disconnect();
    }

    /** Listens and asks the robot for its clean info. */
    public void start() {
        listening = true;
        controller.connect();
        // Connects before querying, so the CLEAN_INFO report can reach the listener.
        queryCleanStatus();
    }

    /** Stops listening; the listener is kept for a later start. */
    public void stop() {
        listening = false;
        controller.disconnect();
    }

    public void release() {
        // Clears the listener as well, so unlike stop, a later start receives nothing until
        // subscribe is called again.
        pushListener = null;
        listening = false;
        controller.release();
    }

    public DeviceController getSession() {
        return controller;
    }

    public DeviceController getConnection() {
        return controller;
    }

    public DeviceBinder getManager() {
        return this;
    }

    public DeviceController getController() {
        return controller;
    }

    // ---- sending ----

    /** A command (KEY_CONTROL) with its data. */
    public void send(String cmd, String data) {
        send(KEY_CONTROL, cmd, data);
    }

    /** Asks the robot to report cmd (KEY_QUERY). */
    public void query(String cmd) {
        send(KEY_QUERY, cmd, "");
    }

    /** Asks the robot to report cmd for data, e.g. LOG_LIST for "0;20" (KEY_QUERY). */
    public void query(String cmd, String data) {
        send(KEY_QUERY, cmd, data);
    }

    /**
     * A null data is sent as "". For example, query(LOG_LIST, "0;20") sends
     * {"key":"0","cmd":"LOG_LIST","data":"0;20"}. Nothing is reported on success; an error goes to
     * the push listener's onFailure, if one is set.
     */
    void send(String key, String cmd, String data) {
        JsonObject message = new JsonObject();
        message.addProperty("key", key);
        message.addProperty("cmd", cmd);
        message.addProperty("data", data == null ? "" : data);
        controller.sendData(message.toString(), new ISDKCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(ErrorMessage error) {
                ResultCallback<String> listener = pushListener;
                if (listener != null) {
                    listener.onFailure(error.getCode(), error.getMessage());
                }
            }
        });
    }

    // ---- cleaning ----

    public void startCleaning() {
        send(CLEAN, START);
    }

    public void pauseCleaning() {
        send(CLEAN, PAUSE);
    }

    public void stopCleaning() {
        send(CLEAN, STOP);
    }

    public void startMapping() {
        send(MAPPING, ON);
    }

    public void stopMapping() {
        send(MAPPING, OFF);
    }

    public void locateDevice() {
        send(LOCATE, "");
    }

    public void startRemoteControl() {
        send(REMOTE, ON);
    }

    public void stopRemoteControl() {
        send(REMOTE, OFF);
    }

    public void queryCleanStatus() {
        query(CLEAN_INFO);
    }

    public void queryVersion() {
        query(VERSION);
    }

    public void startVideo() {
        send(VIDEO, ON);
    }

    public void stopVideo() {
        send(VIDEO, OFF);
    }

    public void sendManualControl(String command) {
        send(MANCTRL, command);
    }

    public void setFanMode(String mode) {
        send(BLOWER, mode);
    }

    // ---- manual drive ----

    public void startTask() {
        send(TASK, START);
    }

    public void pauseTask() {
        send(TASK, PAUSE);
    }

    public void resumeTask() {
        send(TASK, RESUME);
    }

    public void cancelTask() {
        send(TASK, CANCEL);
    }

    public void releaseTask() {
        send(TASK, RELEASE);
    }

    public void finishTask() {
        send(TASK, FINISH);
    }

    public void resetTask() {
        send(TASK, RESET);
    }

    public void moveJoystick(float x, float y) {
        // Float-to-text concatenation: x 1.5 and y -0.25 become "1.5;-0.25".
        send(MOVE, x + ";" + y);
    }

    public void sendCommand(String command) {
        send(MANCTRL, command);
    }

    public void setGear(String gear) {
        send(GEAR, gear);
    }

    // ---- voice ----

    public void startVoiceRecording() {
        send(VOICE_RECORD, "");
    }

    public void setVoiceMode(String mode) {
        send(VOICE, mode);
    }

    public void queryVoiceSettings() {
        query(VOICE);
    }

    // ---- firmware ----

    public void queryOtaInfo(ResultCallback<OTAInfo> callback) {
        // Uses the current controller's iotId, so after setIotId this asks about the new robot.
        IotCloudSDK.getOTAManager().getOTAInfo(controller.getIotId(), result(callback));
    }

    public void fetchOtaInfo(ResultCallback<OTAInfo> callback) {
        queryOtaInfo(callback);
    }

    public void queryMcuUpdate(ResultCallback<OTAUpdateInfo> callback) {
        IotCloudSDK.getOTAManager().getUnDownloadInfo(controller.getIotId(), result(callback));
    }

    public void fetchUnDownloadInfo(ResultCallback<OTAUpdateInfo> callback) {
        queryMcuUpdate(callback);
    }

    public void checkOta(ResultCallback<Boolean> callback) {
        IotCloudSDK.getOTAManager().checkOTA(controller.getIotId(), result(callback));
    }

    public void getOtaProgress(String version, ResultCallback<OTAUpdateProgress> callback) {
        IotCloudSDK.getOTAManager().getOTAProgress(controller.getIotId(), version, result(callback));
    }

    public void cancelUpgrade() {
        // There is no callback parameter, so an error here reaches the push listener's onFailure,
        // alongside send failures.
        IotCloudSDK.getOTAManager().cancelUpgrade(controller.getIotId(), new ISDKCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(ErrorMessage error) {
                ResultCallback<String> listener = pushListener;
                if (listener != null) {
                    listener.onFailure(error.getCode(), error.getMessage());
                }
            }
        });
    }

    /**
     * Turns the SDK's ICallback into a ResultCallback: a value goes to onSuccess, and an error's
     * code and message go to onFailure.
     */
    static <T> ICallback<T> result(final ResultCallback<T> callback) {
        return new ICallback<T>() {
            @Override
            public void onSuccess(T value) {
                callback.onSuccess(value);
            }

            @Override
            public void onError(ErrorMessage error) {
                callback.onFailure(error.getCode(), error.getMessage());
            }
        };
    }
}
