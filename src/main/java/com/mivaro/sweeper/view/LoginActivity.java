/*
 * Runs the account-and-password sign-in screen. Text watchers on both fields keep the login button
 * enabled only while each trimmed field has text. A login click disables the button, and
 * fetchDeviceList validates the input, shows loading and hands the account to the presenter's
 * phone or email login. Outcomes return as handler messages: 26210 re-enables the button and
 * toasts the message text, 4 schedules 1 after 500 ms, and 1 ends loading and runs onLoadComplete,
 * which records the logged-in flag and opens DeviceListAcitity. Other clicks open registration or
 * password reset, toggle password masking, or call stopDeviceScan.
 */
package com.mivaro.sweeper.view;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.sweeper.R;
import com.mivaro.sweeper.presenter.LoginPresenter;
import com.mivaro.sweeper.util.AppPrefs;
import com.mivaro.sweeper.util.InputValidator;
import com.mivaro.sweeper.util.NetworkUtils;
import com.mivaro.sweeper.util.TextViewUtils;
import com.mivaro.sweeper.view.base.BaseActivity;
import com.mivaro.sweeper.view.base.contract.LoginView;

public class LoginActivity extends BaseActivity<LoginView, LoginPresenter> implements LoginView {

    ImageView mIvPasswordVisable;
    EditText mEditLoginUserName;
    EditText mEditLoginUserPassword;
    LinearLayout mIvWeixinLogin;
    LinearLayout mIvQQLogin;
    LinearLayout mIvWeiboLogin;
    TextView mTitleBarBack;
    TextView mBtnForgetPassword;
    Button mBtnLogin;
    TextView mBtnRegister;

    /**
     * Starts false to match the masked field set up in stopWifiScan; each tap on the eye icon
     * flips it.
     */
    private boolean passwordVisible = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setBackgroundColor(resources.getColor(R.color.main_activity_bg));
    }

    @Override
    protected void startWifiScan() {
        // Fullscreen hides the status bar for this screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setTitleRes(R.string.login_title);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_login_trifo;
    }

    @Override
    protected void stopWifiScan() {
        mEditLoginUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLoginButton();
            }
        });

        mEditLoginUserPassword.setTypeface(Typeface.DEFAULT);
        mEditLoginUserPassword.setTransformationMethod(new PasswordTransformationMethod());
        mEditLoginUserPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLoginButton();
            }
        });
    }

    private void updateLoginButton() {
        String username = TextViewUtils.getTrimmedText(mEditLoginUserName);
        String password = TextViewUtils.getTrimmedText(mEditLoginUserPassword);
        // Both inputs are trimmed first, so a field holding only spaces counts as empty and keeps
        // the button disabled; setEnabled(true) runs only when the button is not already enabled.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            mBtnLogin.setEnabled(false);
        } else {
            if (!mBtnLogin.isEnabled()) {
                mBtnLogin.setEnabled(true);
            }
        }
    }


    @Override
    public void initPresenter() {
        presenter = new LoginPresenter(this);
    }

    @Override
    public void onLoadComplete() {
        // Success stores the flag in AppPrefs before starting DeviceListAcitity, then calls
        // stopDeviceScan on this screen.
        AppPrefs.setLoggedIn(true);
        startActivity(new Intent(activity, DeviceListAcitity.class));
        stopDeviceScan();
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.title_bar_iv_back: //返回
                stopDeviceScan();
                break;
            case R.id.btn_login: //登录
                // Disabled before validation to block repeat submissions; paths in fetchDeviceList
                // that return without message 26210 leave it disabled until the next edit runs
                // updateLoginButton.
                mBtnLogin.setEnabled(false);
                fetchDeviceList();
                break;
            case R.id.btn_register: //注册
                navigateToRegister();
                break;
            case R.id.btn_forget_password://忘记密码
                navigateToResetPassword();
                break;
            case R.id.iv_passwor_visable://照妖镜
                passwordVisible = !passwordVisible;
                if (passwordVisible) {
                    mIvPasswordVisable.setImageResource(R.mipmap.ic_password_visable);
                    mEditLoginUserPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mIvPasswordVisable.setImageResource(R.mipmap.ic_password_invisable);
                    mEditLoginUserPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                break;

        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // 26210 carries a message string in obj, sent by fetchDeviceList when the network is
            // unavailable; the button is re-enabled so the user can retry.
            case 26210:
                mBtnLogin.setEnabled(true);
                showToast(msg.obj.toString());
                break;
            case 1:
                dismissLoading();
                onLoadComplete();
                break;
            case 4:
                // Message 4 does not finish login itself; it posts message 1 after 500 ms, which
                // then dismisses loading and calls onLoadComplete.
                handler.sendEmptyMessageDelayed(1, 500);
                break;
        }
    }

    public void fetchDeviceList() {
        String account = TextViewUtils.getTrimmedText(mEditLoginUserName);
        String password = TextViewUtils.getTrimmedText(mEditLoginUserPassword);

        // The account is tried as a phone number first; isEmail runs only when that fails, so a
        // string accepted by both goes through login, not loginByEmail.
        boolean isAccountPhone = InputValidator.isPhoneNumber(account);
        boolean isAccountEmail = !isAccountPhone && InputValidator.isEmail(account);
        // Length is checked after trimming: " 12345 " has five characters and is rejected with a
        // toast, while " 123456 " passes.
        if (password.length() < 6) {
            showToast(resources.getString(R.string.password_error_less_six));
            return;
        }
        // With no network the error text goes through message 26210, so handleMessage shows it and
        // re-enables the login button.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            dismissLoading();
            sendMessage(26210, resources.getString(R.string.net_error));
            return;
        }
        showLoading();
        // The user name is saved before the presenter call, even if the account format is rejected
        // below.
        AppPrefs.setUserName(account);

        if (isAccountPhone) {
            presenter.login(account, password);
        } else if (isAccountEmail) {
            presenter.loginByEmail(account, password);
        } else {
            // If the account is neither phone nor email, loading is dismissed, the format error is
            // shown, and no request is sent.
            dismissLoading();
            showMessage(resources.getString(R.string.username_is_incorrect));
        }
    }

    public void navigateToRegister() {
        startActivity(new Intent(activity, RegisterActivity.class));
    }

    public void navigateToResetPassword() {
        startActivity(new Intent(activity, ResetPasswordActivity.class));
    }
}
