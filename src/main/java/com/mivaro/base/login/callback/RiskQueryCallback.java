/*
 * Listener for a status query; a success delivers the raw response body string.
 */
package com.mivaro.base.login.callback;

public interface RiskQueryCallback extends BaseCallback {

    void onStatus(String result);
}
