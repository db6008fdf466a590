/*
 * Classifies the typed account as phone number or e-mail on each click. It then drives two
 * buttons: get-code asks the presenter for a code and disables itself, and reset checks the code
 * and both passwords before the presenter call. Results come back through the RegisterView
 * callbacks and handleMessage. Once a code is sent, a 60-tick countdown starts on message 100,
 * which re-posts itself each second until resetSendCodeButton stops it and enables the button
 * again.
 */
package com.mivaro.sweeper.view;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.mivaro.sweeper.R;
import com.mivaro.sweeper.presenter.AccountPresenter;
import com.mivaro.sweeper.util.InputValidator;
import com.mivaro.sweeper.util.TextViewUtils;
import com.mivaro.sweeper.view.base.BaseActivity;
import com.mivaro.sweeper.view.base.contract.RegisterView;

/**
 * 重置密码: a phone number (or else an e-mail address) gets a code, then the code and a new
 * password reset the account's password; back to the login after that.
 */
public class ResetPasswordActivity extends BaseActivity<RegisterView, AccountPresenter> implements RegisterView {

    private EditText mEditAccount;
    private EditText mEditCode;
    private EditText mEditPassword;
    private EditText mEditConfirmPassword;
    private Button mBtnGetCode;
    private Button mBtnReset;

    /** Seconds left before another code may be asked for; 0 or less means none is running. */
    private int countdown;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_reset_password;
    }

    @Override
    public void createPresenter() {
        presenter = new AccountPresenter(this);
    }

    @Override
    protected void initView() {
        setTitle(resources.getString(R.string.reset_password));
        mEditAccount = (EditText) findViewById(R.id.edit_reset_account);
        mEditCode = (EditText) findViewById(R.id.edit_reset_code);
        mEditPassword = (EditText) findViewById(R.id.edit_reset_password);
        mEditConfirmPassword = (EditText) findViewById(R.id.edit_reset_confirm_password);
        mBtnGetCode = (Button) findViewById(R.id.btn_reset_getcode);
        mBtnReset = (Button) findViewById(R.id.btn_reset_complete);
        // All three listeners are the activity itself, so taps reach onClick; mIvBack is a
        // base-class view.
        mIvBack.setOnClickListener(this);
        mBtnGetCode.setOnClickListener(this);
        mBtnReset.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        String account = TextViewUtils.getTrimmedText(mEditAccount);
        // One classification serves both buttons: an account that passes isPhoneNumber takes the
        // phone path, anything else the e-mail path.
        boolean isPhone = InputValidator.isPhoneNumber(account);
        switch (view.getId()) {
            case R.id.title_bar_iv_back:
                stopDeviceScan();
                break;
            case R.id.btn_reset_getcode:
                // An empty or malformed account fails both checks, so only a toast shows and the
                // button stays enabled.
                if (!isPhone && !InputValidator.isEmail(account)) {
                    showToast(resources.getString(R.string.username_is_incorrect));
                    return;
                }
                // Disabled before the request so a second tap can't ask again; only
                // resetSendCodeButton enables it, called directly or when the countdown reaches
                // zero.
                mBtnGetCode.setEnabled(false);
                if (isPhone) {
                    // A phone number first goes through checkPhoneExisting; an e-mail address asks
                    // for the code at once.
                    presenter.checkPhoneExisting(account);
                } else {
                    presenter.sendEmailCode(account);
                }
                break;
            case R.id.btn_reset_complete:
                String code = TextViewUtils.getTrimmedText(mEditCode);
                String password = TextViewUtils.getTrimmedText(mEditPassword);
                String confirmPassword = TextViewUtils.getTrimmedText(mEditConfirmPassword);
                if (TextUtils.isEmpty(code)) {
                    showToast(resources.getString(R.string.hint_input_smscode));
                    return;
                }
                // Length is counted after trimming, so "12345 " counts five characters and is
                // rejected.
                if (password.length() < 6) {
                    showToast(resources.getString(R.string.password_error_less_six));
                    return;
                }
                // Both sides are trimmed, so a trailing space in only one field does not count as
                // a mismatch.
                if (!password.equals(confirmPassword)) {
                    showToast(resources.getString(R.string.password_is_not_same));
                    return;
                }
                // Stays disabled until setPhoneActionEnabled or setEmailActionEnabled turns it
                // back on.
                mBtnReset.setEnabled(false);
                if (isPhone) {
                    presenter.resetPhonePassword(account, code, password);
                } else {
                    presenter.resetEmailPassword(account, code, password);
                }
                break;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // the code is sent (phone)
            case 1:
                onEmailCodeSent();
                break;
            // no code sent (phone)
            case 2:
                resetSendCodeButton();
                break;
            // countdown tick
            case 100:
                // From 60, the first tick shows 59 and the last shown value is 1; the tick that
                // brings it to 0 resets the button, about 60 seconds after onEmailCodeSent.
                --countdown;
                if (countdown <= 0) {
                    resetSendCodeButton();
                } else {
                    // Singular text at exactly one second left, plural above that.
                    String text = resources.getString(countdown > 1 ? R.string.get_smscode_next : R.string.get_smscode_next_single);
                    mBtnGetCode.setText(String.format(text, "" + countdown));
                    sendMessageDelayed(100, null, 1000L);
                }
                break;
            case 26210:
                // msg.obj must not be null here; its text is shown as given.
                showToast(msg.obj.toString());
                break;
        }
    }

    @Override
    public void onEmailCodeSent() {
        // The button, already disabled in onClick, keeps its label until the first tick a second
        // later.
        countdown = 60;
        sendMessageDelayed(100, null, 1000L);
    }

    @Override
    public void resetSendCodeButton() {
        // Removing queued ticks stops a running countdown; without it a pending tick would still
        // run after the reset.
        handler.removeMessages(100);
        countdown = 0;
        mBtnGetCode.setEnabled(true);
        mBtnGetCode.setText(resources.getString(R.string.get_smscode));
    }

    @Override
    public void setPhoneActionEnabled(boolean enabled) {
        // Phone and e-mail resets share this button, so both setters act on it.
        mBtnReset.setEnabled(enabled);
    }

    @Override
    public void setEmailActionEnabled(boolean enabled) {
        mBtnReset.setEnabled(enabled);
    }

    @Override
    public void showInputError(String message) {
        showToast(message);
    }

    @Override
    public void showFieldError(String message) {
        showToast(message);
    }

    @Override
    public void onAccountActionSuccess() {
        stopDeviceScan();
    }

    @Override
    public void clearInput() {
        // The account field is kept; only the code and the two password fields are emptied.
        mEditCode.setText("");
        mEditPassword.setText("");
        mEditConfirmPassword.setText("");
    }

    // Changing the password of a signed-in account is not on this screen.
    @Override
    public void onPasswordModified() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending countdown ticks so none runs against the destroyed activity's views.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
