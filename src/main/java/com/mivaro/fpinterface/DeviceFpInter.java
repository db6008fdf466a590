package com.mivaro.fpinterface;

import android.content.Context;

/**
 * A device fingerprint: collects the device's features, sends them to the collector and gives
 * the token that requests carry as dfpToken.
 */
public interface DeviceFpInter {

    void init(Context context, String appCode, DeviceFp.ENV env, String ext);

    void init(Context context, FpInitCallback callback, String appCode, DeviceFp.ENV env, String ext);

    String collect(String appCode, int type);

    void getToken(FpTokenCallback callback);

    String getToken();

    void setToken(FpTokenCallback callback, String deviceInfoCount, String key, String json);
}
