/*
 * Obtains a device-fingerprint token in two stages. DeviceFp.init produces a new token
 * asynchronously, and a non-empty one is passed to getOldToken, which hands it with the stored
 * callback to QueryOdinTask for exchange. The single shared instance keeps the caller's
 * TokenCallBack in mTokenCallBack. Each stage reports through whatever callback that field holds
 * when the stage finishes.
 */
package com.mivaro.iot.login.lib.util;

import android.text.TextUtils;

import com.mivaro.fpinterface.DeviceFp;
import com.mivaro.fpinterface.DeviceFpInter;
import com.mivaro.fpinterface.FpInitCallback;
import com.mivaro.iot.login.lib.config.DebugOrRelease;
import com.mivaro.iot.login.lib.config.Env;
import com.mivaro.iot.login.lib.controller.QueryOdinTask;
import com.mivaro.iot.login.lib.helper.SuningIOTLoginFacade;
import com.mivaro.iot.login.lib.okhttp3.consts.URLConfig;

public class FingerprintUtil {

    private final static String TAG = "fingerprint";

    public interface TokenCallBack {
        void onFail();
        void onSuccessNewAndOldToken(String newToken, String oldToken);
    }

    /**
     * Overwritten by each getToken call and read only when a result arrives, so with two
     * overlapping requests both results go to the later callback. May be null; the failure paths
     * check for that.
     */
    private TokenCallBack mTokenCallBack;

    private FingerprintUtil() {

    }

    private static class LazyHolder {
        /**
         * Created when LazyHolder is first initialised, which happens on the first getInstance
         * call; JVM class initialisation makes that creation happen once.
         */
        private static final FingerprintUtil INSTANCE = new FingerprintUtil();
    }

    public static final FingerprintUtil getInstance() {
        return LazyHolder.INSTANCE;
    }

    private DeviceFp.ENV getEnv() {
        // Maps the build's environment setting onto the SDK enum; a value matching none of PRD,
        // PRE or SIT falls back to PRD, the default set here.
        DeviceFp.ENV env = DeviceFp.ENV.PRD;
        if (Env.PRD
                .equals(DebugOrRelease.getDebugOrRelease())) {
            env = DeviceFp.ENV.PRD;
        } else if (Env.PRE
                .equals(DebugOrRelease.getDebugOrRelease())) {
            env = DeviceFp.ENV.PREN;
        } else if (Env.SIT
                .equals(DebugOrRelease.getDebugOrRelease())) {
            env = DeviceFp.ENV.SIT;
        }
        LogX.d(TAG, "DeviceFp env is " + env);
        return env;
    }

    /**
     * 通过新指纹服务获取Token参数
     *
     * @param tokenCallBack
     */
    public void getToken(TokenCallBack tokenCallBack) {
        mTokenCallBack = tokenCallBack;
        // With a server set in the app's settings, the collector is given by its address, not by
        // the environment.
        String collectUrl = URLConfig.getInstance().mFpCollectUrl;
        // The collector address and the environment are mutually exclusive: a non-null collectUrl
        // is passed with a null environment, and only a null collectUrl makes getEnv choose the
        // environment.
        DeviceFp.init(SuningIOTLoginFacade.getContext(), new FpInitCallback() {

            @Override
            public void onFail(String errMsg) {
                LogX.d(TAG, "新设备指纹接口调用失败");
                if (mTokenCallBack != null) {
                    mTokenCallBack.onFail();
                }
            }

            @Override
            public void onSuccess(DeviceFpInter result) {
                LogX.d(TAG, "新设备指纹接口调用成功");
                String token = null;
                if (result != null) {
                    token = result.getToken();
                }
                // A null result or a null or empty token counts as failure, so the exchange step
                // only ever receives a non-empty token.
                if (TextUtils.isEmpty(token)) {
                    LogX.d(TAG, "新设备指纹为空");
                    if (mTokenCallBack != null) {
                        mTokenCallBack.onFail();
                    }
                } else {
                    LogX.d(TAG, "新设备指纹为" + token);
                    // 去与老的指纹交换
                    getOldToken(token);
                }
            }
        }, "YOUR_FP_APP_KEY", collectUrl == null ? getEnv() : null, collectUrl);
    }

    /**
     * 通过获取的新指纹id换取老的token
     *
     * @param newToken
     */
    public void getOldToken(String newToken) {
        // Reads mTokenCallBack at call time; when this is called directly without getToken first,
        // the task gets whatever callback was last stored, possibly null.
        QueryOdinTask queryOdinTask = new QueryOdinTask(newToken, mTokenCallBack);
        queryOdinTask.queryOdin();
    }

}
