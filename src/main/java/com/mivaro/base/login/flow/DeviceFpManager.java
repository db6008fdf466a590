/*
 * Starts the device fingerprint library and reads its token back afterwards. init hands the
 * library either an environment resolved from LoginConfig or a collector URL built from the
 * configured server address, never both. The success callback stores the returned DeviceFpInter in
 * LoginConfig.deviceFp, and getDfpToken reads it from there, so the token is empty until a success
 * callback has run.
 */
package com.mivaro.base.login.flow;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.base.login.config.Environment2;
import com.mivaro.base.login.config.LoginConfig;
import com.mivaro.fpinterface.DeviceFp;
import com.mivaro.fpinterface.DeviceFpInter;
import com.mivaro.fpinterface.FpInitCallback;

/**
 * desc 获取指纹信息 统一
 */
public class DeviceFpManager {

    /**
     * volatile so the double-checked lock in getInstance publishes a fully built instance to other
     * threads.
     */
    private volatile static DeviceFpManager instance;

    private DeviceFpManager() {

    }

    public static DeviceFpManager getInstance() {
        /**
         *  单例双重校验
         */
        if (instance == null) {
            synchronized (DeviceFpManager.class) {
                if (instance == null) {
                    instance = new DeviceFpManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context, String id) {
        // With a server address set, no environment is passed and the collector address goes in
        // ext instead.
        String serverUrl = LoginConfig.getInstance().getServerUrl();
        // When serverUrl is "S" the env argument is null and the URL is "S" +
        // "dfprs-collect/fp/android-porto.json", so serverUrl must end with a slash; when it is
        // null or empty, the env comes from resolveEnv and the URL is null.
        DeviceFp.init(context, new FpInitCallback() {
            @Override
            public void onSuccess(DeviceFpInter fpInter) {
                // 获取成功，更新设备指纹
                AppLogger.info("FpinterfaceUtils", "get new deviceId success fpInter==" + fpInter.getToken());
                // Each success overwrites the stored fingerprint, so the latest successful init
                // wins.
                LoginConfig.getInstance().deviceFp = fpInter;
            }

            @Override
            public void onFail(String s) {
                // 获取失败
                AppLogger.info("FpinterfaceUtils", "get new deviceId fail msg==" + s);
            }
        }, id, TextUtils.isEmpty(serverUrl) ? resolveEnv() : null,
                TextUtils.isEmpty(serverUrl) ? null : serverUrl + "dfprs-collect/fp/android-porto.json");
    }

    /**
     * Any environment other than PRE, PRD or PREN, including null, falls back to SIT.
     */
    private static DeviceFp.ENV resolveEnv() {
        DeviceFp.ENV env = null;
        if (Environment2.PRE == LoginConfig.getInstance().getEnvironment()) {
            env = DeviceFp.ENV.PRE;
        } else if (Environment2.PRD == LoginConfig.getInstance().getEnvironment()) {
            env = DeviceFp.ENV.PRD;
        } else if (Environment2.PREN == LoginConfig.getInstance().getEnvironment()) {
            env = DeviceFp.ENV.PREN;
        } else {
            env = DeviceFp.ENV.SIT;
        }
        return env;
    }

    /**
     * 取dfpToken
     */
    public String getDfpToken() {
        // Returns an empty string, not null, while no fingerprint has been stored yet.
        String dfpToken = (LoginConfig.getInstance().deviceFp != null) ? LoginConfig.getInstance().deviceFp.getToken() : "";
        AppLogger.debug("FpinterfaceUtils", "getDfpToken is " + dfpToken);
        return dfpToken;
    }

}
