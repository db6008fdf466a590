package com.mivaro.sweeper.qinglian.cloud;

/**
 * Result of a cloud or device call of the device layer, on the main thread. A failure arrives at
 * onFailure, which hands it on to onError: a caller overrides whichever of the two it reads.
 */
public abstract class ResultCallback<T> {

    public abstract void onSuccess(T t);

    public void onFailure(int code, String message) {
        onError(code, message);
    }

    public void onError(int code, String message) {
    }
}
