/*
 * Error method that each of the other listener interfaces extends; presenters may pass it a null
 * message.
 */
package com.mivaro.base.login.callback;

public interface BaseCallback {

    void onError(String errorMessage);
}
