/*
 * Listener with agreed and protocol-error outcomes, each carrying the raw response or a message.
 */
package com.mivaro.base.login.callback;

public interface ProtocolCallback extends BaseCallback{


    void onAgreed(String result);

    void onProtocolError(String result);
}
