/*
 * Listener that receives a device id string, possibly rewritten, or an error.
 */
package com.mivaro.base.login.callback;

public interface DeviceIdCallback extends BaseCallback{


    void onDeviceId(String deviceId);
}
