/*
 * Reads and changes the robot's voice settings through a DeviceBinder that setDevice must create
 * before any other call. getVoiceSettings and setVoiceMode send requests, and replies come back
 * through the push listener, which parses each JSON string and passes the data of a key "3" VOICE
 * reply to onVoiceSettingResult. A key "2" VOICE reply is recognised but causes nothing. release
 * hands cleanup to the binder.
 */
package com.mivaro.sweeper.presenter;

import android.text.TextUtils;

import com.mivaro.sweeper.bean.QLRPDataItem;
import com.mivaro.sweeper.device.DeviceBinder;
import com.mivaro.sweeper.presenter.base.BasePresenter;
import com.mivaro.sweeper.qinglian.bean.DeviceBean;
import com.mivaro.sweeper.qinglian.cloud.ResultCallback;
import com.mivaro.sweeper.util.LogHelper;
import com.mivaro.sweeper.view.base.contract.IVoiceSettingView;

public class VoiceSettingPresenter extends BasePresenter<IVoiceSettingView> {
    /**
     * Built once from the first device given to setDevice; every other method uses it.
     */
    private DeviceBinder deviceController;

    public void setDevice(DeviceBean device) {
        if (deviceController == null) {
            this.deviceController = new DeviceBinder(device);
        }
    }

    public VoiceSettingPresenter(IVoiceSettingView view) {
        super(view);
    }

    public void startVoiceRecording() {
        deviceController.startVoiceRecording();
    }

    public void setVoiceMode(String mode) {
        deviceController.setVoiceMode(mode);
    }

    public void setPushListener() {
        deviceController.setPushListener(new ResultCallback<String>() {
            @Override
            public void onSuccess(String s) {
                if (!TextUtils.isEmpty(s)) {

                    LogHelper.getInstance().log("VoiceSettingPresenter setPushListener s = " + s);
                    QLRPDataItem msg = new QLRPDataItem();
                    msg = IVoiceSettingView.gson.fromJson(s, QLRPDataItem.class);
                    // Key "3" is the family carrying voice results here; only cmd VOICE with
                    // non-empty data reaches the view.
                    if (msg.getKey().equals("3")) { // 查询当前清扫状态
                        String data = msg.getData();
                        if (!TextUtils.isEmpty(data)) {
                            if (msg.getCmd().equals("VOICE")) {
                                LogHelper.getInstance().log("VoiceSettingPresenter setPushListener xx  VOICE s = " + s);
                                if (!TextUtils.isEmpty(data)) {

                                    view.onVoiceSettingResult(data);
                                }
                            }
                        }
                    } else if (msg.getKey().equals("2")) {
                        String data = msg.getData();
                        if (!TextUtils.isEmpty(data)) {
                            if (msg.getCmd().equals("VOICE")) {

                            }
                        }
                    }
                }
            }


            @Override
            public void onFailure(int i, String s) {

            }
        });
    }

    public void getVoiceSettings() {

        // The answer arrives through the push listener, so setPushListener must have been called
        // for the result to reach the view.
        deviceController.queryVoiceSettings();
    }

    @Override
    public void release() {
        // Replaces the base release with the binder's own cleanup; it requires setDevice to have
        // run first.
        deviceController.release();
    }
}
