/*
 * Sets up the MMDS collector with the app's Application, app key and an environment label derived
 * from LoginConfig, and reads MMDS data for a given scene from the same collector singleton.
 */
package com.mivaro.base.login.flow;

import com.mivaro.base.login.config.Environment2;
import com.mivaro.base.login.config.LoginConfig;
import com.mivaro.mmds.Collector;

/**
 * 初始化MMDS数据
 */

public class MmdsHelper {

    /**
     * PREN maps to "PRE", PRD maps to "PRD", and any other environment value falls back to "SIT".
     */
    private static String getEnvironment() {
        return
                Environment2.PREN == LoginConfig.getInstance().getEnvironment() ? "PRE"
                        :
                        Environment2.PRD ==
                                LoginConfig.getInstance().getEnvironment() ?
                                "PRD" :
                                "SIT";
    }


    public static void initCollector() {
        String envs = getEnvironment();
        String appKey = LoginConfig.getInstance().getAppKey();
        Collector.getInstance().init(LoginConfig.getInstance().getApplication(), appKey, envs);
    }


    /**
     * 获取MMDS数据
     *
     * @param scene 使用产品
     * @return json
     */
    public static String getMmdsData(Collector.SCENE scene) {
        return Collector.getInstance().getMMDS(LoginConfig.getInstance().getApplication(), scene);
    }
}
