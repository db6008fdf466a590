package com.iot.cloud.sdk.callback;

import com.iot.cloud.sdk.bean.ErrorMessage;

/**
 * Result of a cloud request that returns data. Called on the main thread for async managers, on
 * the calling thread for sync managers.
 */
public interface ICallback<T> {

    void onSuccess(T jsonResult);

    void onError(ErrorMessage error);
}
