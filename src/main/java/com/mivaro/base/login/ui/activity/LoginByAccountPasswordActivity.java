/*
 * Drives the account-and-password login screen. It restores and suggests earlier accounts from one
 * stored preference string, and it enables the login button only while both fields hold text. It
 * sends the login through a password presenter and finishes with the result in an Intent. Before
 * the first login, an account check runs as a chain: fetch a device id, then ask which extra check
 * the account needs. The answer comes back through a weak-referencing Handler and switches the
 * screen into slide, image-code or ticket-captcha mode, and later login presses add that check's
 * result to the request. A broadcast receiver and an EventBus subscriber, registered in initView
 * and initData and released in onDestroy, let outside code show a mismatch dialog or finish the
 * screen with a web login result.
 */
package com.mivaro.base.login.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.slidingdraglayout.SlidingButtonLayout;
import com.mivaro.base.login.BaseActivity;
import com.mivaro.base.login.R;
import com.mivaro.base.login.adapter.LoginByAccountPasswordHistoryAdapter;
import com.mivaro.base.login.bean.NeedVerifyCodeBean;
import com.mivaro.base.login.bean.TicketBean;
import com.mivaro.base.login.model.LoginAccount;
import com.mivaro.base.login.http.manager.HttpRequestManager;
import com.mivaro.base.login.callback.DeviceIdCallback;
import com.mivaro.base.login.callback.NeedVerifyCodeCallback;
import com.mivaro.base.login.callback.PasswordLoginCallback;
import com.mivaro.base.login.callback.TicketCallback;
import com.mivaro.base.login.config.Environment2;
import com.mivaro.base.login.config.LoginConfig;
import com.mivaro.base.login.flow.AppLogger;
import com.mivaro.base.login.flow.LoginErrorHandler;
import com.mivaro.base.login.flow.SpUtils;
import com.mivaro.base.login.flow.ToastUtils;
import com.mivaro.base.login.presenter.OldDeviceIdPresenter;
import com.mivaro.base.login.presenter.PasswordLoginPresenter;
import com.mivaro.base.login.presenter.TicketPresenter;
import com.mivaro.base.login.presenter.VerifyCodePresenter;
import com.mivaro.base.login.ui.view.CaptchaHelper;
import com.mivaro.base.login.ui.view.GenericDialog;
import com.mivaro.captcha.CaptchaLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginByAccountPasswordActivity extends BaseActivity {
    ImageView titleLeftImage;
    TextView titleRightText;

    private EditText accountEdit;//手机号输入框
    private ImageView accountClearImage;//清空手机号
    private ImageView moreImage;//更多

    private EditText passwordEdit;//密码输入框
    private ImageView clearPasswordImage;//清空密码
    private ImageView eyeImage;//显示密码

    private TextView loginButton;//登录按钮
    private TextView verifyCodeLoginText;//验证码登录
    private TextView forgotPasswordText;//忘记密码

    private TextView privacyPolicyText;//隐私政策

    private LinearLayout imgCheckAgainLayout;//验证码
    private LinearLayout verifyCodeLayout;//验证码布局
    private EditText checkCodeInput;//验证码输入框
    private ImageView verifiedImage;//验证码图片

    private LinearLayout slideCodeLayout;//滑块验证码布局
    private SlidingButtonLayout slidingLayout;//滑块控件


    /**
     * Every login request goes through this presenter; its callback either finishes the screen or
     * re-arms the account check.
     */
    private PasswordLoginPresenter loginManager;
    VerifyCodePresenter accountCheckRequest;
    TicketPresenter ticketRequest;


    /**
     * Flipped by each tap on the eye icon, which also swaps the field's transformation method and
     * the icon drawable.
     */
    private boolean passwordVisible = false;

    /**
     * Set to false just before a history entry is written into the account field, so that one text
     * change skips the suggestion popup; afterTextChanged sets it back to true.
     */
    private boolean showHistoryOnChange = true;

    private LoginErrorRecevier loginErrorReceiver;//错误广播

    private OldDeviceIdPresenter preLoginRequest;
    private LoginByAccountPasswordHistoryAdapter historyAdapter;

    private PopupWindow historyPopup;
    private RecyclerView historyRecyclerView;
    private View popupView;
    /**
     * These two only decide which verification layouts are visible. The three mode flags below
     * decide what a login press sends.
     */
    private Boolean slideCodeRequired = false;   // 是否需要滑动验证码标记
    private Boolean verifyCodeRequired = false;    // 是否需要短信验证码标记
    private ActivityHandler handler;


    /**
     * Set to true by the handler when the account check answers, and only ever set to true in this
     * class. In widgetClick the image-code mode is tested first, then slide, then the ticket
     * captcha.
     */
    private boolean slideCodeMode = false;
    private boolean verifyCodeMode = false;
    private boolean iarVerifyMode = false;


    /**
     * An empty string means no result yet. The slide check refuses to log in while slideResult is
     * still empty.
     */
    private String captchaResult = ""; //疑似恶意账号安全验证码，判定结果
    private String slideResult = "";   //滑动验证码，判定结果
    private String account;

    /**
     * Filled from the captcha helper when an image-code login passes its local check. The session
     * is also sent again with the ticket-captcha login.
     */
    private String imgCodeToken = "";
    private String imgCodeSession = "";

    /**
     * True means the account check has not run for the current account. The next login press then
     * starts the check instead of logging in, and a login error sets this back to true.
     */
    private boolean preLoginPending = true;

    private CaptchaHelper imgCodeHelper;
    /**
     * Guards the more-arrow from reopening the popup. It stays true for 100 ms after a dismiss
     * (see resetPopupArrow).
     */
    private boolean popupShowing = false;

    @Override
    public Context getActivityContext() {
        return this;
    }

    @Override
    public View getContentView() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.sn_login_activity_account_password;
    }

    @Override
    public void initParams(Bundle bundle) {

    }

    @Override
    public void initView(View headerView) {
        // The two title views come from the header view that the base class passes in; all other
        // views are looked up in the activity's own layout.
        titleLeftImage = (ImageView) headerView.findViewById(R.id.sn_login_title_left_iv);
        titleRightText = (TextView) headerView.findViewById(R.id.sn_login_title_right_tv);
        accountEdit = ((EditText) this.findViewById(R.id.sn_login_account_et));
        accountClearImage = ((ImageView) findViewById(R.id.sn_login_account_clear_iv));
        moreImage = ((ImageView) findViewById(R.id.sn_login_more_iv));
        passwordEdit = (EditText) findViewById(R.id.sn_login_password_et);
        clearPasswordImage = ((ImageView) findViewById(R.id.sn_login_clear_password_iv));
        loginButton = (TextView) findViewById(R.id.sn_login_login_tv);
        verifyCodeLoginText = (TextView) findViewById(R.id.sn_login_verification_code_login_tv);
        forgotPasswordText = (TextView) findViewById(R.id.sn_login_forgot_password);
        privacyPolicyText = (TextView) findViewById(R.id.sn_login_sn_privacy_policy_tv);
        eyeImage = (ImageView) findViewById(R.id.sn_login_eye_iv);
        imgCheckAgainLayout = (LinearLayout) findViewById(R.id.sn_login_get_img_check_again_layout);
        verifyCodeLayout = (LinearLayout) findViewById(R.id.sn_login_verification_code_layout);
        checkCodeInput = (EditText) findViewById(R.id.sn_login_check_code_input);
        verifiedImage = (ImageView) findViewById(R.id.sn_login_img_verified);
        // The helper owns the image captcha: it loads the picture into verifiedImage, reads the
        // typed code from checkCodeInput, and supplies the code and its session id at login.
        imgCodeHelper = new CaptchaHelper(this,verifiedImage,checkCodeInput);
        slideCodeLayout = (LinearLayout) findViewById(R.id.sn_login_slide_code_layout);
        slidingLayout = (SlidingButtonLayout) findViewById(R.id.sn_login_sliding_layout);

        // The popup content is inflated once and reused; updateHistoryAdapter refills its list
        // each time suggestions are shown.
        popupView = LayoutInflater.from(this).inflate(R.layout.sn_login_layout_show_history_account, null, false);
        historyRecyclerView = (RecyclerView) popupView.findViewById(R.id.sn_login_recyclerview);
        historyRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        final RelativeLayout clearRl = (RelativeLayout) popupView.findViewById(R.id.sn_login_clear_rl);
        clearRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing history writes an empty string, which getMatchingAccounts and
                // restoreLastAccount treat as "no history".
                SpUtils.putString(LoginByAccountPasswordActivity.this, "sp_login_account", "");
                moreImage.setVisibility(View.INVISIBLE);
                //隐藏历史弹出框
                dismissHistoryPopup();
            }
        });
        // The transparent background lets outside touches dismiss the popup. setFocusable(false)
        // overrides the constructor's true, so the account field keeps keyboard focus while
        // suggestions show under it as the user types.
        historyPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        historyPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        historyPopup.setOutsideTouchable(true);
        historyPopup.setTouchable(true);
        historyPopup.setFocusable(false);
        historyPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                resetPopupArrow();
            }
        });

        // Only the mismatch action is added here; the receiver must be unregistered in onDestroy
        // to pair with this registration.
        IntentFilter filter = new IntentFilter();

        filter.addAction("android.action.loginerror");

        loginErrorReceiver = new LoginErrorRecevier();

        registerReceiver(loginErrorReceiver, filter);

    }

    private void resetPopupArrow() {
        // The arrow and flag are reset 100 ms after dismiss. A tap on the arrow that also
        // dismissed the popup by touching outside still finds popupShowing true, so widgetClick
        // returns instead of reopening it at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //还原为下箭头
                moreImage.setImageDrawable(ContextCompat.getDrawable(LoginByAccountPasswordActivity.this, R.drawable.sn_login_down_point_icon));
                popupShowing = false;
            }
        }, 100);
    }

    @Override
    protected void onDestroy() {
        // Besides unregistering, this resets the shared failed-login counter to 0, so the count
        // does not carry over to the next time this screen opens.
        super.onDestroy();
        //初始化失败次数
        LoginErrorHandler.loginFailCount = 0;
        //解除广播监听
        unregisterReceiver(loginErrorReceiver);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void setListeners() {
        //标题
        titleLeftImage.setOnClickListener(this);
        titleRightText.setOnClickListener(this);
        //显示密码
        eyeImage.setOnClickListener(this);
        //清空输入框
        accountClearImage.setOnClickListener(this);
        clearPasswordImage.setOnClickListener(this);
        //更多
        moreImage.setOnClickListener(this);
        //登录
        loginButton.setOnClickListener(this);
        //手机验证码登录
        verifyCodeLoginText.setOnClickListener(this);
        //忘记密码
        forgotPasswordText.setOnClickListener(this);
        //隐私政策
        privacyPolicyText.setOnClickListener(this);
        //图形验证码
        imgCheckAgainLayout.setOnClickListener(this);
        //滑块验证码回调
        slidingLayout.setOnFinshDragListener(new SlidingButtonLayout.OnFinishDragListener() {
            @Override
            public void onFinishDrag(String s) {
                // Any non-empty string from the slide control counts as a finished slide; it is
                // kept until updateSlideLayout clears it.
                slideResult = s;
            }
        });

    }

    @Override
    public void initData(Context context) {

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        //加载上一次账号名称
        restoreLastAccount();
        preLoginRequest = new OldDeviceIdPresenter();
        preLoginRequest.setCallback(tokenCallback);

        loginManager = new PasswordLoginPresenter();

        loginManager.setCallback(loginCallback);

        accountCheckRequest = new VerifyCodePresenter();

        accountCheckRequest.setCallback(verifyCodeCallback);

        ticketRequest = new TicketPresenter();

        ticketRequest.setCallback(ticketCallback);

        initHistoryArrow();

        initProtocolText();

        handler = new ActivityHandler(this);

        // When the account field loses focus with text in it, the account check chain starts:
        // device id first, then the verify-code query in tokenCallback.
        accountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) { // 手机号失焦
                    String account = accountEdit.getText().toString().trim();
                    if (!TextUtils.isEmpty(account)) {
                        // The account is stored in a field because tokenCallback reads it later,
                        // when the device id arrives.
                        LoginByAccountPasswordActivity.this.account = account;
                        startPreLogin();
                        preLoginPending = false;
                    }

                    accountClearImage.setVisibility(View.INVISIBLE);
                } else {
                    if (!TextUtils.isEmpty(accountEdit.getText().toString().trim())) {
                        accountClearImage.setVisibility(View.VISIBLE);
                    } else {
                        accountClearImage.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (!TextUtils.isEmpty(passwordEdit.getText().toString().trim())) {
                        clearPasswordImage.setVisibility(View.VISIBLE);
                    } else {
                        clearPasswordImage.setVisibility(View.INVISIBLE);
                    }
                } else {
                    clearPasswordImage.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Each edit of the account field updates the clear icon, filters the history popup by the
        // typed prefix, and re-checks whether login can be enabled.
        accountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                if (!TextUtils.isEmpty(text)) {
                    accountClearImage.setVisibility(View.VISIBLE);
                    // Typing "13" shows the saved accounts starting with "13", newest first. An
                    // empty match list dismisses the popup inside showHistoryPopup.
                    if (showHistoryOnChange) {
                        showHistoryPopup(getMatchingAccounts(text));
                    } else {
                        dismissHistoryPopup();
                        showHistoryOnChange = true;
                    }

                } else {
                    accountClearImage.setVisibility(View.INVISIBLE);
                }

                refreshLoginButton();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {


            }
        });
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    clearPasswordImage.setVisibility(View.VISIBLE);
                } else {
                    clearPasswordImage.setVisibility(View.INVISIBLE);
                }

                refreshLoginButton();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }
        });

    }

    /**
     * Shows the more-arrow only if the stored history yields at least one entry. An empty history
     * gives null and hides it.
     */
    private void initHistoryArrow() {
        moreImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.sn_login_down_point_icon));
        popupShowing = false;
        List<String> histroyAccounts = getMatchingAccounts("");
        if (histroyAccounts != null && histroyAccounts.size() > 0) {
            moreImage.setVisibility(View.VISIBLE);
        } else {
            moreImage.setVisibility(View.INVISIBLE);
        }
    }

    private void initProtocolText() {
        String privacyPolicyLabel = getResources().getString(R.string.sn_login_protocol_title);
        SpannableString privacyPolicySpanString = new SpannableString(privacyPolicyLabel);
        UnderlineSpan userUnderlineSpan = new UnderlineSpan();
        // Underlines from index 1 up to but not including the last index, so the first and last
        // characters stay plain; for a six-character label that covers indexes 1 through 4.
        privacyPolicySpanString.setSpan(userUnderlineSpan, 1, privacyPolicySpanString.length() - 1,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        privacyPolicyText.setText(privacyPolicySpanString);
    }

    @Override
    public void widgetClick(View view) {
        int id = view.getId();
        // The back arrow and the verification-code link both just finish this screen and return to
        // the previous one.
        if (id == R.id.sn_login_title_left_iv) {
            finish();
        } else if (id == R.id.sn_login_title_right_tv) {
            LoginErrorHandler.showConfirmDialog(this, getString(R.string.sn_login_customer_service_phone),
                    getString(R.string.sn_login_btn_cancel), getString(R.string.sn_login_btn_call));
            return;

        } else if (id == R.id.sn_login_verification_code_login_tv) {
            finish();
            return;

        } else if (id == R.id.sn_login_sn_privacy_policy_tv) {
            openUserProtocol();

        } else if (id == R.id.sn_login_forgot_password) {
            openForgetPassword();

        } else if (id == R.id.sn_login_login_tv) {
            // On the first press, or after a failed login, this only starts the account check and
            // returns. The user must press again once the check decides the mode. If the account
            // is empty, nothing happens.
            if (preLoginPending) {
                String account = accountEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(account)) {
                    LoginByAccountPasswordActivity.this.account = account;
                    startPreLogin();
                    preLoginPending = false;
                    return;
                }
            } else if (verifyCodeMode) {
                // Nothing is sent unless the helper's local check of the typed code passes. The
                // code and its session id go in the fifth and eighth arguments.
                if (imgCodeHelper.checkCode()) {
                    imgCodeSession = imgCodeHelper.getUuid();
                    imgCodeToken = imgCodeHelper.getCode();
                    loginManager.loginWithPassword(true, this, accountEdit.getText().toString().trim(), passwordEdit.getText().toString().trim(), imgCodeToken, false,
                            "", imgCodeSession, "");
                    showLoading();
                }
            } else if (slideCodeMode) {
                // Slide mode sends true and the slide result in the sixth and seventh arguments
                // instead of an image code.
                if ("".equals(slideResult)) {
                    ToastUtils.show(this, "请将滑块拖到最右边");
                    return;
                }
                loginManager.loginWithPassword(true, this, accountEdit.getText().toString().trim(), passwordEdit.getText().toString().trim(),
                        "", true, slideResult, "", "");

                showLoading();
            } else if (iarVerifyMode) {//原生安全验证码弹出框
                requestTicket();
            } else {
                loginManager.loginWithPassword(true, this, accountEdit.getText().toString().trim(), passwordEdit.getText().toString().trim(),
                        "", false, "", "", "");

                showLoading();
            }

        } else if (id == R.id.sn_login_more_iv) {
            // Ignored while popupShowing is true, which includes the 100 ms after a dismiss.
            if (popupShowing) {
                return;
            }
            //显示历史账号记录
            showHistoryPopup(getMatchingAccounts(""));

        } else if (id == R.id.sn_login_account_clear_iv) {
            accountEdit.setText("");

        } else if (id == R.id.sn_login_clear_password_iv) {
            passwordEdit.setText("");

        } else if (id == R.id.sn_login_eye_iv) {
            // Each tap swaps the transformation method, the icon and the flag together.
            if (passwordVisible) {
                passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                eyeImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.sn_login_open_eye_icon));
                passwordVisible = false;
            } else {
                passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                eyeImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.sn_login_close_eye_icon));
                passwordVisible = true;
            }

        }
    }

    /**
     * 接口控制登录页是否显示滑块验证和验证码
     *  @param requireForSlideCode   是否需要滑动验证码
     * @param requireForVerityCode  是否需要验证码
     */
    void setVerifyState(boolean requireForSlideCode, boolean requireForVerityCode) {
        // Called from the handler with exactly one of the two flags true, so showing one
        // verification layout hides the other.
        this.slideCodeRequired = requireForSlideCode;
        this.verifyCodeRequired = requireForVerityCode;
        updateVerifyCodeLayout();
        updateSlideLayout();
    }

    /**
     * 接口控制登录页是否显示图形验证码
     */
    private void updateVerifyCodeLayout() {
        // Each time it is shown, a fresh captcha image is requested and the typed code is cleared,
        // so an old code is never sent with a new image.
        if (verifyCodeRequired) {
            verifyCodeLayout.setVisibility(View.VISIBLE);
            imgCodeHelper.loadCaptcha();
            checkCodeInput.setText("");
        } else {
            verifyCodeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 接口控制登录页是否显示滑块验证码
     */
    private void updateSlideLayout() {
        // Showing the slide layout resets the control and clears slideResult, so a slide from an
        // earlier attempt cannot pass the empty-result check.
        if (slideCodeRequired) {
            slideCodeLayout.setVisibility(View.VISIBLE);
            slidingLayout.reset();
            slideResult = "";
        } else {
            slideCodeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Maps the configured environment to the type string the captcha loader expects; any
     * environment other than the three tested here falls back to the last value.
     */
    private void showCaptchaDialog(String ticket) {
        String snType = "";
        if (LoginConfig.getInstance().getEnvironment() == Environment2.PREN) {
            snType = "xgpre";
        } else if (LoginConfig.getInstance().getEnvironment() == Environment2.PRD) {
            snType = "prd";
        } else if (LoginConfig.getInstance().getEnvironment() == Environment2.PRE) {
            snType = "pre";

        } else {
            snType = "sit";
        }

        CaptchaLoader.getInstance().saveCache("正在判别", "是否为真实用户");
        // The ticket comes from the ticket request through message 2006. The listener below only
        // logs, apart from onResult.
        CaptchaLoader.getInstance().init(this, ticket, 100, 200, snType);
        CaptchaLoader.getInstance().setListener(new CaptchaLoader.LoaderListener() {
            @Override
            public void onReady() {
                AppLogger.log(tag, "===snDialogReady===");
            }

            @Override
            public void onResult(String result) {
                AppLogger.log(tag, "===snGetDialogResult===" + result);

                // The captcha result is sent as the last argument, together with the image-code
                // session kept from any earlier image-code login, and with no image code or slide
                // result.
                captchaResult = result;

                //重新发起登录请求
                loginManager.loginWithPassword(true, LoginByAccountPasswordActivity.this,
                        accountEdit.getText().toString().trim(),
                        passwordEdit.getText().toString().trim(), "", false,
                        "", imgCodeSession, captchaResult);

                showLoading();
            }

            @Override
            public void onComplete() {
                AppLogger.log(tag, "===snDialogSuccess===");
            }

            @Override
            public void onRefresh() {
                AppLogger.log(tag, "===snDialogOnError===");
            }

            @Override
            public void onClose() {
                AppLogger.log(tag, "===snDialogClose===");
            }

            @Override
            public void onCancel() {
                AppLogger.log(tag, "===snCancelDialog===");
            }
        });
    }

    /**
     * Starts the first step of the account check; tokenCallback continues it with checkAccount
     * once the device id arrives.
     */
    private void startPreLogin() {

        preLoginRequest.fetchOldDeviceId();
    }

    private void checkAccount(String account) {
        accountCheckRequest.requestVerifyCode(account);
    }

    /**
     * On success, the account is added to history and the screen finishes with RESULT_OK, the
     * success flag and the returned data in the Intent.
     */
    PasswordLoginCallback loginCallback = new PasswordLoginCallback() {
        @Override
        public void onSuccess(String resultDate) {
            if (!TextUtils.isEmpty(accountEdit.getText().toString().trim())) {
                saveAccountHistory(accountEdit.getText().toString().trim());
            }

            hideLoading();

            // The shared request manager is reset before leaving, once the login has succeeded.
            HttpRequestManager.getInstance().reset();

            //成功后返回上一页
            Intent intent = new Intent();
            intent.putExtra("account_password_login_result", true);
            intent.putExtra("code_login_result_date", resultDate);
            setResult(RESULT_OK, intent);
            finish();
        }

        @Override
        public void onError(String errorMsg) {
            // Re-arming preLoginPending makes the next login press run the account check again, so
            // a changed required-verification mode is picked up.
            preLoginPending = true;
            hideLoading();
            AppLogger.log(tag, "登录返回错误" + errorMsg);
        }
    };

    NeedVerifyCodeCallback verifyCodeCallback = new NeedVerifyCodeCallback() {
        @Override
        public void onNeedVerifyCode(NeedVerifyCodeBean verifyCodeResultBean) {
            // The bean is handed to the handler rather than used here, so the mode flags and
            // layouts change on the handler's thread.
            Message message = Message.obtain();
            message.what = 2001;
            message.obj = verifyCodeResultBean;
            handler.sendMessage(message);
        }

        @Override
        public void onError(String errorMsg) {
            ToastUtils.show(LoginByAccountPasswordActivity.this, errorMsg);
        }
    };

    TicketCallback ticketCallback = new TicketCallback() {
        @Override
        public void onTicket(TicketBean ticketBean) {
            // A null bean sends nothing, so no captcha dialog opens.
            if (ticketBean != null) {
                Message message = Message.obtain();
                message.what = 2006;
                message.obj = ticketBean.getTicket();
                handler.sendMessage(message);
            }
        }

        @Override
        public void onError(String errorMsg) {

        }
    };
    /**
     * Second link of the account check: stores the token in the login config, then queries which
     * verification the current account needs.
     */
    DeviceIdCallback tokenCallback = new DeviceIdCallback() {
        @Override
        public void onDeviceId(String token) {
            // The token is stored before checkAccount, presumably so later requests carry it.
            LoginConfig.getInstance().setExtraInfo(token);
            checkAccount(account);
        }

        @Override
        public void onError(String errorMsg) {
            hideLoading();
            ToastUtils.show(LoginByAccountPasswordActivity.this, "暂无网络，请稍后重试");

        }
    };

    public void requestTicket() {
        ticketRequest.fetchTicket();
    }


    /**
     * 刷新登录按钮
     */
    private void refreshLoginButton() {
        // The button is enabled only when both the trimmed account and the trimmed password are
        // non-empty; spaces alone keep it disabled.
        String inputPhone = accountEdit.getText().toString().trim();
        String inputPassword = passwordEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(inputPhone) && !TextUtils.isEmpty(inputPassword)) {
            loginButton.setEnabled(true);
        } else {
            loginButton.setEnabled(false);
        }
    }

    /**
     * History is one preference string with entries joined by a seven-space separator. For
     * example, saving "b" after "a" gives "a" + sep + "b" + sep, and the newest entry is last.
     * Nothing is written if the stored string already holds the account as an entry.
     */
    private void saveAccountHistory(String account) {
        // The stored string is trimmed before splitting, so the trailing separator written below
        // does not yield an empty last entry.
        String savedAcount = SpUtils.getString(this, "sp_login_account", "").trim();
        if (TextUtils.isEmpty(savedAcount)) {
            SpUtils.putString(LoginByAccountPasswordActivity.this, "sp_login_account", account);
        } else if (Arrays.asList(savedAcount.split("       ")).contains(account)) {
            return;
        } else {
            String savedAcs[] = null;
            List<String> savedAccounts = new ArrayList<>();
            savedAcs = savedAcount.split("       ");
            if (savedAcs != null && savedAcs.length > 0) {
                for (int i = 0; i < savedAcs.length; i++) {
                    savedAccounts.add(savedAcs[i]);
                }
            }
            savedAccounts.add(account);
            StringBuilder sb = new StringBuilder();
            for (int j = 0; j < savedAccounts.size(); j++) {
                sb.append(savedAccounts.get(j)).append("       ");
            }
            SpUtils.putString(LoginByAccountPasswordActivity.this, "sp_login_account", sb.toString());
        }
    }


    /**
     * 获取符合条件的历史账号,手机号输入框内容为空返回全部，最多5个
     */
    private List<String> getMatchingAccounts(String input) {
        // Returns null when no history is stored, otherwise a list that may be empty. It also sets
        // the more-arrow's visibility as a side effect.
        List<String> matchingAccounts = null;

        String history = SpUtils.getString(LoginByAccountPasswordActivity.this, "sp_login_account", "").trim();

        if (TextUtils.isEmpty(history)) {
            moreImage.setVisibility(View.INVISIBLE);
        } else {
            List<String> historyAccounts = Arrays.asList(history.split("       "));

            if (historyAccounts != null && historyAccounts.size() > 0) {
                matchingAccounts = new ArrayList<>();
                // Entries are scanned from the end, so results come newest first.
                if (historyAccounts.size() <= 5) {
                    for (int i = historyAccounts.size() - 1; i >= 0; i--) {
                        // The exact typed text is left out, so a fully typed saved account shows
                        // no suggestion of itself; an empty input keeps every non-empty entry.
                        if (historyAccounts.get(i) != null && historyAccounts.get(i).startsWith(input) && !historyAccounts.get(i).equals(input)) {
                            matchingAccounts.add(historyAccounts.get(i));
                        }
                    }
                } else {
                    // With more than five entries, only the newest five are scanned: for 7
                    // entries, i runs 6, 5, 4, 3, 2. A prefix filter can leave fewer than five.
                    for (int i = historyAccounts.size() - 1; i > historyAccounts.size() - 6; i--) {
                        if (historyAccounts.get(i) != null && historyAccounts.get(i).startsWith(input) && !historyAccounts.get(i).equals(input)) {
                            matchingAccounts.add(historyAccounts.get(i));
                        }
                    }
                }
                moreImage.setVisibility(View.VISIBLE);

            } else {
                moreImage.setVisibility(View.INVISIBLE);
            }
        }

        return matchingAccounts;
    }

    private void restoreLastAccount() {
        try {
            String historyAccount = SpUtils.getString(LoginByAccountPasswordActivity.this, "sp_login_account", "").trim();

            if (TextUtils.isEmpty(historyAccount)) {
                moreImage.setVisibility(View.INVISIBLE);
            } else {
                // The last entry is the newest saved account, and it is put into the field.
                List<String> historyAccounts = Arrays.asList(historyAccount.split("       "));
                if (historyAccounts != null && historyAccounts.size() > 0) {
                    if (historyAccounts.get(historyAccounts.size() - 1) != null) {
                        accountEdit.setText(historyAccounts.get(historyAccounts.size() - 1));
                        CharSequence text = accountEdit.getText();
                        // The cursor is moved to the end so the user can keep typing after the
                        // restored account.
                        Selection.setSelection((Spannable) text, text.length());
                    }
                } else {
                    moreImage.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showHistoryPopup(List<String> histroyAccounts) {

        try {
            if (histroyAccounts != null && histroyAccounts.size() > 0) {
                //切换为上箭头
                moreImage.setImageDrawable(ContextCompat.getDrawable(LoginByAccountPasswordActivity.this, R.drawable.sn_login_up_point));
                popupShowing = true;

                updateHistoryAdapter(histroyAccounts);

                // An already showing popup is only refreshed through the adapter and not shown
                // again. The -5 shifts it slightly left of the account field.
                if (!historyPopup.isShowing()) {
                    historyPopup.showAsDropDown(accountEdit, -5, 0);
                }

            } else {
                dismissHistoryPopup();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The adapter and its click listener are built once; later calls replace its list and notify
     * it.
     */
    private void updateHistoryAdapter(List<String> histroyAccounts) {
        if (historyAdapter == null) {
            historyAdapter = new LoginByAccountPasswordHistoryAdapter(this, histroyAccounts);
            historyAdapter.setListener(new LoginByAccountPasswordHistoryAdapter.AccountClickListener() {
                @Override
                public void onAccountSelected(String account) {
                    if (!TextUtils.isEmpty(account)) {
                        dismissHistoryPopup();
                        // Setting the text below fires afterTextChanged, which sees this flag,
                        // dismisses the popup and sets the flag back to true.
                        showHistoryOnChange = false;//屏蔽手动切换账号时，自动展示历史账号
                        accountEdit.setText(account);
                        CharSequence text = accountEdit.getText();
                        Selection.setSelection((Spannable) text, text.length());
                    }
                }
            });
        } else {
            historyAdapter.setAccounts(histroyAccounts);
            historyAdapter.notifyDataSetChanged();
        }
        historyRecyclerView.setAdapter(historyAdapter);
    }

    /**
     * Safe to call when the popup was never shown; the dismiss listener then restores the arrow
     * after a delay.
     */
    private void dismissHistoryPopup() {
        try {
            if (historyPopup != null && historyPopup.isShowing()) {
                historyPopup.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static and holding only a weak reference, so queued messages do not keep a finished activity
     * alive. Messages that arrive after the activity is collected are dropped.
     */
    public static class ActivityHandler extends Handler {
        final WeakReference<LoginByAccountPasswordActivity> activityRef;

        public ActivityHandler(LoginByAccountPasswordActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LoginByAccountPasswordActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case 2001:
                        if (msg.obj != null) {
                            try {
                                NeedVerifyCodeBean verifyCodeBean = (NeedVerifyCodeBean) msg.obj;
                                // Only the first matching flag is used. Ticket mode sets no
                                // layout, while slide and image-code modes also show their
                                // layouts.
                                if (verifyCodeBean.isIarVerifyCode()) {
                                    activity.iarVerifyMode = true;
                                } else if (verifyCodeBean.isUseSlideVerifycode()) {
                                    activity.slideCodeMode = true;
                                    activity.setVerifyState(true, false);
                                } else if (verifyCodeBean.isNeedVerifyCode()) {
                                    activity.verifyCodeMode = true;
                                    activity.setVerifyState(false, true);
                                }
                            } catch (Exception e) {
                                AppLogger.log(activity.tag, e.toString());
                            }
                        }

                        break;
                    // The message object is the ticket string from ticketCallback, and it opens
                    // the captcha dialog.
                    case 2006:
                        String snToken = (String) msg.obj;
                        activity.showCaptchaDialog(snToken);
                        break;
                }
            }
        }
    }

    /**
     * A non-static inner class, because it calls this activity's dialog and captcha helper
     * directly.
     */
    public class LoginErrorRecevier extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                if (action.equals("android.action.loginerror")) {
                    showLoginErrorDialog("账号与密码不匹配，请重新输入", "找回密码", "验证码登录");
                } else if (action.equals("android.action.loginerror_change_verify")) {
                    imgCodeHelper.loadCaptcha();
                }
            }
        }
    }

    /**
     * The ok button shows the second label and finishes the screen. The cancel button shows the
     * first label and opens password recovery. If either button is missing, the method returns
     * before setting the labels.
     */
    public void showLoginErrorDialog(final String message, final String one, final String two) {

        final GenericDialog dialog = new GenericDialog(this, R.style.sn_login_CommonDialogStyle, "", message);
        if (!dialog.isShowing()) {
            dialog.show();

            // A new dialog is created on each call, so the isShowing check passes and show always
            // runs here.
            if (dialog.okButton == null) {
                return;
            }

            dialog.okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    LoginByAccountPasswordActivity.this.finish();
                }
            });

            if (dialog.cancelButton == null) {
                return;
            }
            //找回密码
            dialog.cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openForgetPassword();
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });

        }
        // The labels are set after the listeners, on the same dialog just shown.
        dialog.setOkText(two);
        dialog.setCancelText(one);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebLoginEvent(LoginAccount event) {
        if (!TextUtils.isEmpty(accountEdit.getText().toString().trim())) {
            saveAccountHistory(accountEdit.getText().toString().trim());
        }
        Intent intent = new Intent();
        intent.putExtra("account_password_login_result", event.getChecked());
        intent.putExtra("code_login_result_date", event.getAccount());
        setResult(RESULT_OK, intent);
        finish();
    }
}
