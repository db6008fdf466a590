/*
 * Runs the account-and-password login screen. It wires up the input fields and keeps the login
 * button's enabled state in step with edits. When the account field loses focus, or when
 * registration hands back an account and password, it gets a fingerprint token pair and asks the
 * risk endpoint whether a slider or picture code is needed, then shows the matching layout.
 * Pressing login validates the entries, gets a fresh token pair and hands everything to LoginTask,
 * which answers through mHandler. The flags isNeedVerifyCode and isNeedSlideCode are shared state:
 * showSlideCodeOrVerifyCode sets them, and isValid and login read them.
 */
package com.mivaro.iot.login.lib.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.slidingdraglayout.SlidingButtonLayout;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.mivaro.iot.login.lib.R;
import com.mivaro.iot.login.lib.bean.response.LoginErrorResult;
import com.mivaro.iot.login.lib.bean.response.RiskManagementBean;
import com.mivaro.iot.login.lib.config.LoginModuleConfig;
import com.mivaro.iot.login.lib.controller.LoginTask;
import com.mivaro.iot.login.lib.helper.SuningLoginHelper;
import com.mivaro.iot.login.lib.okhttp3.CommonOkHttpClient;
import com.mivaro.iot.login.lib.okhttp3.consts.URLConfig;
import com.mivaro.iot.login.lib.okhttp3.listener.DisposeDataHandle;
import com.mivaro.iot.login.lib.okhttp3.listener.DisposeDataListener;
import com.mivaro.iot.login.lib.okhttp3.request.CommonRequest;
import com.mivaro.iot.login.lib.okhttp3.request.RequestParams;
import com.mivaro.iot.login.lib.report.StaticUtils;
import com.mivaro.iot.login.lib.ui.base.BaseActivity;
import com.mivaro.iot.login.lib.util.ActivityUtil;
import com.mivaro.iot.login.lib.util.CommonUtils;
import com.mivaro.iot.login.lib.util.DeviceUtils;
import com.mivaro.iot.login.lib.util.FingerprintUtil;
import com.mivaro.iot.login.lib.util.LogX;
import com.mivaro.iot.login.lib.util.MMDSUtils;
import com.mivaro.iot.login.lib.util.SharedPreferencesUtils;
import com.mivaro.iot.login.lib.util.ToastUtil;
import com.mivaro.iot.login.lib.view.DelImgView;
import com.mivaro.iot.login.lib.view.PicVerfifyCodeView;
import com.mivaro.iot.login.lib.view.SwitchButtonView;
import com.mivaro.mmds.Collector;

/**
 * 苏宁登陆界面
 */
public class LoginActivity extends BaseActivity {
    private static final String TAG = "LoginActivity";
    /*
     * 登陆-用户注册标签
     */
    private TextView mRegisterView;
    /*
     * 登陆-忘记密码标签
     */
    private TextView mTvForgetPwd;
    /*
     * 登陆名输入框
     */
    private EditText mUsrName;
    /*
     * 登陆密码输入框
     */
    private EditText mUsrPassword;
    /*
     * 登陆按钮
     */
    private Button mLoginBtn;
    /*
     * 密码显示切换复选框
     */
    private CheckBox mPasswordCheckBox;
    /*
     * 完成-WebView 跳转Activity 传递 Key
     */
    private final static String KEY_WEBVIEW_FORGET_PASSWORD = "url";
    /*
     * 是否显示验证码
     */
    private Boolean isNeedVerifyCode = false;
    /*
     * 账号
     */
    private String mAccount;
    /*
     * 密码
     */
    private String mPassword;
    /*
     * 图形验证码显示布局
     */
    private LinearLayout mVerificationCodeLayout;
    /*
     * 图片验证码图片View
     */
    private ImageView mVerifyCodeIV;
    /*
     * 输入图片验证码的EditText
     */
    private EditText mVerifyCodeET;
    private String url = "";
    /*
     * 本机IP地址
     */
    private String mIp = "";
    /*
     * 设备ID
     */
    private String mDeviceId = "";
    /*
     * 验证码的控制器
     */
    private PicVerfifyCodeView mPicVfyCodeView;
    /*
     * 账号框的删除icon
     */
    private DelImgView mImgDel;
    private DelImgView mPWDImgDel;// 密码框的删除icon
    private SwitchButtonView mLoginPasswordShowLayout;


    /*
     * 换一张图片验证码的布局
     */
    private LinearLayout mGetCheckCodeAgain;

    /**
     * 区分登录入口的标识值
     */
    public static final String KEY_GO_TO_PAGE = "go_to_page";
    /**
     * 请求是否需要验证码 的 TAG标志
     */
    public static final String TAG_NEED_VERYCODE = "tag_needVeryCode";
    // 控制器
    private LoginTask loginTask;
    // 滑块验证码
    private LinearLayout mSlideCodeLayout;
    private SlidingButtonLayout mSlidingButtonLayout;
    /**
     * Set only together with isNeedVerifyCode in showSlideCodeOrVerifyCode; every call made in
     * this class passes at most one true flag, so the slider and the picture code are never both
     * required.
     */
    private boolean isNeedSlideCode = false;
    /**
     * Holds the string the slider reports when a drag finishes. It is cleared to empty each time
     * the slider layout is shown again, so isValid rejects a login until the user drags once more.
     */
    private String mSlideCode; //滑块验证码


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initComponent must run before initData because the picture code controller is built from
        // views that initComponent looks up. receiverRegisterData runs last because its risk
        // request reads mIp, which initData sets.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sn_activity_login);
        initToolbar(true);
        setTitle(getResources().getString(R.string.login_suning_account_login));
        initComponent();
        initData();
        receiverRegisterData();

        // Records the page number through StaticUtils for reporting.
        StaticUtils.setPageNo("001");
    }

    private void initComponent() {
        mPasswordCheckBox = (CheckBox) findViewById(R.id.login_password_show);

        // Checked shows the password as plain text and unchecked masks it again. The selection is
        // moved back to the end so the cursor stays after the typed text once the display mode
        // changes.
        mPasswordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mUsrPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mUsrPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                mUsrPassword.setSelection(mUsrPassword.getText().length());
            }
        });
        // 点击换个图片验证码
        mGetCheckCodeAgain = (LinearLayout) findViewById(R.id.get_img_check_again_layout);
        // Loads a new picture code image without changing the required-code flags.
        mGetCheckCodeAgain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 重新刷新一下验证码
                mPicVfyCodeView.refreshCheckImg();
            }
        });
        mRegisterView = (TextView) findViewById(R.id.register_account);
        mTvForgetPwd = (TextView) findViewById(R.id.tvForgetPwd);
        mTvForgetPwd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the web page under the key "url" with the forget-password address from
                // URLConfig, plus a flag marking it as the forget-password flow.
                Intent intentWebview = new Intent(LoginActivity.this, WebViewActivity.class);
                intentWebview.putExtra(KEY_WEBVIEW_FORGET_PASSWORD, URLConfig.getInstance().mForgetpsw);
                intentWebview.putExtra("isForgetPsw", true);
                startActivity(intentWebview);
                StaticUtils.setElementNo("001001002");
            }
        });

        mRegisterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.gotoActivity(LoginActivity.this, RegisterFirstActivity.class, false);

                StaticUtils.setElementNo("001001001");
            }
        });

        mLoginBtn = (Button) findViewById(R.id.usr_login_btn);
        mUsrName = (EditText) findViewById(R.id.user_name_edt);
        mUsrPassword = (EditText) findViewById(R.id.user_pass_edt);

        // This check runs before the saved account is filled in below, and the text watchers are
        // attached only later. So the button starts disabled even when an account is restored, and
        // it stays that way until one of the fields is edited.
        if (TextUtils.isEmpty(mUsrName.getText().toString())) {
            mLoginBtn.setBackgroundResource(R.drawable.common_btn_disabled);
            mLoginBtn.setEnabled(false);
        }
        // 默认隐藏软键盘，弹出时调整界面大小
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        //获得这个控件
        mImgDel = (DelImgView) findViewById(R.id.img_delete);
        mPWDImgDel = (DelImgView) findViewById(R.id.pwd_img_delete);
        // Each delete icon is bound to the field it clears.
        mImgDel.setOperEditText(mUsrName);
        mPWDImgDel.setOperEditText(mUsrPassword);

        mLoginPasswordShowLayout = (SwitchButtonView) findViewById(R.id.ll_login_password_show);
        mLoginPasswordShowLayout.setOperateView(mUsrPassword);

        // 图片验证码布局
        mVerificationCodeLayout = (LinearLayout) findViewById(R.id.verification_code_layout);
        // 验证码输入框和图片
        mVerifyCodeET = (EditText) findViewById(R.id.check_code_input);
        mVerifyCodeIV = (ImageView) findViewById(R.id.img_verified);

        // Restores the last account saved under the "login_account" preference, with an empty
        // default, so the field is empty when nothing is stored.
        mAccount = SharedPreferencesUtils.getParam(this, "login_account", "").toString();

        mUsrName.setText(mAccount);
        if (!TextUtils.isEmpty(mAccount)) {
            mUsrName.setSelection(mAccount.length());
        }
        // Validation runs before any network work. The loading indicator appears only once the
        // token pair arrives. If getting the token fails, no login request is sent.
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isValid()) {
                    FingerprintUtil.getInstance().getToken(new FingerprintUtil.TokenCallBack() {
                        @Override
                        public void onSuccessNewAndOldToken(String newToken, String oldToken) {
                            showLoading();
                            login(newToken, oldToken);
                        }

                        @Override
                        public void onFail() {

                        }
                    });
                }
            }
        });

        // The delete icon shows only while the field has focus and holds text. Leaving the field
        // always sends the risk check for whatever account is typed, including an empty one.
        mUsrName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (!TextUtils.isEmpty(mUsrName.getText())) {
                        mImgDel.setVisibility(View.VISIBLE);
                    }
                } else {
                    mImgDel.setVisibility(View.GONE);

                    // 如果失去焦点，就校验验证码
                    requestNeedVerifyCode();
                }


            }
        });

        // Same delete-icon handling as the account field, but leaving the password field sends no
        // risk check.
        mUsrPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (!TextUtils.isEmpty(mUsrPassword.getText())) {
                        mPWDImgDel.setVisibility(View.VISIBLE);
                    }
                } else {
                    mPWDImgDel.setVisibility(View.GONE);
                }

            }
        });

        //监听输入，更新登录按钮状态
        mUsrName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // After an account edit the button state follows only the password text. For example,
            // typing a name while the password is empty leaves the button disabled. isValid still
            // checks both fields on click.
            @Override
            public void afterTextChanged(Editable s) {
                setBtnIsClickable(mUsrPassword.getText().toString());
            }
        });

        //监听输入，更新登录按钮状态
        mUsrPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // The mirror case: after a password edit the button state follows only the account
            // text.
            @Override
            public void afterTextChanged(Editable s) {
                setBtnIsClickable(mUsrName.getText().toString());
            }
        });

        mSlideCodeLayout = (LinearLayout) findViewById(R.id.slide_code_layout); // 滑块验证码布局
        mSlidingButtonLayout = (SlidingButtonLayout) findViewById(R.id.sliding_layout);
        // When a drag finishes, the slider's result is stored and passed to setBtnIsClickable, so
        // a non-empty result enables the login button.
        mSlidingButtonLayout.setOnFinshDragListener(new SlidingButtonLayout.OnFinishDragListener() {
            @Override
            public void onFinishDrag(String s) {
                LogX.d(TAG, "s===>>>" + s);
                mSlideCode = s;
                setBtnIsClickable(mSlideCode);
            }
        });
    }

    // 获得注册页面返回的账号和密码
    void receiverRegisterData() {
        Intent intent = getIntent();
        String account = intent.getStringExtra("account");
        String password = intent.getStringExtra("password");

        // Both extras must be non-empty. A missing extra comes back null, which TextUtils.isEmpty
        // also treats as empty, so the screen is then left unchanged.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            return;
        }
        mUsrName.setText(account);
        mUsrPassword.setText(password);
        // Filling the fields by code causes no focus loss, so the risk check is started here
        // directly.
        requestNeedVerifyCode();
    }

    private void initData() {
        // 验证码的初始化工作
        mPicVfyCodeView = new PicVerfifyCodeView(this, mVerifyCodeIV, mVerifyCodeET);
        mIp = DeviceUtils.getIp();
        mDeviceId = "";
        // 获取goToCode
        mGoToCode = getIntent().getIntExtra(LoginActivity.KEY_GO_TO_PAGE, mGoToCode);
        // The intent extra defaults to the current value of -1. Only when no int extra was passed
        // does the code fall back to the query parameter of the launching URI.
        if (mGoToCode == -1) {
            getDataCode();
        }
        getIntent().getData();
        // LoginTask receives mHandler, so its results come back through dispatchMessage on this
        // screen.
        loginTask = new LoginTask(mHandler);
    }

    void getDataCode() {
        // 接收scheme过来的数据
        Uri uri = getIntent().getData();
        String goToCode = null;
        if (uri != null) {
            // Reads the same key name as the intent extra, taken from the URI query string.
            goToCode = uri.getQueryParameter(KEY_GO_TO_PAGE);
            if (!TextUtils.isEmpty(goToCode)) {
                LogX.d(TAG, "goToCode==" + goToCode);
                mGoToCode = CommonUtils.parseIntByString(goToCode);
            }
        }
    }

    /**
     * -1 means neither the intent extra nor the URI supplied an entry code. The value is passed
     * unchanged to the login helper on success.
     */
    private int mGoToCode = -1;

    /**
     * Uses the selector background and enables the button when the given text is non-empty;
     * otherwise it uses the disabled background and disables the button. Callers pass whichever
     * text should decide the state, not only a password.
     */
    private void setBtnIsClickable(String password) {
        if (!TextUtils.isEmpty(password)) {
            mLoginBtn.setBackgroundResource(R.drawable.common_btn_selector);
            mLoginBtn.setEnabled(true);
        } else {
            mLoginBtn.setBackgroundResource(R.drawable.common_btn_disabled);
            mLoginBtn.setEnabled(false);
        }
    }

    private boolean isValid() {
        // Stores the account untrimmed; login later sends this value as it is.
        mAccount = mUsrName.getText().toString();
        mPassword = mUsrPassword.getText().toString();
        if (TextUtils.isEmpty(mAccount)) {
            Animation shake = AnimationUtils.loadAnimation(this, R.anim.login_shake);
            mUsrName.startAnimation(shake);
            Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Length bounds are inclusive: 5 characters are rejected, 6 and 20 pass, and 21 is
        // rejected.
        if (TextUtils.isEmpty(mPassword) || (mPassword.length() < 6) || (mPassword.length() > 20)) {
            Animation shake = AnimationUtils.loadAnimation(this, R.anim.login_shake);
            mUsrPassword.startAnimation(shake);
            Toast.makeText(this, "请输入6-20位易购密码", Toast.LENGTH_SHORT).show();
            return false;
        } else if (isNeedVerifyCode && !mPicVfyCodeView.checkImgCode()) {
            return false;
        } else if (isNeedSlideCode && TextUtils.isEmpty(mSlideCode)) {
            ToastUtil.showToast(this, "请将滑块拖动到最右边");
            return false;
        }

        return true;
    }

    /**
     * 显示图片验证码布局
     */
    private void showVerifyCodeLayout() {
        // When shown, a new image is loaded and the input is cleared, so a previous answer is not
        // sent with the new image.
        if (isNeedVerifyCode) {
            mVerificationCodeLayout.setVisibility(View.VISIBLE);
            mPicVfyCodeView.refreshCheckImg();
            mVerifyCodeET.setText("");
        } else {
            mVerificationCodeLayout.setVisibility(View.GONE);
        }
    }

    // 显示滑块验证码
    private void showSlideCodeLayout() {
        if (isNeedSlideCode) {
            mSlideCodeLayout.setVisibility(View.VISIBLE);
            // Resets the slider and clears the stored result, forcing a fresh drag.
            mSlidingButtonLayout.reset();
            mSlideCode = "";
        } else {
            mSlideCodeLayout.setVisibility(View.GONE);
        }
    }

    public void requestNeedVerifyCode() {
        FingerprintUtil.getInstance().getToken(new FingerprintUtil.TokenCallBack() {
            @Override
            public void onSuccessNewAndOldToken(String newToken, String oldToken) {
                // The account is trimmed for this request, unlike the value isValid stores for
                // login.
                showLoading();
                mAccount = mUsrName.getText().toString().trim();
                RequestParams params = new RequestParams();
                params.put("loginChannel", LoginModuleConfig.LOGIN_CHANLE);
                params.put("sceneFlag", "3");
                params.put("loginTheme", LoginModuleConfig.LOGIN_THEME);
                params.put("username", mAccount);
                // The old token goes in as deviceId and the new one as dfpToken.
                params.put("deviceId", oldToken);
                params.put("ip", mIp);
                params.put("appVersion", DeviceUtils.getVersionName(LoginActivity.this));
                params.put("detect", MMDSUtils.getMMDS(Collector.SCENE.VALIDATE));
                params.put("dfpToken", newToken);//指纹

                // The request carries TAG_NEED_VERYCODE as its tag. The response is handled with
                // RiskManagementBean as the target type.
                CommonOkHttpClient.post(CommonRequest.createPostRequest(TAG_NEED_VERYCODE, URLConfig.getInstance().mNeedVerifyCodeUrl, params),
                        new DisposeDataHandle(new DisposeDataListener() {

                            @Override
                            public void onSuccess(Object responseObj) {
                                // Success and failure only hide the loading indicator; only
                                // onCommonResponse updates the verification layouts.
                                hideLoading();
                            }

                            @Override
                            public void onFailure(Object responseObj) {
                                hideLoading();
                            }

                            @Override
                            public void onCommonResponse(Object responseObj) {
                                LogX.d(TAG, responseObj.toString());
                                hideLoading();
                                updateVeryCodeUi(responseObj);
                            }
                        }, RiskManagementBean.class));
            }

            @Override
            public void onFail() {

            }
        });

    }

    /**
     * 根据风控结果更新验证码界面
     *
     * @param responseObj
     */
    void updateVeryCodeUi(Object responseObj) {
        // A null response leaves the layouts and the keyboard as they are.
        if (responseObj == null) {
            return;
        }
        String jsonMessage = responseObj.toString();
        Gson gson = new Gson();
        try {
            RiskManagementBean riskBean = gson.fromJson(jsonMessage, RiskManagementBean.class);
            // 先判断是否需要滑块验证码
            if (riskBean.isUseSlideVerifycode()) {
                showSlideCodeOrVerifyCode(true,false);
            }
            // 再判断是否需要图片验证码
            else if (riskBean.isNeedVerifyCode()) {
                mVerifyCodeET.setText("");
                showSlideCodeOrVerifyCode(false,true);
            } else {
                showSlideCodeOrVerifyCode(false,false);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            // An unparsable response clears both requirements, so login continues without any
            // code.
            showSlideCodeOrVerifyCode(false,false);
        }
        // 加载验证码之后都要弹出软键盘
        CommonUtils.showSoftInput(mUsrPassword);
    }

    void showSlideCodeOrVerifyCode(boolean showSlideCode, boolean showVerifyCode) {
        // Both flags are assigned before the layouts refresh, because the show methods read them
        // to decide visibility.
        isNeedSlideCode = showSlideCode;
        isNeedVerifyCode = showVerifyCode;
        showVerifyCodeLayout(); // 先显示图片验证码
        showSlideCodeLayout();// 再显示滑块验证码
    }

    void login(String newToken, String oldToken) {
        LogX.i(TAG,"isNeedVerifyCode is " + isNeedVerifyCode);
        // A leftover picture code is cleared when none is required, so stale text is never sent.
        if (!isNeedVerifyCode) {
            mVerifyCodeET.setText("");
        }
        // Sends the account captured by isValid together with the live password text, the slider
        // state and the picture code input.
        loginTask.sendLoginRequest(mAccount, mUsrPassword.getText().toString(), isNeedSlideCode, mSlideCode, mPicVfyCodeView, mVerifyCodeET.getText().toString(), newToken, oldToken, false);
    }

    private Handler mHandler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            // The default dispatch runs first. The loading indicator is then hidden for every
            // message, whatever its what code is.
            super.dispatchMessage(msg);
            Object obj = msg.obj;
            hideLoading();
            if (LoginTask.CODE_SUCCESS == msg.what) {
                // Hands the raw result to the login helper, with the account and the entry code
                // used for navigation.
                SuningLoginHelper.handlerLoginData(obj, LoginActivity.this, mAccount, mGoToCode);
            } else if (LoginTask.CODE_ERROR == msg.what) {
                if (obj == null) {
                    // A null error object ends handling silently, with no toast.
                    return;
                }
                try {
                    Gson gson = new Gson();
                    LoginErrorResult loginErrorResult = gson.fromJson(obj.toString(), LoginErrorResult.class);
                    loginErrorLogic(loginErrorResult);
                } catch (JsonSyntaxException e) {
                    // Error text that is not valid JSON is shown to the user as a network error.
                    e.printStackTrace();
                    // 弹框提示
                    ToastUtil.shortToast(LoginActivity.this, R.string.login_network_error);
                }
            }
        }
    };


    void loginErrorLogic(LoginErrorResult loginErrorResult) {
        // Error codes are compared ignoring case. A null result does nothing.
        if (loginErrorResult != null) {
            String errorCode = loginErrorResult.getErrorCode();
            // 返回 滑块验证错误
            if ("badSlideVerifyCode".equalsIgnoreCase(errorCode)) {
                // A rejected slider result shows a fresh, reset slider and hides the picture code.
                showSlideCodeOrVerifyCode(true,false);
            }
            // 返回 需要验证码 或 图片验证码错误
            else if ("needVerifyCode".equalsIgnoreCase(errorCode) || "badVerifyCode".equalsIgnoreCase(errorCode)) {
                // Whether the picture code is shown comes from the result's own flag, not from the
                // error code alone. The toast text still depends on the error code.
                showSlideCodeOrVerifyCode(false,loginErrorResult.isNeedVerifyCode());
                String message = "";
                if ("needVerifyCode".equalsIgnoreCase(errorCode)) {
                    message = "请输入验证码！";
                } else if ("badVerifyCode".equalsIgnoreCase(errorCode)) {
                    message = "输入的验证码错误，请重新输入！";
                }
                ToastUtil.showToast(this, message);
            }
            // 其他错误码
            else {
                // Every other error code goes to the login helper, along with the picture code
                // controller.
                SuningLoginHelper.escapePassportErrorCode(LoginActivity.this, mAccount, loginErrorResult, mPicVfyCodeView);
            }
        }
    }
}
