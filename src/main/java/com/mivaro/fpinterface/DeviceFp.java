package com.mivaro.fpinterface;

import android.content.Context;

/**
 * Entry of the device fingerprint: picks the collector by environment (or, with no environment,
 * the collector address given as ext) and hands the fingerprint object to the callback.
 */
public class DeviceFp {

    public enum ENV {
        SIT, PRE, PRD, PREN, POC
    }

    public static void init(Context context, FpInitCallback callback, String appCode, ENV env, String ext) {
        SimpleDeviceFpInter.getInstance(0, "").init(context, callback, appCode, env, ext);
    }
}
