/*
 * Two-outcome callback: onSuccess delivers a token string, onFail an error message.
 */
package com.mivaro.fpinterface;

public interface FpTokenCallback {

    void onSuccess(String token);

    void onFail(String msg);
}
