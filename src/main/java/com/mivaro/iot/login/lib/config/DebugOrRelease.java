/*
 * Process-wide environment switch. mEnv starts as Env.PRD, and setEnv replaces it for every later
 * call to getDebugOrRelease.
 */
package com.mivaro.iot.login.lib.config;

public class DebugOrRelease {

    private static Env mEnv = Env.PRD;

    public static final int UPLOAD_CLOUDY_LOG = 0;

    public static Env getDebugOrRelease() {
        return mEnv;
    }

    public static void setEnv(Env env) {
        mEnv = env;
    }
}
