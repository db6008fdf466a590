package com.iot.cloud.sdk.api;

import com.iot.cloud.sdk.bean.OTAInfo;
import com.iot.cloud.sdk.bean.OTAUpdateInfo;
import com.iot.cloud.sdk.bean.OTAUpdateProgress;
import com.iot.cloud.sdk.callback.ICallback;
import com.iot.cloud.sdk.callback.ISDKCallback;

/**
 * Firmware updates of a device, through the cloud.
 */
public interface OTAManager {

    void getOTAInfo(String iotId, ICallback<OTAInfo> callback);

    /** -381 when there is no firmware for the device. */
    void getUnDownloadInfo(String iotId, ICallback<OTAUpdateInfo> callback);

    void checkOTA(String iotId, ICallback<Boolean> callback);

    void getOTAProgress(String iotId, String version, ICallback<OTAUpdateProgress> callback);

    void startUpgrade(String iotId, String version, ISDKCallback callback);

    void cancelUpgrade(String iotId, ISDKCallback callback);
}
