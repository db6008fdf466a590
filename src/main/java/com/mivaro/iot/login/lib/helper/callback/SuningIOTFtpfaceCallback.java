/*
 * Success carries no data; failure carries an error description string.
 */
package com.mivaro.iot.login.lib.helper.callback;

/**
 * 设备指纹 token 获取结果
 */
public interface SuningIOTFtpfaceCallback {

    void onFtpfaceSuccess();

    void onFtpfaceFail(String errorStr);
}
