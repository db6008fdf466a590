/*
 * Acts as the login module's entry point. It holds the application context and the logged-in user
 * in statics, launches the login screen, and delegates logout and auto-login. Its chained instance
 * setters write credentials and settings into LoginModuleConfig statics. The setters for client
 * id, secret and login key pick the PRD or test field from the current environment, so setEnv must
 * come first. init must run before anything that calls getContext, such as VerifyEBuyOauthCodeTask
 * and FpinterfaceHelper. Auto-login runs as a chain: ensure a device-fingerprint token, then
 * obtain the new and old tokens from FingerprintUtil, then send the request through LoginTask.
 */
package com.mivaro.iot.login.lib.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.mivaro.iot.login.lib.bean.SocialUserBean;
import com.mivaro.iot.login.lib.bean.logout.SnLogOutManager;
import com.mivaro.iot.login.lib.bean.logout.task.LogoutResult;
import com.mivaro.iot.login.lib.config.DebugOrRelease;
import com.mivaro.iot.login.lib.config.Env;
import com.mivaro.iot.login.lib.config.LoginModuleConfig;
import com.mivaro.iot.login.lib.controller.LoginTask;
import com.mivaro.iot.login.lib.helper.callback.SuningIOTAutoLoginCallback;
import com.mivaro.iot.login.lib.helper.callback.SuningIOTFtpfaceCallback;
import com.mivaro.iot.login.lib.report.StaticUtils;
import com.mivaro.iot.login.lib.ui.SuningIotLoginActivity;
import com.mivaro.iot.login.lib.util.ActivityUtil;
import com.mivaro.iot.login.lib.util.FingerprintUtil;
import com.mivaro.iot.login.lib.util.LogX;

public final class SuningIOTLoginFacade {
    private static final String TAG = "SuningIOTLoginFacade";
    /**
     * Null until init runs. It holds the application context, so no Activity is kept alive through
     * this static.
     */
    private static Context mContext;
    public static final String USER_BASE_INFO = "user_base_info";
    /**
     * Public and mutable. LogoutHelper sets it to null, and getUserBean returns whatever is here
     * at the time of the call.
     */
    public static SocialUserBean userBean;
    public static final Integer RESULT_LOGIN_FAIL = -200;
    public static final Integer RESULT_LOGIN_OK = 200;
    /**
     * QuerySecurityInfoTask uses this request code when it opens the privacy update screen.
     */
    public static final Integer REQUEST_UPDATE_PRIVACY = 1000;
    public static final Integer RESULT_UPDATE_PRIVACY = 1001;


    public static Context getContext() {
        return mContext;
    }

    public static SocialUserBean getUserBean() {
        return userBean;
    }

    /**
     * 跳转到登录/注册界面，
     */
    public static void forward(Activity activity, int requestCode) {
        // The caller's onActivityResult receives the result under the requestCode passed in here.
        ActivityUtil.startActivityForResult(
                activity,
                new Intent(activity, SuningIotLoginActivity.class),
                requestCode,
                false);
    }

    /**
     * 退出登录
     */
    public static void logout(LogoutResult logoutResult) {
        SnLogOutManager.logout(logoutResult);
    }

    public static boolean canAutoLogin() {
        return SuningLoginHelper.canAutoLogin();
    }


    /**
     * Reuses a fingerprint token younger than four hours. Otherwise it fetches a new one first and
     * calls onAutoLoginFail if that fetch fails.
     */
    public static void postAutoLoginService(final SuningIOTAutoLoginCallback callback){
        if (FpinterfaceHelper.isHasDfpToken()) {
            // dft token 有效，不需要刷新 直接自动登录
            postAutoLogin(callback);
            return;
        }

        FpinterfaceHelper.requestToken(new SuningIOTFtpfaceCallback() {
            @Override
            public void onFtpfaceFail(String errorStr) {
                LogX.e(TAG, "onFtpfaceFail | errorMessage:" + errorStr);
                if (callback != null) {
                    callback.onAutoLoginFail();
                }
            }
            @Override
            public void onFtpfaceSuccess() {
                // A freshly fetched token joins the same path as an already valid one. A null
                // callback is passed through unchanged, and LoginTask receives it as given.
                postAutoLogin(callback);
            }
        });
    }

    private static void postAutoLogin(final SuningIOTAutoLoginCallback callback) {
        // FingerprintUtil supplies a new and an old token, and LoginTask sends both. Only a
        // failure to get them is reported from here.
        FingerprintUtil.getInstance().getToken(new FingerprintUtil.TokenCallBack() {
            @Override
            public void onSuccessNewAndOldToken(String newToken, String oldToken) {
                LoginTask loginTask = new LoginTask(callback);
                loginTask.sendAutoLoginReuest(newToken, oldToken);
            }

            @Override
            public void onFail() {
                LogX.e(TAG, "getToken onFail");
                if (callback != null) {
                    callback.onAutoLoginFail();
                }
            }
        });
    }

    /**
     * Instance methods return this so calls can be chained on a new SuningIOTLoginFacade, but
     * everything they set is static and shared.
     */
    public SuningIOTLoginFacade setEnv(Env env) {
        DebugOrRelease.setEnv(env);
        return this;
    }

    public SuningIOTLoginFacade setClientId(String ClientId) {
        // Any environment other than PRD, PRE included, writes the test field. For example,
        // calling setClientId before setEnv(Env.PRD) leaves the id in CLIENT_ID_TEST.
        if (Env.PRD.equals(DebugOrRelease.getDebugOrRelease())) {
            LoginModuleConfig.CLIENT_ID_PRD = ClientId;
        }else {
            LoginModuleConfig.CLIENT_ID_TEST = ClientId;
        }
        return this;
    }



    public SuningIOTLoginFacade setPrivateKeyEBuy(String privateKeyEBuy) {
        if (Env.PRD.equals(DebugOrRelease.getDebugOrRelease())) {
            LoginModuleConfig.CLIENT_SECRET_PRD = privateKeyEBuy;
        }else {
            LoginModuleConfig.CLIENT_SECRET_TEST = privateKeyEBuy;
        }

        return this;
    }


    /**
     * @param loginChannel 登录渠道
     */
    public SuningIOTLoginFacade setLoginChannel(String loginChannel) {
        LoginModuleConfig.LOGIN_CHANLE = loginChannel;
        return this;
    }


    public SuningIOTLoginFacade setLoginTheme(String loginTheme) {
        LoginModuleConfig.LOGIN_THEME = loginTheme;
        return this;
    }

    /**
     * The value is stored in the *_PUBLIC_KEY fields whatever the parameter name suggests. Every
     * non-PRD environment writes LOGIN_PRE_PUBLIC_KEY.
     */
    public SuningIOTLoginFacade setLoginPwdPrivateKey(String loginPwdPrivateKey) {
        if (Env.PRD.equals(DebugOrRelease.getDebugOrRelease())) {
            LoginModuleConfig.LOGIN_PRD_PUBLIC_KEY = loginPwdPrivateKey;
        }else {
            LoginModuleConfig.LOGIN_PRE_PUBLIC_KEY = loginPwdPrivateKey;
        }
        return this;
    }

    /**
     * 注册密码公钥，正式环境与测试均使用同一套公钥
     * @param registerPwdPrivateKey 注册密码公钥
     */
    public SuningIOTLoginFacade setRegisterPwdPrivateKey(String registerPwdPrivateKey) {
        LoginModuleConfig.REGISTER_PUBLIC_KEY = registerPwdPrivateKey;
        return this;
    }

    /**
     * 激活信息加密秘钥
     * @param postSecretKey 激活信息加密秘钥
     */
    public SuningIOTLoginFacade setPostSecretKey(String postSecretKey) {
        LoginModuleConfig.FIXED_SECURE_KEY = postSecretKey;
        return this;
    }

    /**
     * FpinterfaceHelper passes this app code to DeviceFp.init, so it must be set before any token
     * request.
     */
    public SuningIOTLoginFacade setFpFace(String fpinterfaceKey) {
        LoginModuleConfig.FPINTER_FACE_APP_CODE = fpinterfaceKey;
        return this;
    }


    /**
     * A null context is rejected before anything is stored. Only the application context is kept,
     * taken from whatever Context is passed.
     */
    public void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context不能为空");
        }
        mContext = context.getApplicationContext();
        StaticUtils.startSN();

    }


}
