package com.iot.cloud.sdk.callback;

import com.iot.cloud.sdk.bean.ErrorMessage;

/**
 * Result of a cloud request that returns no data.
 */
public interface ISDKCallback {

    void onSuccess();

    void onError(ErrorMessage error);
}
