/*
 * Runs the splash screen that takes a user from launch to the device list. After a 100 ms delayed
 * handler message it checks the stored privacy consent, which may lead to the agreement page, the
 * permission page or auto login. A login result, from auto login or from the manual login page, is
 * parsed for an agreement prompt and a user id. The id and its MD5 token are then registered with
 * ThirdPartyApi, or access info is fetched instead on error code -32, before DeviceListAcitity
 * opens. Handler messages 8, 7, 6 and 5 carry these steps in order, and the fields set during
 * parsing are shared across them.
 */
package com.mivaro.sweeper.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.ImageView;

import com.mivaro.base.login.bean.AgreenCategoryBean;
import com.mivaro.base.login.callback.PasswordLoginCallback;
import com.mivaro.base.login.flow.AppLogger;
import com.mivaro.base.login.flow.GsonUtils;
import com.mivaro.base.login.presenter.AutoLoginPresenter;
import com.mivaro.base.login.ui.activity.FirstAgreeProtocolActivity;
import com.mivaro.sweeper.R;
import com.mivaro.sweeper.bean.CallBackListener;
import com.mivaro.sweeper.event.PermissionPageEvent;
import com.mivaro.sweeper.net.ThirdPartyApi;
import com.mivaro.sweeper.presenter.SplashPresenter;
import com.mivaro.sweeper.qinglian.AppConfig;
import com.mivaro.sweeper.util.AppPrefs;
import com.mivaro.sweeper.util.LogFileUtil;
import com.mivaro.sweeper.util.LogHelper;
import com.mivaro.sweeper.util.Md5Utils;
import com.mivaro.sweeper.util.PermissionUtils;
import com.mivaro.sweeper.util.TypedPrefs;
import com.mivaro.sweeper.view.base.BaseActivity;
import com.mivaro.sweeper.view.base.contract.ISplashView;
import com.mivaro.sweeper.widget.dialog.CommonDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.InstallCallbackInterface;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;

/**
 * The splash screen works as the view for SplashPresenter, but its login flow is driven from the
 * handler and activity results rather than by the presenter.
 */
public class SplashActivity extends BaseActivity<ISplashView, SplashPresenter> implements ISplashView {



    /**
     * 日志标签
     */
    private static final String TAG = SplashActivity.class.getSimpleName();
    ImageView imgIntroduce;//引导图片

    /**
     * Set from the login data's custNum; messages 7 and 6 stop early while this is empty.
     */
    private String thirdUserId = "";
    /**
     * MD5 of thirdUserId, computed in handleLoginResult and sent along with the id in the register
     * call.
     */
    private String thirdUserToken = "";
    private String aliasName = "";
    private boolean autoLogin = true;
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    private int firstAgreeRequestCode = 2001;
    private int permissionRequestCode = 1001;
    /**
     * title, content and needShow are filled from the login data and passed as extras to
     * DeviceListAcitity.
     */
    private String title = "";
    private String content = "";
    private Boolean needShow = false;
    private CommonDialog loadingDialog2;

    /**
     * Runs auto login and reports back through autoLoginCallback.
     */
    AutoLoginPresenter autoLoginHelper;
    private LoaderCallbackInterface openCvLoaderCallback;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registering here means the sticky PermissionPageEvent subscription receives the last
        // posted event as soon as the activity registers, even if it was posted earlier; onDestroy
        // unregisters.
        super.onCreate(savedInstanceState);
        //注册本类为 EventBus 的接收类
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initWindow() {
        //全屏（去除状态栏）
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void initView() {
        //是否自动登录
        autoLogin = getIntent().getBooleanExtra("autologin", true);
        //初始化自动登录
        autoLoginHelper = new AutoLoginPresenter();
        // Must be set before startAutoLogin runs, or the login result has nowhere to go.
        autoLoginHelper.setCallback(autoLoginCallback);

        // OpenCV is loaded only when the app config flag is on; the rest of the splash flow does
        // not wait for it.
        if (AppConfig.openCvEnabled) {
            initOpenCv();
        }

        scheduleLoginCheck();
    }

    @Override
    public void initPresenter() {
        presenter = new SplashPresenter(this);
    }

    private void scheduleLoginCheck() {
        // Posts message 8 with a 100 ms delay; handleMessage then runs the privacy check.
        handler.sendEmptyMessageDelayed(8, 100L);
    }

    /**
     * Both outcomes leave the splash flow: a result string goes to the shared parser, and an error
     * sends the user to manual login.
     */
    PasswordLoginCallback autoLoginCallback = new PasswordLoginCallback() {
        @Override
        public void onSuccess(String result) {
            LogHelper.getInstance().log("kwwl  onAutoLoginSuccess | result:" + result);
            LogFileUtil.saveWifiConfigLog("kwwl 自动登录页面成功回调 result =" + result);
            handleLoginResult(result);
        }


        @Override
        public void onError(String error) {
            LogFileUtil.saveWifiConfigLog("kwwl 自动登录页面成功回调 登录返回错误" + error);
            AppLogger.log(TAG, "kwwl 自动登录返回错误" + error);
            goToManualLogin();
        }
    };

    private void goToManualLogin() {
        LogFileUtil.saveWifiConfigLog("kwwl 进入手动登录页面");
        AppLogger.log(TAG, "kwwl 用户进入手动登录页面");
        // Posting to the UI thread lets this be called from login callbacks on any thread and
        // still start the activity on the main thread.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                // The manual login page is started by class name and answers with request code
                // 101, which onActivityResult feeds back into handleLoginResult.
                intent.setClassName(SplashActivity.this, "com.mivaro.base.login.ui.activity.LoginByVerificationCodeActivity");
                startActivityForResult(intent, 101);
            }
        });
    }

    private void startAutoLogin() {
        //启动自动登录流程
        autoLoginHelper.autoLogin(this);
    }


    private void dismissLoadingDialog() {
        if (loadingDialog2 != null && loadingDialog2.isShowing()) {
            loadingDialog2.dismiss();
        }
    }

    /**
     * Chooses the first step: without stored consent the agreement page opens; with consent,
     * either the one-time permission page or auto login follows.
     */
    private void checkPrivacyAgreement() {
        boolean isAgreePrivacy = false;
        try {
            // If reading the preference throws, the value stays false, so the user is shown the
            // agreement page again.
            isAgreePrivacy = (boolean) TypedPrefs.getTypedPref(activity, "isAgreePrivacy", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isAgreePrivacy) {
            if (AppPrefs.isIntoPermissionPage()) {
                // The flag is cleared before the page opens, so the permission page is shown at
                // most once for each time the flag is set.
                AppPrefs.setIntoPermissionPage(false);
                startActivityForResult(new Intent(this, PermissionActivity.class), permissionRequestCode);
            } else {
                startAutoLogin();
            }
        } else {
            startActivityForResult(new Intent(this, FirstAgreeProtocolActivity.class), firstAgreeRequestCode);
        }
    }


    /**
     * Asks for storage first (request code 1), then location (code 3), and starts auto login once
     * both are held; onRequestPermissionsResult continues the chain.
     */
    private void checkPermissions() {
        AppLogger.log(TAG, "permissionCheck go into");
        //首页是否需要申请权限
        if (AppPrefs.isFirstPagePermissionShown()) {
            AppLogger.log(TAG, "permissionCheck go needShowFirstPagePermission");
            // Cleared straight away so the first-page permission prompt runs only once; later
            // calls go directly to auto login.
            AppPrefs.setFirstPagePermissionShown(false);

            if (!PermissionUtils.hasStoragePermission(activity)) {
                AppLogger.log(TAG, "permissionCheck go checkStoragePermission");
                PermissionUtils.requestStoragePermission(activity, 1);
            } else if (!PermissionUtils.hasLocationPermission(activity)) {
                AppLogger.log(TAG, "permissionCheck go checkLocatPermission");
                PermissionUtils.requestLocationPermission(activity, 3);
            } else {
                AppLogger.log(TAG, "permissionCheck  go postAutoLogin");
                startAutoLogin();
            }
        } else {
            AppLogger.log(TAG, "permissionCheck  go else postAutoLogin");
            startAutoLogin();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 1 follows the storage request and moves on to location if it is still missing; code
        // 3 starts login whether or not location was granted. Other codes are ignored.
        switch (requestCode) {
            case 1:
                if (!PermissionUtils.hasLocationPermission(activity)) {
                    PermissionUtils.requestLocationPermission(activity, 3);
                } else {
                    startAutoLogin();
                }
                break;
            case 3:
                startAutoLogin();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 101) {
            //手动登录页面返回
            if (data != null) {
                // Reads the extras only when an intent came back; the "resultDate" JSON goes
                // through the same parser as an auto login result.
                boolean result = data.getExtras().getBoolean("result");
                String resultDate = data.getExtras().getString("resultDate");
                LogHelper.getInstance().log("kwwl  onmanctrolLoginSuccess | result:" + resultDate);
                LogFileUtil.saveWifiConfigLog("kwwl 手动登录页面成功回调");
                handleLoginResult(resultDate);

            } else {
                AppLogger.log(TAG, "kwwl 用户从手动登录返回没有获取到数据");
                LogFileUtil.saveWifiConfigLog("kwwl 手动登录页面失败回调 ");
                // Getting no data back from manual login ends the app: the page closes and the
                // process exits.
                closePage();
                System.exit(0);
            }
        } else if (requestCode == firstAgreeRequestCode) {
            // Any non-null result intent counts as agreement and is saved, so later launches skip
            // the agreement page.
            if (data != null) {
                //第一次进入隐私策略协议，用户同意
                LogFileUtil.saveWifiConfigLog("kwwl 第一次进入隐私策略协议 同意 ");
                AppLogger.log(TAG, "kwwl 第一次进入应用同意协议");
                TypedPrefs.putTypedPref(activity, "isAgreePrivacy", true);
                if (AppPrefs.isIntoPermissionPage()) {
                    AppPrefs.setIntoPermissionPage(false);
                    startActivityForResult(new Intent(this, PermissionActivity.class), permissionRequestCode);
                } else {
                    startAutoLogin();
                }
            } else {
                LogFileUtil.saveWifiConfigLog("kwwl 第一次进入隐私策略协议 不同意= ");
                AppLogger.log(TAG, "kwwl 用户取消或者返回");
                closePage();
            }
        } else if (requestCode == permissionRequestCode) {

        } else {
            // Any other request code closes the splash page.
            LogFileUtil.saveWifiConfigLog("kwwl (requestCode 不等于 101 ");
            closePage();
        }
    }

    /**
     * Parses the login JSON into an AgreenCategoryBean. An agreementSh of 0 stores the category
     * name and detail and sets needShow; any other value clears needShow. It then saves the user
     * id, its MD5 token and the alias, and goes on to the permission page or message 7. A null
     * bean, missing data or any parse exception sends the user to manual login instead.
     */
    private void handleLoginResult(String date) {
        AgreenCategoryBean agreenCategoryBean = null;
        try {
            agreenCategoryBean = GsonUtils.fromJson2(date, AgreenCategoryBean.class);
            if (agreenCategoryBean != null && agreenCategoryBean.getData() != null) {
                if (agreenCategoryBean.getData().getAgreementSh() == 0) {
                    // Only read when agreementSh is 0.
                    AgreenCategoryBean.DataBean.AgreementCategoryInfoBean information = agreenCategoryBean.getData().getAgreementCategoryInfo();
                    title = information.getCategoryName();
                    content = information.getCategoryDetail();
                    needShow = true;
                } else {
                    needShow = false;
                }
                thirdUserId = agreenCategoryBean.getData().getCustNum();
                thirdUserToken = Md5Utils.md5(thirdUserId);
                aliasName = agreenCategoryBean.getData().getAliasName();
                // Opening the permission page here replaces message 7, so registration is not
                // posted from this branch.
                if (AppPrefs.isIntoPermissionPage()) {
                    AppPrefs.setIntoPermissionPage(false);
                    startActivityForResult(new Intent(this, PermissionActivity.class), permissionRequestCode);
                } else {
                    //添加sn码
                    handler.sendEmptyMessage(7);
                }

                LogFileUtil.saveWifiConfigLog("kwwl 登录页面成功回调 thirdUserId = " + thirdUserId + " mUsername = " + aliasName);
            } else {
                LogFileUtil.saveWifiConfigLog("kwwl agreenCategoryBean or agreenCategoryBean.getData() = null ");
                goToManualLogin();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            //解析失败进行手动登录
            LogFileUtil.saveWifiConfigLog("kwwl 登录date解析失败，从新进入手动登录界面 ");
            AppLogger.log(TAG, "kwwl 登录date解析失败，从新进入手动登录界面 ");
            goToManualLogin();
        }
    }

    @Override
    public void refreshView() {

    }

    /**
     * 权限通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void PermissionPageEventBus(PermissionPageEvent event) {
        AppLogger.log(TAG, "requestCode == toPermissionPage");
        checkPermissions();
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);

        // Message 8 runs the consent check; 7 registers the user; 6 fetches access info after a
        // -32 register error; 5 opens the device list. Success in 7 or 6 leads to 5.
        switch (message.what) {
            case 8://检查隐私协议并自动登录
                // Drops any other queued 8 so the consent check runs only once.
                handler.removeMessages(8);
                try {
                    // An exception anywhere in the consent check closes the page instead of
                    // crashing.
                    checkPrivacyAgreement();
                } catch (Exception e) {
                    e.printStackTrace();
                    closePage();
                }
                break;
            case 7://添加sn码
                LogFileUtil.saveWifiConfigLog("kwwl sMessageRegisterForSN thirdUserId = " + thirdUserId);
                // Without an id and token the chain stops here and the screen stays open.
                if (TextUtils.isEmpty(thirdUserId) || TextUtils.isEmpty(thirdUserToken)) {
                    return;
                }
                ThirdPartyApi.register(thirdUserId, thirdUserToken, new CallBackListener() {
                    @Override
                    public void onSuccess(Object response) {
                        AppPrefs.setUserName(aliasName);
                        handler.sendEmptyMessage(5);
                        LogFileUtil.saveWifiConfigLog("kwwl sMessageRegisterForSN register success");
                    }

                    @Override
                    public void onError(final int code, final String message) {
                        // Error code -32 goes on to message 6; any other error only shows a
                        // network failure message and leaves the user on this screen.
                        if (code == -32) {
                            LogFileUtil.saveWifiConfigLog("kwwl sMessageRegisterForSN register onError code = " + code + " message =" + message);
                            handler.sendEmptyMessage(6);
                        } else {
                            LogFileUtil.saveWifiConfigLog("kwwl sMessageRegisterForSN register onError code = " + code + " message =" + message);
                            LogHelper.getInstance().log("kwwl sMessageRegisterForSN register onError code = " + code + " message =" + message);
                            showMessage(resources.getString(R.string.net_connect_failure));
                        }
                    }
                });
                break;
            case 5://注册或获取token成功后，进入设备列表
                // Marks the user as logged in and passes the agreement prompt fields along before
                // the splash page closes.
                AppPrefs.setLoggedIn(true);
                Intent intent = new Intent(this, DeviceListAcitity.class);
                intent.putExtra("title", title);
                intent.putExtra("content", content);
                intent.putExtra("needShow", needShow);
                startActivity(intent);
                closePage();
                break;
            case 6://获取token
                LogFileUtil.saveWifiConfigLog("kwwl sMessageGetAcess thirdUserId = " + thirdUserId);
                // Returns early in the same way as message 7 when no user id was parsed.
                if (TextUtils.isEmpty(thirdUserId)) {
                    return;
                }
                ThirdPartyApi.getThirdAccessInfo(thirdUserId, new CallBackListener() {
                    @Override
                    public void onSuccess(Object response) {
                        AppPrefs.setUserName(aliasName);
                        handler.sendEmptyMessage(5);
                        LogFileUtil.saveWifiConfigLog("kwwl sMessageGetAcess getThirdAccessInfo onSuccess");
                    }

                    @Override
                    public void onError(final int code, final String message) {
                        LogFileUtil.saveWifiConfigLog("kwwl sMessageGetAcess getThirdAccessInfo onError code = " + code + " message =" + message);
                        LogHelper.getInstance().log("kwwl sMessageGetAcess getThirdAccessInfo onError code = " + code + " message =" + message);
                        showMessage(resources.getString(R.string.net_connect_failure));
                    }
                });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every queued step message so none of them can start an activity or network call
        // after the page is gone.
        if (handler != null) {
            handler.removeMessages(5);
            handler.removeMessages(6);
            handler.removeMessages(7);
            handler.removeMessages(8);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        dismissLoadingDialog();

    }

    /**
     * Tries the OpenCV library packaged in the app first; if that fails, it falls back to
     * asynchronous loading through the OpenCV Manager with the same callback. Success is only
     * logged, and other statuses go to the base callback's default handling.
     */
    public void initOpenCv() {

        openCvLoaderCallback = new BaseLoaderCallback(getApplicationContext()) {
            @Override
            public void onManagerConnected(int status) {
                switch (status) {
                    case LoaderCallbackInterface.SUCCESS: {
                        LogHelper.getInstance().log("OpenCV loaded successfully");
                    }
                    break;
                    default: {
                        super.onManagerConnected(status);
                    }
                    break;
                }
            }

            @Override
            public void onPackageInstall(final int operation, final InstallCallbackInterface
                    callback) {
            }
        };
        if (!OpenCVLoader.initDebug()) {
            LogHelper.getInstance().log("Internal OpenCV library not found. Using OpenCV Manager for " +
                    "initialization");
            OpenCVLoader.initAsync("4.0.1", getApplicationContext(),
                    openCvLoaderCallback);
        } else {
            LogHelper.getInstance().log("OpenCV library found inside package. Using it!");
            // Calls the callback directly so the in-package load follows the same success path as
            // the async load.
            openCvLoaderCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS);
        }
    }

}
