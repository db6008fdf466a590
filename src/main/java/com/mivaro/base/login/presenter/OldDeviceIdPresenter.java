/*
 * Fetches a device id key from the device-info report call and hands it to a DeviceIdCallback,
 * rewritten when it has prefix_uuid form. The response is parsed with Gson into OldDeviceIdBean,
 * and encryptDeviceId builds the final id. Any exception while parsing or rewriting is caught in
 * onSuccess and passed to onError. Without a listener the result is only logged.
 */
package com.mivaro.base.login.presenter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.mivaro.base.login.bean.OldDeviceIdBean;
import com.mivaro.base.login.http.api.HttpCallback;
import com.mivaro.base.login.callback.DeviceIdCallback;
import com.mivaro.base.login.config.LoginConfig;
import com.mivaro.base.login.flow.AppLogger;
import com.mivaro.base.login.request.DeviceInfoReportApi;
import com.mivaro.base.login.request.DeviceInfoReportRequest;
import com.mivaro.odin.utils.DesUtil;
import com.mivaro.odin.utils.DeviceUtil;

public class OldDeviceIdPresenter {
    private static final String tag = OldDeviceIdPresenter.class.getSimpleName();

    private DeviceIdCallback callback;

    private DeviceInfoReportApi model;

    public OldDeviceIdPresenter(){

        model = new DeviceInfoReportRequest();
    }
    
    public void setCallback(DeviceIdCallback callback) {
        this.callback = callback;
    }
    
    public void fetchOldDeviceId(){
        model.reportDeviceInfo(new HttpCallback() {

            @Override
            public void onSuccess(String result) {
                AppLogger.debug("result====", "result=====" + result);
                try {
                    OldDeviceIdBean oldDeviceIdBean = new Gson().fromJson(result, OldDeviceIdBean.class);
                    if (callback != null) {
                        // The rewrite runs only when a listener exists, because encryptDeviceId
                        // finishes by calling it.
                        encryptDeviceId(oldDeviceIdBean.getKey());
                    }else {
                        AppLogger.debug(tag, "no callback set, result=" + result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if(callback != null)
                        callback.onError(e.toString());
                }
            }
            
            @Override
            public void onError(String errorMessage) {

                if(callback != null)
                    callback.onError(errorMessage);
            }
        });
    }

    /**
     * Ids that are null, empty, lack an underscore, or split into other than two parts are passed
     * through unchanged.
     */
    private void encryptDeviceId(String deviceId) {
        // 形如 前缀_uuid 时：前缀 + "_" + DES 加密(uuid 去掉末 5 位后拼接固定串)
        if (!TextUtils.isEmpty(deviceId) && deviceId.contains("_")) {
            // String.split drops trailing empty parts, so "ab_" gives one part and "a_b_c" gives
            // three; both skip the rewrite.
            String[] split = deviceId.split("_");
            if (split != null && split.length == 2) {
                String rv = split[0];
                String uuid = split[1];
                // For a uuid of "1234567890" the substring keeps "12345" before the fixed suffix
                // is appended; a uuid shorter than five characters throws, which lands in the
                // catch of onSuccess and so in onError.
                deviceId = rv + "_" + DesUtil.encrypt(new StringBuffer().append(uuid.substring(0, uuid.length() - 5)).append(
                        "opc7w").toString(), DeviceUtil.getDeviceInfo(LoginConfig.getInstance().getContext()));
            }
        }
        callback.onDeviceId(deviceId);
    }
}
