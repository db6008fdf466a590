package com.mivaro.sweeper.presenter;

import android.text.TextUtils;

import com.mivaro.sweeper.bean.CommandKey;
import com.mivaro.sweeper.bean.QLRPDataItem;
import com.mivaro.sweeper.device.DeviceBinder;
import com.mivaro.sweeper.device.DeviceManager;
import com.mivaro.sweeper.presenter.base.BasePresenter;
import com.mivaro.sweeper.qinglian.bean.DeviceBean;
import com.mivaro.sweeper.qinglian.cloud.ResultCallback;
import com.mivaro.sweeper.view.base.callback.SettingView;

/**
 * Presenter of the robot settings screen: asks and sets the robot's do-not-disturb switch (its
 * voice mode) and its clean-on-start switch, and deletes the robot from the user's list. The
 * robot reports both switches under KEY_STATUS, after a query and after each change.
 */
public class DetailSettingPresenter extends BasePresenter<SettingView> implements CommandKey {

    private DeviceBinder deviceBinder;

    public DetailSettingPresenter(SettingView view) {
        super(view);
    }

    public void setDevice(DeviceBean device) {
        deviceBinder = new DeviceBinder(device);
    }

    /** Listens to the robot's reports. */
    @Override
    public void start() {
        deviceBinder.subscribe(new ResultCallback<String>() {
            @Override
            public void onSuccess(String s) {
                if (TextUtils.isEmpty(s)) {
                    return;
                }
                QLRPDataItem msg = SettingView.gson.fromJson(s, QLRPDataItem.class);
                if (KEY_STATUS.equals(msg.getKey()) && !TextUtils.isEmpty(msg.getData())) {
                    if (VOICE.equals(msg.getCmd())) {
                        view.onPushSwitchResult(msg.getData());
                    } else if (RESTART_CLEAN.equals(msg.getCmd())) {
                        view.onAlarmSwitchResult(msg.getData());
                    }
                }
            }
        });
    }

    public void queryPushSwitchStatus() {
        deviceBinder.queryVoiceSettings();
    }

    public void setPushSwitchStatus(String status) {
        deviceBinder.setVoiceMode(status);
    }

    public void queryAlarmSwitchStatus() {
        deviceBinder.query(RESTART_CLEAN);
    }

    public void setAlarmSwitchStatus(String status) {
        deviceBinder.send(RESTART_CLEAN, status);
    }

    /** Unbinds the robot from the user; onSuccess gets its iotId. */
    public void deleteDevice(DeviceBean device, ResultCallback<String> callback) {
        new DeviceManager().unbind(device, callback);
    }

    @Override
    public void release() {
        deviceBinder.release();
    }
}
