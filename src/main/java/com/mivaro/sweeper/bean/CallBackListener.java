/*
 * A result callback: onSuccess receives an untyped response, onError a numeric code and message.
 */
package com.mivaro.sweeper.bean;

public interface CallBackListener {
    void onSuccess(Object response);

    void onError(int code, String message);
}
