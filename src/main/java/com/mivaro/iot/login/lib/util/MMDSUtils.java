/*
 * Initialises a collector with the application context, a key and an environment name, then reads
 * scene-specific data from it; init must run before getMMDS.
 */
package com.mivaro.iot.login.lib.util;

import android.app.Application;

import com.mivaro.iot.login.lib.config.DebugOrRelease;
import com.mivaro.iot.login.lib.config.Env;
import com.mivaro.iot.login.lib.helper.SuningIOTLoginFacade;
import com.mivaro.mmds.Collector;

public class MMDSUtils {
    /**
     * Returns the environment as a name; values other than PRD, PRE or SIT fall back to "PRD".
     */
    private static String getEnv() {
        String env = "PRD";
        if (Env.PRD.equals(DebugOrRelease.getDebugOrRelease())) {
            env = "PRD";
        } else if (Env.PRE.equals(DebugOrRelease.getDebugOrRelease())) {
            env = "PRE";
        } else if (Env.SIT.equals(DebugOrRelease.getDebugOrRelease())) {
            env = "SIT";
        }
        return env;

    }

    /**
     * 使用MMDS之前需要先初始化
     */
    public static void init() {
        String env = getEnv();
        // The facade context must be an Application instance, otherwise this cast throws
        // ClassCastException.
        Collector.getInstance().init((Application) SuningIOTLoginFacade.getContext(), "YOUR_MMDS_APP_KEY", env);
    }

    /**
     * 初始化后，此方法可随时获取数据
     * @param type
     * @return
     */
    public static String getMMDS(Collector.SCENE type) {
        return Collector.getInstance().getMMDS((Application) SuningIOTLoginFacade.getContext(), type);
    }
}
