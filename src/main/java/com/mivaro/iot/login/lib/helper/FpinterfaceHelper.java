/*
 * Keeps one process-wide device-fingerprint token, together with the time it was fetched, and
 * refreshes it through the DeviceFp library. requestToken initialises DeviceFp, and on success
 * getToken asks for the token. On that token's success the token and timestamp are stored, the
 * token is added to the login cookies through SuningLoginHelper.addDfpTokenToCookie, and the
 * caller is told. isHasDfpToken treats the stored token as usable for less than four hours after
 * it was fetched. All state is static, so every caller shares the same token.
 */
package com.mivaro.iot.login.lib.helper;

import com.mivaro.fpinterface.DeviceFp;
import com.mivaro.fpinterface.DeviceFpInter;
import com.mivaro.fpinterface.FpInitCallback;
import com.mivaro.fpinterface.FpTokenCallback;
import com.mivaro.iot.login.lib.bean.DfpToken;
import com.mivaro.iot.login.lib.config.DebugOrRelease;
import com.mivaro.iot.login.lib.config.Env;
import com.mivaro.iot.login.lib.config.LoginModuleConfig;
import com.mivaro.iot.login.lib.helper.callback.SuningIOTFtpfaceCallback;
import com.mivaro.iot.login.lib.okhttp3.consts.URLConfig;
import com.mivaro.iot.login.lib.util.LogX;

import java.util.Calendar;

public class FpinterfaceHelper {

    private static final String TAG = FpinterfaceHelper.class.getSimpleName();
    /** 有效时长 4小时*/
    private static final long MAX_VALID = 4 * 60 * 60 * 1000L;
    /**
     * Written only in getToken's success callback, which replaces both the token and its
     * timestamp.
     */
    private static DfpToken mDfpToken = new DfpToken();

    /**
     * 获取dft, 四小时内有效
     */
    public static String getMDfpToken() {
        return mDfpToken.getDftToken();
    }

    /**
     * dft 是不是有效(也就是是不是有超出4小时)
     */
    public static boolean isHasDfpToken() {
        if (mDfpToken == null || mDfpToken.getDftToken() == null) {
            LogX.d(TAG, "dfpToken is null");
            return false;
        }
        boolean isHasToken;
        // Calendar millis are epoch milliseconds, the same clock setTime used. For example, with a
        // fetch at 10:00:00, a check at 13:59:00 gives 14,340,000 ms, which is below 14,400,000,
        // so the token is valid. A check at exactly 14:00:00 gives a difference equal to
        // MAX_VALID, which fails the strict less-than.
        Long token_time = Calendar.getInstance().getTimeInMillis();
        // 时间间隔是否在有效时间范围内
        isHasToken = (token_time - mDfpToken.getTime() < MAX_VALID) ? true : false;
        return isHasToken;
    }

    /**
     * 获取dfp Token
     */
    public static void requestToken(final SuningIOTFtpfaceCallback callback) {
        // This is a two-step fetch: the first callback yields the object that getToken then asks
        // for the token. With a null callback nothing is fetched and nobody is told.
        // With a server set in the app's settings, the collector is given by its address, not by
        // the environment.
        String collectUrl = URLConfig.getInstance().mFpCollectUrl;
        DeviceFp.init(SuningIOTLoginFacade.getContext(), new FpInitCallback() {
            @Override
            public void onSuccess(DeviceFpInter dfpInter) {
                // A null interface with a non-null callback is reported as a failure. When the
                // callback itself is null, the method returns silently.
                if (dfpInter == null || callback == null) {
                    if (callback != null) {
                        callback.onFtpfaceFail("deviceFpInter为null");
                    }
                    return;
                }
                LogX.d(TAG, "init is success");
                getToken(dfpInter, callback);

            }

            @Override
            public void onFail(String res) {
                if (callback != null) {
                    callback.onFtpfaceFail(res);
                }
            }
        }, LoginModuleConfig.FPINTER_FACE_APP_CODE, collectUrl == null ? getEnv() : null, collectUrl);
    }


    private static void getToken(DeviceFpInter dfpInter, final SuningIOTFtpfaceCallback callback) {
        dfpInter.getToken(new FpTokenCallback() {
            @Override
            public void onSuccess(String token) {
                LogX.d(TAG, "onSuccess | ftpToken获取成功");
                // The token and time are stored before the cookie step and before onFtpfaceSuccess
                // runs, so a caller that checks isHasDfpToken inside the success callback already
                // sees a fresh token.
                mDfpToken.setDftToken(token);
                mDfpToken.setTime(Calendar.getInstance().getTimeInMillis());
                SuningLoginHelper.addDfpTokenToCookie();
                // callback cannot be null here, because getToken is reached only after
                // requestToken's init callback has checked it.
                callback.onFtpfaceSuccess();
            }

            @Override
            public void onFail(String errorMsg) {
                callback.onFtpfaceFail(errorMsg);
            }
        });
    }

    /**
     * Maps the module's Env onto the library's environments. Anything other than PRD or PRE, for
     * example a test or development value, falls through to SIT.
     */
    private static DeviceFp.ENV getEnv() {
        Env env = DebugOrRelease.getDebugOrRelease();
        if (env.equals(Env.PRD)) {
            return DeviceFp.ENV.PRD;
        } else if (env.equals(Env.PRE)) {
            return DeviceFp.ENV.PRE;
        } else {
            return DeviceFp.ENV.SIT;
        }
    }


}
