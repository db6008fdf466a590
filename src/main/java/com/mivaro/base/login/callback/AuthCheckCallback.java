/*
 * Listener for an authorization check; a success receives the raw response body.
 */
package com.mivaro.base.login.callback;

public interface AuthCheckCallback extends BaseCallback{


    void onAuthorized(String result);
}
