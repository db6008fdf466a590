/*
 * Receives the outcome of a logout: success, or failure with a message text.
 */
package com.mivaro.iot.login.lib.bean.logout.task;

public interface LogoutResult {

    void logoutSuccess();

    void logoutFailed(String errorMsg);
}
