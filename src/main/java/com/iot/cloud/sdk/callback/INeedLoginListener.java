package com.iot.cloud.sdk.callback;

import android.content.Context;

/**
 * Told on the main thread when the cloud no longer accepts the stored user (logout or a token the
 * cloud refuses).
 */
public interface INeedLoginListener {

    void onNeedLogin(Context context);
}
