/*
 * Entry screen of the login module: it offers login and registration, plus a fast login through
 * the e-buy client when a recent enough version is installed. Tapping login either starts that
 * client's launcher activity for a result carrying an authCode, or opens LoginActivity. On the
 * fast path, the authCode is signed together with the client id and secret, verified over the
 * network by VerifyEBuyOauthCodeTask, and the reply comes back through MyHandler. Both paths end
 * in setCallBackResult, and every failure on the fast path falls back to LoginActivity, which also
 * receives the page code read at startup.
 */
package com.mivaro.iot.login.lib.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mivaro.iot.login.lib.R;
import com.mivaro.iot.login.lib.bean.SuningUserBaseInfoBean;
import com.mivaro.iot.login.lib.bean.response.OauthLogin;
import com.mivaro.iot.login.lib.bean.response.OauthLoginRes;
import com.mivaro.iot.login.lib.config.DebugOrRelease;
import com.mivaro.iot.login.lib.config.Env;
import com.mivaro.iot.login.lib.config.LoginModuleConfig;
import com.mivaro.iot.login.lib.controller.VerifyEBuyOauthCodeTask;
import com.mivaro.iot.login.lib.helper.SuningIOTLoginFacade;
import com.mivaro.iot.login.lib.manager.LoginEventManager;
import com.mivaro.iot.login.lib.okhttp3.consts.URLConfig;
import com.mivaro.iot.login.lib.ui.base.BaseActivity;
import com.mivaro.iot.login.lib.util.ActivityUtil;
import com.mivaro.iot.login.lib.util.CommonUtils;
import com.mivaro.iot.login.lib.util.FingerprintUtil;
import com.mivaro.iot.login.lib.util.LogX;
import com.mivaro.iot.login.lib.util.ToastUtil;
import com.mivaro.iot.login.lib.util.ViewUtils;
import com.mivaro.iot.login.lib.util.encrypt.SNEncryptionUtil;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.List;

/**
 *
* <p>Summary: 首页</p >
*/
public class SuningIotLoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Used as the intent extra name, as the URI query parameter name read at startup, and as the
     * extra forwarded to LoginActivity.
     */
    public static final String KEY_GO_TO_PAGE = "go_to_page";
    private static final String TAG = SuningIotLoginActivity.class.getSimpleName();
    /**
     * Request code for LoginActivity; the Integer is auto-unboxed when compared with requestCode
     * in onActivityResult.
     */
    public static final Integer REQUEST_LOGIN = 300;
    /**
     * Request code for launching the e-buy client; its result carries the authCode extra.
     */
    public static final int FAST_LOGIN = 1002;
    private Button mLoginButton;
    private TextView mRegisterButton;
    private static final String E_BUY_PKG_NAME = "com.mivaro.mobile.ebuy";
    /**
     * Minimum version code of the e-buy client for the fast-login path; an older client sends the
     * user to LoginActivity instead.
     */
    private static final Integer E_BUY_SUPPORT_VERSION_MIN = 233;
    /**
     * True for 2000 ms after the first back press; a second press inside that window exits the
     * app.
     */
    private boolean mIsExit;
    /**
     * -1 means no page code was supplied; it is still forwarded as -1 to LoginActivity.
     */
    private int mGoToCode = -1;
    /**
     * Receives the success or failure message of VerifyEBuyOauthCodeTask and hands it to
     * handleMessage.
     */
    private Handler mHandler = new MyHandler(this);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.setStatusBarTranslucent(this);
        setContentView(R.layout.activity_iot_login, false);
        getGoToCode();
        initViews();
    }

    // 获取scheme唤醒的code，如果未能传入页面type，则以默认值进入登录
    void getGoToCode() {
        // The intent extra wins over the URI. Its default is the current value (-1), so a missing
        // extra keeps -1 and the URI is checked next.
        mGoToCode = getIntent().getIntExtra(KEY_GO_TO_PAGE, mGoToCode);
        // Example: a scheme launch with data "...?go_to_page=2" and no extra gives -1 here, then
        // getDataCode parses "2" into 2.
        if (mGoToCode == -1) {
            getDataCode();
        }
    }

    // 获取scheme唤醒的code
    void getDataCode() {
        Uri uri = getIntent().getData();
        if (uri != null) {
            String code = uri.getQueryParameter(KEY_GO_TO_PAGE);
            // A missing or empty parameter leaves mGoToCode at -1.
            if (!TextUtils.isEmpty(code)) {
                LogX.d(TAG, "goToCode==" + code);
                mGoToCode = CommonUtils.parseIntByString(code);
            }
        }
    }

    private void initViews() {
        mLoginButton = (Button) findViewById(R.id.login_firstpage_btn);
        mLoginButton.setOnClickListener(this);

        mRegisterButton = (TextView) findViewById(R.id.login_firstpage_register);
        mRegisterButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mLoginButton.getId()) {// 登录
            // ebuy客户端具有快速登录功能
            if (CommonUtils.isAppInstalled(this, E_BUY_PKG_NAME) && CommonUtils.getPackageCode(this,
                    E_BUY_PKG_NAME) >= E_BUY_SUPPORT_VERSION_MIN) {
                // Both checks must pass, installed and version code at least 233; otherwise the
                // normal login page opens.
                doStartApplicationWithPackageName(E_BUY_PKG_NAME);
            } else {
                toLogin();
            }
        } else if (v.getId() == mRegisterButton.getId()) {
            toRegister();
        }

    }

    // 去登陆页面
    void toLogin() {
        Intent intent = new Intent();
        // The page code is forwarded so LoginActivity can open the requested page.
        intent.putExtra(KEY_GO_TO_PAGE, mGoToCode);
        intent.setClass(this, LoginActivity.class);
        // The result comes back in onActivityResult under REQUEST_LOGIN.
        ActivityUtil.startActivityForResult(this, intent, REQUEST_LOGIN, false);
    }

    void toRegister() {
        ActivityUtil.gotoActivity(this, RegisterFirstActivity.class, false);
    }

    /**
     * Being static, the handler holds no implicit activity reference. The weak reference lets the
     * activity be collected, and messages arriving afterwards are dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<SuningIotLoginActivity> mActivityReference;

        MyHandler(SuningIotLoginActivity activity) {
            mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final SuningIotLoginActivity activity = mActivityReference.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

    private void handleMessage(Message msg) {
        switch (msg.what) {
            // msg.obj is the verification response as a JSON string, parsed by toFastLogin.
            case VerifyEBuyOauthCodeTask.CODE_SUCCESS_OAUTH_CODE: // 验证 authorizationCode 成功
                hideLoading();
                toFastLogin((String) msg.obj);
                break;
            case VerifyEBuyOauthCodeTask.CODE_FAILED_OAUTH_CODE: // 验证 authorizationCode 失败
                hideLoading();
                toLogin();
                break;
            default:
                break;
        }
    }

    /**
     * Only a response with code "0" and non-null data fills the fields. A Gson parse exception is
     * caught and leaves every field as "", which leads to toLogin.
     */
    private void toFastLogin(String result) {
        String custNum = "";
        String account = "";
        String userImagePath = "";
        String aliasName = "";
        try {
            Gson gson = new Gson();
            OauthLoginRes data = gson.fromJson(result, OauthLoginRes.class);
            if (data != null) {
                String code = data.getCode();
                OauthLogin fastLoginData = data.getData();
                if ("0".equals(code) && fastLoginData != null) {
                    custNum = fastLoginData.getCustNum();
                    account = fastLoginData.getAccountName();
                    userImagePath = fastLoginData.getHeadPic();
                    aliasName = fastLoginData.getAliasName();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both custNum and account are required; the head picture and alias may stay empty.
        if (!TextUtils.isEmpty(custNum) && !TextUtils.isEmpty(account)) {
            SuningUserBaseInfoBean userBaseInfoBean = new SuningUserBaseInfoBean();
            userBaseInfoBean.setCustNum(custNum);
            userBaseInfoBean.setHeadPic(userImagePath);
            userBaseInfoBean.setNickName(aliasName);
            userBaseInfoBean.setAccount(account);

            setCallBackResult(userBaseInfoBean);
        } else {
            // ebuy的code 校验不成功让重新登录
            toLogin();
        }

    }

    // ebuy的code验签用的私钥,prd环境和其他环境的私钥不同
    private String getEBuyOauthVerifyRsaPrivateKey() {
        // Only Env.PRD selects the PRD key; every other environment uses the PRE key. getClientId
        // and getClientSecret follow the same rule.
        if (DebugOrRelease.getDebugOrRelease().equals(Env.PRD)) {
            return LoginModuleConfig.EBUY_OAUTH_VERIFY_RSA_PRIVATE_KEY_PRD;
        } else {
            return LoginModuleConfig.EBUY_OAUTH_VERIFY_RSA_PRIVATE_KEY_PRE;
        }

    }

    private String getClientId() {
        if (DebugOrRelease.getDebugOrRelease().equals(Env.PRD)) {
            return LoginModuleConfig.CLIENT_ID_PRD;
        } else {
            return LoginModuleConfig.CLIENT_ID_TEST;
        }
    }

    private String getClientSecret() {
        if (DebugOrRelease.getDebugOrRelease().equals(Env.PRD)) {
            return LoginModuleConfig.CLIENT_SECRET_PRD;
        } else {
            return LoginModuleConfig.CLIENT_SECRET_TEST;
        }
    }

    // 获取用户基础信息并设置返回值
    private void setCallBackResult(SuningUserBaseInfoBean no) {
        if (no == null) {
            LogX.e(TAG, "setCallBackResult | userBaseInfo is null.");
            return;
        }
        LogX.d(TAG, "setCallBackResult | success.");
        Intent intent = new Intent();
        intent.putExtra("user_base_info", no);
        setResult(SuningIOTLoginFacade.RESULT_LOGIN_OK, intent);
        LoginEventManager.loginSuccess(this, no);
    }

    private void doStartApplicationWithPackageName(String packagename) {
        // 创建一个类别为CATEGORY_LAUNCHER的隐含Intent
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Restricting the intent to the package limits the query to that app's launcher
        // activities.
        resolveIntent.setPackage(packagename);
        // 通过getPackageManager()的queryIntentActivities方法遍历
        List<ResolveInfo> resolveinfoList = null;
        try {
            // Any exception leaves the list null, which ends in toLogin.
            resolveinfoList = getPackageManager().queryIntentActivities(resolveIntent, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ResolveInfo resolveinfo = null;
        if (resolveinfoList != null && resolveinfoList.size() > 0) {
            // If several launcher activities match, the first one returned is used.
            resolveinfo = resolveinfoList.iterator().next();
        }
        if (resolveinfo != null) {
            // packagename = 参数packname
            String packageName = resolveinfo.activityInfo.packageName;
            // 这个就是我们要找的该APP的LAUNCHER的Activity[组织形式：packagename.mainActivityname]
            String className = resolveinfo.activityInfo.name;
            // LAUNCHER Intent
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // 设置ComponentName参数1:packagename参数2:MainActivity路径
            ComponentName cn = new ComponentName(packageName, className);

            intent.setComponent(cn);
            // The client id goes with the launch; the reply arrives in onActivityResult under
            // FAST_LOGIN.
            intent.putExtra("client_id", getClientId());
            startActivityForResult(intent, FAST_LOGIN);
        } else {
            toLogin();
        }

    }

    /**
     * sun and apdid are the new and old tokens from FingerprintUtil, passed through to the request
     * unchanged.
     */
    private void verifyAuthCode(final String authCode, String sun, String apdid) {
        String clientId = getClientId();
        String clientSecret = getClientSecret();
        //1: clientId+secret+authCode
        StringBuilder mStringBuilder = new StringBuilder();
        // The signed text is a plain concatenation with no separators; for example clientId "a",
        // secret "b" and authCode "c" give "abc".
        mStringBuilder.append(clientId).append(clientSecret).append(authCode);

        //2: rsa 签名
        String sign = null;
        try {
            sign = SNEncryptionUtil.signRSA(mStringBuilder.toString(), getEBuyOauthVerifyRsaPrivateKey());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i(TAG, "sign:" + sign);

        // The security-info URL becomes the targetUrl of the auth URL built below.
        StringBuilder sbURL = new StringBuilder(
                URLConfig.getInstance().mQuerySecurityInfoUrl);
        StringBuilder sbytURL = new StringBuilder();
        if (DebugOrRelease.getDebugOrRelease().equals(Env.SIT)) {
            sbytURL.append(URLConfig.getInstance().mAnQuanDomain +
                    "shcss-web/auth?" + "targetUrl="
                    + sbURL.toString());
        } else {
            sbytURL.append(URLConfig.getInstance().mAnQuanDomain
                    + "asc/auth?targetUrl=");
            sbytURL.append(URLEncoder.encode(sbURL.toString()));
        }
        // The outcome arrives later in mHandler as CODE_SUCCESS_OAUTH_CODE or
        // CODE_FAILED_OAUTH_CODE.
        new VerifyEBuyOauthCodeTask(mHandler).getUserBeanRequest(sbytURL.toString(), clientId, clientSecret
                , authCode, sign, sun, apdid);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A fast-login result other than RESULT_OK with data (for example the user backing out of
        // the e-buy client) goes to LoginActivity.
        if (requestCode == FAST_LOGIN) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                showLoading("获取用户信息");
                final String authCode = data.getStringExtra("authCode");
                // Tokens are fetched asynchronously. On success newToken is used as sun and
                // oldToken as apdid; on failure loading is hidden and the normal login page opens.
                FingerprintUtil.getInstance().getToken(new FingerprintUtil.TokenCallBack() {
                    @Override
                    public void onSuccessNewAndOldToken(String newToken, String oldToken) {
                        showLoading("获取用户信息");
                        verifyAuthCode(authCode,newToken,oldToken);
                    }

                    @Override
                    public void onFail() {
                        hideLoading();
                        toLogin();
                    }
                });
                Log.i(TAG, "authCode received");
            } else {
               toLogin();
            }
        } else if (requestCode == REQUEST_LOGIN) {
            // 登录成功，回传user信息到调用方
            if (resultCode == SuningIOTLoginFacade.RESULT_LOGIN_OK && data != null) {

                // Only a SuningUserBaseInfoBean is passed on; any other resultCode or extra is
                // ignored.
                Object obj = data.getSerializableExtra("user_base_info");
                if (obj instanceof SuningUserBaseInfoBean) {
                    setCallBackResult((SuningUserBaseInfoBean) obj);
                }
            }
        }
    }
    @Override
    protected void onDestroy() {
        // Pending verification messages are cleared so none is delivered after destruction.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here, so the default back behaviour never runs on this
        // screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mIsExit) {
                // 处理退出app事件
                LoginEventManager.exitApp(this);
            } else {
                // 第一次按返回，弹出提示
                ToastUtil.shortToast(this, R.string.common_exit_app_tip);
                mIsExit = true;

                // Resets the flag after 2000 ms, so a second press counts as an exit only within
                // that window.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mIsExit = false;
                    }
                }, 2000);
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
