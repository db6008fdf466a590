/*
 * Runs the screen where the user types an SMS code to log in. A countdown starts on entry. When
 * VerifyEditText reports a complete code, the check is handed to SmsCheckPresenter. The
 * presenters' callbacks post Messages to ActivityHandler, which picks the next step by the `what`
 * field and the server code. That step is a risk check, the registration-agreement dialog, a
 * config fetch, or leaving the screen. A successful config fetch or a returned risk web page ends
 * the activity with RESULT_OK and the result extras. The presenters and handler must be created in
 * initData before any input completes or resend is tapped, because submitCode and resendSmsCode
 * use them directly.
 */
package com.mivaro.base.login.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.base.login.BaseActivity;
import com.mivaro.base.login.R;
import com.mivaro.base.login.bean.SMSCheckLoginAccountBean;
import com.mivaro.base.login.bean.SendSMSBean;
import com.mivaro.base.login.http.manager.HttpRequestManager;
import com.mivaro.base.login.callback.RiskControlCallback;
import com.mivaro.base.login.callback.SendSmsCallback;
import com.mivaro.base.login.callback.SmsCheckCallback;
import com.mivaro.base.login.callback.StatusCallback;
import com.mivaro.base.login.config.ServerUrls;
import com.mivaro.base.login.flow.LoginErrorHandler;
import com.mivaro.base.login.flow.ToastUtils;
import com.mivaro.base.login.presenter.ConfigPresenter;
import com.mivaro.base.login.presenter.RiskControlPresenter;
import com.mivaro.base.login.presenter.SendSmsPresenter;
import com.mivaro.base.login.presenter.SmsCheckPresenter;
import com.mivaro.base.login.ui.view.VerifyEditText;

import java.lang.ref.WeakReference;

public class VerificationCodeInputActivity extends BaseActivity {
    private static final String TAG = VerificationCodeInputActivity.class.getSimpleName();

    ImageView backIv;
    TextView rightTv;
    TextView tipTv;
    TextView countDownTv;
    TextView inputHintTv;
    VerifyEditText codeEt;
    TextView warnTv;
    /**
     * Created in initData and nulled in onDestroy; every method that posts a message recreates it
     * if it is null, so a callback arriving after destroy still has a target.
     */
    ActivityHandler handler;

    SendSmsPresenter sendSmsPresenter;
    SmsCheckPresenter verifyCodePresenter;
    RiskControlPresenter riskVerifyPresenter;
    /**
     * Despite its name, this presenter fetches config; its result reaches loginCallback, which is
     * the step that completes the login.
     */
    ConfigPresenter loginPresenter;

    /**
     * Start value of the resend countdown, shown as "90s" and counting down once per second until
     * the link turns back into the resend text.
     */
    private final int countDownSeconds = 90;
    /**
     * Static, so one flag is shared by all instances of this activity. Only startCountDown and a
     * resend tap set it false, and only the countdown reaching zero sets it true; it decides
     * whether a tap on the countdown text resends.
     */
    private static boolean canResend = false;

    // 短信接口所需参数
    private String iarVerifyCode = "";
    /**
     * Together with phoneNumber, these values come from the launch extras in initParams and are
     * passed unchanged to both sendSms and checkLoginAccount.
     */
    private String sellerCode = "";
    private String imgCode = "";
    private String imgUuid = "";

    // 手机号
    private String phoneNumber = "";
    /**
     * When true, tapping the countdown text never resends; it shows a toast and closes the screen
     * instead.
     */
    private boolean hasRiskParams = false;

    @Override
    public Context getActivityContext() {
        return this;
    }

    @Override
    public View getContentView() {
        return null;
    }

    /**
     * Branches on the clicked view's id for the back icon, the title's right text and the
     * countdown text.
     */
    @Override
    public void widgetClick(View v) {
        int id = v.getId();
        if (id == R.id.sn_login_title_left_iv) {
            this.finish();
        } else if (id == R.id.sn_login_title_right_tv) {
            LoginErrorHandler.showConfirmDialog(this, getString(R.string.sn_login_customer_service_phone), getString(R.string.sn_login_btn_cancel), getString(R.string.sn_login_btn_call));
        } else if (id == R.id.count_down_tv) {
            // When risk parameters came with the launch, no new SMS is requested from here; the
            // user is sent back to the previous step.
            if (hasRiskParams) {
                ToastUtils.show(VerificationCodeInputActivity.this, "为了您的账号安全，请重新验证");
                this.finish();
            } else {
                // The flag is cleared before the request starts, so a second tap during the
                // request or the new countdown does nothing.
                if (canResend) {
                    canResend = false;
                    codeEt.clear();
                    // The loading indicator is hidden by sendSmsCallback, on both its success and
                    // error paths.
                    showLoading();
                    startCountDown();
                    resendSmsCode();
                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.sn_login_activity_verification_code_input;
    }

    @Override
    public void initView(View v) {
        backIv = (ImageView) v.findViewById(R.id.sn_login_title_left_iv);
        backIv.setImageResource(R.drawable.sn_login_back);
        rightTv = (TextView) v.findViewById(R.id.sn_login_title_right_tv);
        countDownTv = (TextView) v.findViewById(R.id.count_down_tv);
        tipTv = (TextView) v.findViewById(R.id.sn_login_input_tip_tv);
        inputHintTv = (TextView) v.findViewById(R.id.sn_login_input_tv);
        codeEt = (VerifyEditText) v.findViewById(R.id.sn_login_input_code_et);
        warnTv = (TextView) v.findViewById(R.id.sn_login_input_warn_tv);

        // The tip comes from a string resource containing HTML markup, so it is parsed before
        // being shown.
        tipTv.setText(Html.fromHtml(getResources().getString(R.string.sn_login_input_code_tip)));
    }

    @Override
    public void setListeners() {
        backIv.setOnClickListener(this);
        countDownTv.setOnClickListener(this);
        rightTv.setOnClickListener(this);
    }

    @Override
    public void initData(Context context) {
        codeEt.reset();
        // Keeps the soft keyboard shown, so the user can type the code at once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        codeEt.setInputTextListener(inputTextListener);
        codeEt.setInputCompleteListener(inputCompleteListener);
        // The handler must exist before startCountDown posts the first tick, and before any
        // presenter callback posts a result.
        handler = new ActivityHandler(this);

        startCountDown();

        // Each presenter is paired with the callback object declared further down; those callbacks
        // turn results into handler messages or direct UI actions.
        sendSmsPresenter = new SendSmsPresenter();
        sendSmsPresenter.setCallback(sendSmsCallback);
        verifyCodePresenter = new SmsCheckPresenter();
        verifyCodePresenter.setCallback(checkCodeCallback);
        riskVerifyPresenter = new RiskControlPresenter();
        riskVerifyPresenter.setCallback(riskCallback);
        loginPresenter = new ConfigPresenter();
        loginPresenter.setCallback(loginCallback);
    }

    @Override
    public void initParams(Bundle bundle) {
        // 重发验证码所需参数
        iarVerifyCode = bundle.getString("key_iarVerifyCode");
        sellerCode = bundle.getString("key_sillerCode");
        imgCode = bundle.getString("key_imgCode");
        phoneNumber = bundle.getString("key_phone_number");
        imgUuid = bundle.getString("key_imgUUID");

        // Any of the three values being non-empty marks the launch as carrying risk parameters. A
        // missing key gives null from getString, and "".equals(null) is false, so a missing key
        // also sets the flag. Only when all three are exactly "" is it false.
        if (!"".equals(iarVerifyCode) || !"".equals(sellerCode) || !"".equals(imgCode)) {
            hasRiskParams = true;
        } else {
            hasRiskParams = false;
        }
    }

    @Override
    protected void onDestroy() {
        // Dropping every queued message stops further countdown ticks and pending result handling
        // from touching views after destroy.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }

    /**
     * Static with a weak reference, so queued delayed ticks do not keep the activity reachable.
     * Messages whose activity is gone are dropped at the null check.
     */
    public static class ActivityHandler extends Handler {
        final WeakReference<VerificationCodeInputActivity> activityRef;

        public ActivityHandler(VerificationCodeInputActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            final VerificationCodeInputActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            // Message kinds: 1 is a countdown tick, 2002 a send-SMS result, 2003 a code-check
            // result, 2004 a passed risk check, and 2007 a request to clear the input.
            switch (msg.what) {
                case 1:
                    int time = msg.arg1;
                    // Trace from 90: "90s" is shown and 89 is posted one second later, and so on
                    // down to "1s", which posts 0. About 90 seconds after the start, the 0 message
                    // switches the text to the resend wording and colour and enables resending.
                    if (time > 0) {
                        activity.countDownTv.setTextColor(activity.getResources().getColor(R.color.sn_login_999999));
                        activity.countDownTv.setText(time + "s");
                        time--;
                        Message message = Message.obtain();
                        message.what = 1;
                        message.arg1 = time;
                        // Each tick posts its successor, forming one chain; startCountDown removes
                        // pending what=1 messages, so a restart never leaves two chains running.
                        sendMessageDelayed(message, 1000);
                    } else {
                        activity.countDownTv.setTextColor(activity.getResources().getColor(R.color.sn_login_30ABEF));
                        activity.countDownTv.setText(activity.getResources().getText(R.string.sn_login_send_code_again));
                        canResend = true;
                    }
                    break;
                // Only SLR_SUC_0001 restarts the countdown, giving a fresh 90 seconds on top of
                // the one started at the tap. Three listed codes close the screen, and any other
                // code or a false result shows the server message.
                case 2002:
                    if (msg.obj != null) {
                        SendSMSBean bean = (SendSMSBean) msg.obj;
                        if (bean.getResult()) {
                            if ("SLR_SUC_0001".equals(bean.getCode())) {
                                activity.startCountDown();
                            } else if ("SLR_ERR_0002".equals(bean.getCode()) || "SLR_ERR_0003".equals(bean.getCode())
                                    || "SLR_ERR_0014".equals(bean.getCode())) {
                                ToastUtils.show(activity, "为了您的账号安全，请重新验证");
                                activity.finish();
                            } else {
                                ToastUtils.show(activity, bean.getMsg());
                            }
                        } else {
                            ToastUtils.show(activity, bean.getMsg());
                        }
                    }
                    break;
                case 2003:
                    SMSCheckLoginAccountBean checkBean = (SMSCheckLoginAccountBean) msg.obj;
                    if (checkBean.getResult()) {
                        // Loading stays shown here, because the risk check that follows continues
                        // the same flow.
                        if ("SLR_ERR_0005".equals(checkBean.getCode())) {
                            activity.riskVerifyPresenter.checkRiskControl(checkBean.getAcessToken());
                        } else if ("SLR_ERR_0006".equals(checkBean.getCode())) {
                            activity.hideLoading();
                            // The dialog's confirm button later runs the same risk check with this
                            // access token.
                            activity.showRegisterProtocol(checkBean.getAcessToken());
                        }
                    } else {
                        // A failed check ends the screen for the three listed codes; for any other
                        // code the typed code is wiped so the user can try again.
                        if ("SLR_ERR_0002".equals(checkBean.getCode()) || "SLR_ERR_0003".equals(checkBean.getCode())
                                || "SLR_ERR_0014".equals(checkBean.getCode())) {
                            activity.hideLoading();
                            ToastUtils.show(activity, "为了您的账号安全，请重新验证");
                            activity.finish();
                        } else {
                            activity.codeEt.clear();
                            activity.hideLoading();
                            ToastUtils.show(activity, checkBean.getMsg());
                        }
                    }
                    break;
                case 2004:
                    // Loading shown at submit is still visible; loginCallback hides it.
                    activity.loginPresenter.fetchConfig();
                    break;
                case 2007:
                    // Clearing here runs on the handler's looper, after any messages already
                    // queued.
                    activity.codeEt.clear();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 开始倒计时
     */
    private void startCountDown() {
        // Each call replaces any running chain with a new one of per-second messages that begins
        // at countDownSeconds.
        canResend = false;
        Message timerMsg = Message.obtain();
        timerMsg.what = 1;
        timerMsg.arg1 = countDownSeconds;
        if (handler == null) {
            handler = new ActivityHandler(this);
        }
        // Only pending ticks are removed; queued result messages with other `what` values stay in
        // the queue.
        handler.removeMessages(1);
        handler.sendMessage(timerMsg);
    }

    /**
     * Posts instead of clearing directly, so callbacks clear the field through the handler's
     * looper.
     */
    private void clearCodeInput() {
        Message message = Message.obtain();
        message.what = 2007;
        if (handler == null) {
            handler = new ActivityHandler(this);
        }
        handler.sendMessage(message);
    }

    VerifyEditText.InputTextListener inputTextListener = new VerifyEditText.InputTextListener() {
        @Override
        public void onTextChanged(String text) {
            // The hint is visible only while the field is empty.
            if ("".equals(text)) {
                inputHintTv.setVisibility(View.VISIBLE);
            } else {
                inputHintTv.setVisibility(View.GONE);
            }
        }
    };

    VerifyEditText.InputCompleteListener inputCompleteListener = new VerifyEditText.InputCompleteListener() {
        @Override
        public void onInputComplete(VerifyEditText view, String content) {
            // There is no submit button; filling the last position of the field submits at once.
            submitCode(content);
        }
    };

    /**
     * 提交输入的验证码
     *
     * @param content 验证码
     */
    private void submitCode(String content) {
        // This loading indicator stays up through the risk check and config fetch on the success
        // path, and is hidden on error paths or the 2003 failure branches.
        showLoading();

        verifyCodePresenter.checkLoginAccount(phoneNumber, content, sellerCode, iarVerifyCode, imgCode, imgUuid);
    }

    /**
     * 重新发送验证码
     */
    private void resendSmsCode() {
        // The same phone number and risk parameters as the code check are sent, so the resent code
        // matches the original request.
        sendSmsPresenter.sendSms(phoneNumber, sellerCode, iarVerifyCode, imgCode, imgUuid);
    }

    /**
     * 发送短信接口回调
     */
    SendSmsCallback sendSmsCallback = new SendSmsCallback() {
        @Override
        public void onSmsSent(SendSMSBean bean) {
            // The bean is inspected later, in case 2002 of the handler.
            hideLoading();

            Message msg1 = Message.obtain();
            msg1.what = 2002;
            msg1.obj = bean;
            if (handler == null) {
                handler = new ActivityHandler(VerificationCodeInputActivity.this);
            }
            handler.sendMessage(msg1);
        }

        @Override
        public void onError(String msg) {
            // Only a toast is shown; the countdown started at the tap keeps running and re-enables
            // resending when it reaches zero.
            hideLoading();

            ToastUtils.show(VerificationCodeInputActivity.this, msg);
        }
    };

    /**
     * 检查接口回调
     */
    SmsCheckCallback checkCodeCallback = new SmsCheckCallback() {
        @Override
        public void onSmsChecked(SMSCheckLoginAccountBean bean) {
            // A null result hides loading and clears the input without any message.
            if (bean != null) {
                Message msg = Message.obtain();
                msg.what = 2003;
                msg.obj = bean;
                if (handler == null) {
                    handler = new ActivityHandler(VerificationCodeInputActivity.this);
                }
                handler.sendMessage(msg);
            } else {
                hideLoading();
                clearCodeInput();
            }
        }

        @Override
        public void onError(String msg) {
            hideLoading();
            clearCodeInput();
            ToastUtils.show(VerificationCodeInputActivity.this, msg);
        }
    };

    /**
     * 风控接口回调
     */
    RiskControlCallback riskCallback = new RiskControlCallback() {
        @Override
        public void onSuccess() {
            // Loading is not hidden here, because the config fetch posted as 2004 continues the
            // flow.
            Message message = Message.obtain();
            message.what = 2004;
            if (handler == null) {
                handler = new ActivityHandler(VerificationCodeInputActivity.this);
            }
            handler.sendMessage(message);
        }

        @Override
        public void onVerifyRequired() {
            hideLoading();
            ToastUtils.show(VerificationCodeInputActivity.this, "为了您的账号安全，请重新验证");
            // Closing sends the user back to verify again from the previous screen.
            finish();
        }

        @Override
        public void onLocked() {
            hideLoading();
            ToastUtils.show(VerificationCodeInputActivity.this, getString(R.string.sn_login_code_login_account_lock_tip));
            finish();
        }

        @Override
        public void onMaliciousRegister(String ticket) {
            // The web page receives the ticket and a return target taken from ServerUrls.baseUrl.
            // Its outcome arrives in onActivityResult under request code 1005.
            String url = ServerUrls.getAqUrl() + "asc/wap/maliciousreg/getinfo_1.do?ticket=" + ticket + "&nextTargetUrl=" + ServerUrls.baseUrl;
            openWebViewForResult(url);
        }

        @Override
        public void onHighRisk(String ticket) {
            hideLoading();
            String url = ServerUrls.getAqUrl() + "asc/wap/highrisk/getinfo_1.do?ticket=" + ticket + "&nextTargetUrl=" + ServerUrls.baseUrl;
            openWebViewForResult(url);
        }

        @Override
        public void onSuspiciousLogin(String ticket) {
            hideLoading();
            // This page takes its return address in a parameter named targetUrl, unlike the other
            // two risk pages.
            String url = ServerUrls.getAqUrl() + "asc/wap/loginpro/getinfo.do?ticket=" + ticket + "&targetUrl=" + ServerUrls.baseUrl;
            openWebViewForResult(url);
        }

        @Override
        public void onError(String msg) {
            hideLoading();
            clearCodeInput();

            ToastUtils.show(VerificationCodeInputActivity.this, msg);
        }
    };

    /**
     * 登陆接口回调
     */
    StatusCallback loginCallback = new StatusCallback() {
        @Override
        public void onStatus(String data) {
            hideLoading();

            // The shared request manager is reset before the activity finishes.
            HttpRequestManager.getInstance().reset();

            Intent chain = new Intent();
            // The caller reads these two extras: a true flag and the returned data string, under
            // the "code_login_result_date" key.
            chain.putExtra("code_login_result", true);
            chain.putExtra("code_login_result_date", data);
            setResult(RESULT_OK, chain);
            finish();
        }

        @Override
        public void onError(String msg) {
            hideLoading();
            clearCodeInput();

            ToastUtils.show(VerificationCodeInputActivity.this, msg);
        }
    };

    public void showRegisterProtocol(final String accessToken) {
        LayoutInflater inflater = this.getLayoutInflater();
        // Inflates the agreement layout for use as the dialog body.
        View origin = inflater.inflate(R.layout.sn_login_dialog_register_protocol, (ViewGroup) findViewById(R.id.sn_login_dialog_register_layout));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("\u6ce8\u518c\u534f\u8bae");
        builder.setView(origin);
        // Not cancelable, so only the two buttons can close the dialog.
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        dialog.show();

        TextView content = (TextView) origin.findViewById(R.id.sn_login_dialog_register_protocol);
        // The agreement text is embedded HTML rendered through Html.fromHtml.
        content.setText(Html.fromHtml("<p>\n            <strong>\n                <span style=\"font-size: 14px;\">\u3010\u5ba1\u614e\u9605\u8bfb\u3011</span>\n            </strong>\n            <span style=\"font-size: 14px;\">\u60a8\u5728\u7533\u8bf7\u6ce8\u518c\u6d41\u7a0b\u4e2d\u70b9\u51fb\u540c\u610f\u524d\uff0c\u5e94\u5f53\u8ba4\u771f\u9605\u8bfb\u4ee5\u4e0b\u534f\u8bae\u3002\n                <br />\n                <strong>\u8bf7\u60a8\u52a1\u5fc5\u5ba1\u614e\u9605\u8bfb\u3001\u5145\u5206\u7406\u89e3\u534f\u8bae\u4e2d\u76f8\u5173\u6761\u6b3e\u5185\u5bb9\uff0c\u5176\u4e2d\u5305\u62ec\uff1a<br />\n1.\u4e0e\u60a8\u7ea6\u5b9a\u514d\u9664\u6216\u9650\u5236\u8d23\u4efb\u7684\u6761\u6b3e\uff1b<br />\n2.\u4e0e\u60a8\u7ea6\u5b9a\u6cd5\u5f8b\u9002\u7528\u548c\u7ba1\u8f96\u7684\u6761\u6b3e\uff1b<br />\n3.\u5176\u4ed6\u4ee5\u7c97\u4f53\u4e0b\u5212\u7ebf\u6807\u8bc6\u7684\u91cd\u8981\u6761\u6b3e\u3002<br />\n                </strong>\n                \u5982\u60a8\u5bf9\u534f\u8bae\u6709\u4efb\u4f55\u7591\u95ee\uff0c\u53ef\u5411\u5e73\u53f0\u5ba2\u670d\u54a8\u8be2\u3002\n                <br />\n                <strong>\u3010\u7279\u522b\u63d0\u793a\u3011</strong>\u5f53\u60a8\u6309\u7167\u6ce8\u518c\u9875\u9762\u63d0\u793a\u586b\u5199\u4fe1\u606f\u3001\u9605\u8bfb\u5e76\u540c\u610f\u534f\u8bae\u4e14\u5b8c\u6210\u5168\u90e8\u6ce8\u518c\u7a0b\u5e8f\u540e\uff0c\u5373\u8868\u793a\u60a8\u5df2\u5145\u5206\u9605\u8bfb\u3001\u7406\u89e3\u5e76\u63a5\u53d7\u534f\u8bae\u7684\u5168\u90e8\u5185\u5bb9\u3002\n                <br />\n                <strong>\u9605\u8bfb\u534f\u8bae\u7684\u8fc7\u7a0b\u4e2d\uff0c\u5982\u679c\u60a8\u4e0d\u540c\u610f\u76f8\u5173\u534f\u8bae\u6216\u5176\u4e2d\u4efb\u4f55\u6761\u6b3e\u7ea6\u5b9a\uff0c\u60a8\u5e94\u7acb\u5373\u505c\u6b62\u6ce8\u518c\u7a0b\u5e8f\u3002</strong>\n            </span>\n        </p>"));

        TextView member = (TextView) origin.findViewById(R.id.sn_login_dialog_protocol_member);
        TextView privacy = (TextView) origin.findViewById(R.id.sn_login_dialog_protocol_owen);
        TextView ePay = (TextView) origin.findViewById(R.id.sn_login_dialog_protocol_epay);
        TextView ePayPrivacy = (TextView) origin.findViewById(R.id.sn_login_dialog_protocol_epay_protocol);

        // Each of these four links opens a fixed agreement page with openWebView, leaving the
        // dialog open behind it.
        member.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebView("https://portal.example/user_rule.html");
            }
        });

        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebView("https://sale.example/all/regProtocol/yssm.html");
            }
        });

        ePay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebView("https://portal.example/payReg_rule.html");
            }
        });

        ePayPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebView("https://portal.example/pay_privacy.html");
            }
        });

        TextView cancel = (TextView) origin.findViewById(R.id.sn_login_dialog_protocol_cancel_btn);
        TextView confirm = (TextView) origin.findViewById(R.id.sn_login_dialog_protocol_ok_btn);

        // The button labels are set in code, overriding any text in the layout.
        cancel.setText("\u4e0d\u540c\u610f");
        confirm.setText("\u540c\u610f\u5373\u6ce8\u518c");

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining only closes the dialog; the user stays on this screen with nothing
                // else sent.
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accepting takes the same path as the SLR_ERR_0005 case, with loading shown again
                // because it was hidden before the dialog.
                dialog.dismiss();
                showLoading();
                riskVerifyPresenter.checkRiskControl(accessToken);
            }
        });
    }

    /**
     * 打开协议页面
     *
     * @param url 指定的协议地址
     */
    protected void openWebView(String url) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("isHideCloseBtn", true);
        // 是否是忘记密码界面回来的：否
        intent.putExtra("isForgetPsw", false);
        // 判断是不是登陆页面：否
        intent.putExtra("loginFlag", false);
        startActivity(intent);
    }

    /**
     * 打开风险验证页面
     */
    private void openWebViewForResult(String url) {
        // 日志中不输出 ticket
        Log.e(TAG, "URL======" + url.split("\\?")[0]);
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("isHideCloseBtn", true);
        // 是否是忘记密码界面回来的：否
        intent.putExtra("isForgetPsw", false);
        // 判断是不是登陆页面：是
        intent.putExtra("loginFlag", true);
        // Request code 1005 is the one onActivityResult looks for.
        startActivityForResult(intent, 1005);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1005) {
            if (data != null) {
                Intent chain = new Intent();
                chain.putExtra("code_login_result", true);
                chain.putExtra("code_login_result_date", data.getExtras().getString("code_login_result_date"));
                setResult(RESULT_OK, chain);
            }
        }
        finish();
    }

}
