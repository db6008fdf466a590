/*
 * Sends each firmware call as one Route request keyed by the device's iotId, with the version
 * added for progress and upgrade. Calls without answer data use Object and report through done().
 */
package com.iot.cloud.sdk.api;

import com.iot.cloud.sdk.bean.OTAInfo;
import com.iot.cloud.sdk.bean.OTAUpdateInfo;
import com.iot.cloud.sdk.bean.OTAUpdateProgress;
import com.iot.cloud.sdk.callback.ICallback;
import com.iot.cloud.sdk.callback.ISDKCallback;
import com.iot.cloud.sdk.common.Urls;

class OTAManagerImpl implements OTAManager {

    private final boolean sync;

    OTAManagerImpl(boolean sync) {
        this.sync = sync;
    }

    @Override
    public void getOTAInfo(String iotId, ICallback<OTAInfo> callback) {
        // The answer's data is parsed into the class given here, and absent data reaches onSuccess
        // as null.
        new ApiRequest.Route<>(Urls.OTA_INFO, OTAInfo.class, ApiRequest.params("iotId", iotId), callback).send(sync);
    }

    @Override
    public void getUnDownloadInfo(String iotId, ICallback<OTAUpdateInfo> callback) {
        new ApiRequest.Route<>(Urls.OTA_UNDOWNLOAD, OTAUpdateInfo.class, ApiRequest.params("iotId", iotId),
                callback).send(sync);
    }

    @Override
    public void checkOTA(String iotId, ICallback<Boolean> callback) {
        // The data is parsed as a Boolean, so an answer without data gives onSuccess null rather
        // than false.
        new ApiRequest.Route<>(Urls.OTA_CHECK, Boolean.class, ApiRequest.params("iotId", iotId), callback).send(sync);
    }

    @Override
    public void getOTAProgress(String iotId, String version, ICallback<OTAUpdateProgress> callback) {
        new ApiRequest.Route<>(Urls.OTA_PROGRESS, OTAUpdateProgress.class,
                ApiRequest.params("iotId", iotId, "version", version), callback).send(sync);
    }

    @Override
    public void startUpgrade(String iotId, String version, ISDKCallback callback) {
        // Starting and cancelling report only success or the cloud's error; any data in the answer
        // is dropped.
        new ApiRequest.Route<>(Urls.OTA_UPGRADE, Object.class, ApiRequest.params("iotId", iotId, "version", version),
                DeviceManagerImpl.done(callback)).send(sync);
    }

    @Override
    public void cancelUpgrade(String iotId, ISDKCallback callback) {
        new ApiRequest.Route<>(Urls.OTA_CANCEL, Object.class, ApiRequest.params("iotId", iotId),
                DeviceManagerImpl.done(callback)).send(sync);
    }
}
