/*
 * Receives a request's outcome: either the response string or an error message.
 */
package com.mivaro.base.login.http.api;

public interface HttpCallback {
    public void onSuccess(String response);
    public void onError(String msg);
}
