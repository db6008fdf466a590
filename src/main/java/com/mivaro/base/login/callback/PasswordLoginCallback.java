/*
 * Listener for a login attempt; a success gets the raw response body string.
 */
package com.mivaro.base.login.callback;

public interface PasswordLoginCallback extends BaseCallback{

    void onSuccess(String result);
}
