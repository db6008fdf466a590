package com.iot.cloud.sdk.api;

import com.iot.cloud.sdk.bean.CloudLocation;
import com.iot.cloud.sdk.callback.ICallback;
import com.iot.cloud.sdk.callback.ISDKCallback;

import java.util.List;

/**
 * Push registration and the app's location.
 */
public interface DataManager {

    void getAppLocation(ICallback<CloudLocation> callback);

    /** Tells the cloud where the push service reaches this user; tags may be null. */
    void bindRegId(String regId, List<String> tags, ISDKCallback callback);
}
