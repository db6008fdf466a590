/*
 * Maps push registration and location lookups to cloud routes, each sent as one request, in the
 * background or on the caller's thread as sync says.
 */
package com.iot.cloud.sdk.api;

import android.text.TextUtils;

import com.iot.cloud.sdk.bean.CloudLocation;
import com.iot.cloud.sdk.callback.ICallback;
import com.iot.cloud.sdk.callback.ISDKCallback;
import com.iot.cloud.sdk.common.Urls;

import java.util.List;

class DataManagerImpl implements DataManager {

    private final boolean sync;

    DataManagerImpl(boolean sync) {
        this.sync = sync;
    }

    @Override
    public void getAppLocation(ICallback<CloudLocation> callback) {
        new ApiRequest.Route<>(Urls.APP_LOCATION, CloudLocation.class, "", callback).send(sync);
    }

    @Override
    public void bindRegId(String regId, List<String> tags, ISDKCallback callback) {
        // Tags are sent as one comma-joined field, so [a, b] becomes "a,b"; null tags send an
        // empty value.
        new ApiRequest.Route<>(Urls.BIND_REG_ID, Object.class,
                ApiRequest.params("regId", regId, "tags", tags == null ? "" : TextUtils.join(",", tags)),
                DeviceManagerImpl.done(callback)).send(sync);
    }
}
