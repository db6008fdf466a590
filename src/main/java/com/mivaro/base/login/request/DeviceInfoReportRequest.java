/*
 * Collects device identifiers through DeviceUtil, using the context held by LoginConfig, and posts
 * them with a fixed type of Android to the binding URL with no headers; the reply goes to the
 * caller's callback.
 */
package com.mivaro.base.login.request;

import com.mivaro.base.login.http.manager.HttpRequestManager;
import com.mivaro.base.login.http.api.HttpCallback;
import com.mivaro.base.login.config.LoginConfig;
import com.mivaro.odin.utils.DeviceUtil;

import java.util.HashMap;

public class DeviceInfoReportRequest implements DeviceInfoReportApi {

    @Override
    public void reportDeviceInfo(HttpCallback callback) {
        // Each key is filled by a separate DeviceUtil call, so the map holds whatever each call
        // returns at this moment.
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", "Android");
        map.put("odin", DeviceUtil.getDeviceInfo(LoginConfig.getInstance().getContext()));
        map.put("androidId", DeviceUtil.getAndroidID(LoginConfig.getInstance().getContext()));
        map.put("mac", DeviceUtil.getWLANMACAddress(LoginConfig.getInstance().getContext()));
        map.put("imei", DeviceUtil.getIMEI(LoginConfig.getInstance().getContext()));
        HttpRequestManager.getInstance().post(LoginConfig.getInstance().getBindingUrl(), null, map, callback);
    }

}
