/*
 * Declares a device report whose server reply goes to the given callback.
 */
package com.mivaro.base.login.request;

import com.mivaro.base.login.http.api.HttpCallback;

public interface DeviceInfoReportApi {
    void reportDeviceInfo(HttpCallback callback);
}
