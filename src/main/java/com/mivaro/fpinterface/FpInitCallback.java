/*
 * Two-outcome callback: onSuccess hands over a DeviceFpInter, onFail a message string.
 */
package com.mivaro.fpinterface;

public interface FpInitCallback {

    void onSuccess(DeviceFpInter fpInter);

    void onFail(String msg);
}
