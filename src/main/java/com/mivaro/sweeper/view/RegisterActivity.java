/*
 * Runs a registration screen with two forms, phone and email, that the user switches with tabs.
 * Each form has an account field, a code field, a password and a confirmation. Text watchers
 * enable the get-code and register buttons only when the inputs allow it. onViewClicked validates
 * input and calls AccountPresenter, which reports back through the RegisterView methods.
 * handleMessage runs a 60-second lockout on each get-code button with self-rescheduling messages
 * 100 and 101. stopWifiScan must run after the views exist, because it styles the tabs, masks the
 * passwords and attaches the watchers.
 */
package com.mivaro.sweeper.view;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.mivaro.sweeper.R;
import com.mivaro.sweeper.presenter.AccountPresenter;
import com.mivaro.sweeper.util.InputValidator;
import com.mivaro.sweeper.util.NetworkUtils;
import com.mivaro.sweeper.util.StatusBarTint;
import com.mivaro.sweeper.util.TextViewUtils;
import com.mivaro.sweeper.view.base.BaseActivity;
import com.mivaro.sweeper.view.base.contract.RegisterView;

@SuppressWarnings("deprecation")
public class RegisterActivity extends BaseActivity<RegisterView, AccountPresenter> implements RegisterView {


    EditText mEditPhoneRegisterTelNumber;
    EditText mEditPhoneSmscode;
    Button mBtnPhoneGetsmscode;
    RelativeLayout mRelPhoneSmscode;
    EditText mEditPhoneInputPassword;
    ImageView mIvPhoneFirstPasswordVisable;
    RelativeLayout linPhoneFirstPw;
    EditText mEditPhoneConfirmPassword;
    ImageView mIvPhoneSecondPasswordVisable;
    RelativeLayout linPhoneSecondPw;
    Button mBtnPhoneRegisterComplete;
    LinearLayout mLinPhoneRegistreArea;
    EditText mEditRegisterEmailNumber;
    EditText mEditEmailSmscode;
    Button mBtnEmailGetsmscode;
    RelativeLayout mRelEmailSmscode;
    EditText mEditEmailInputPassword;
    ImageView mIvEmailFirstPasswordVisable;
    RelativeLayout linEmailFirstPw;
    EditText mEditEmailConfirmPassword;
    ImageView mIvEmailSecondPasswordVisable;
    RelativeLayout mLinEmailSecondPw;
    Button mBtnEmailRegisterComplete;
    LinearLayout mLinEmailRegister;
    TextView mPhoneRegister;
    TextView mEmailRegister;
    TextView titleBarBack;
    LinearLayout relChangeUserType;

    /**
     * Each flag records whether one password field currently shows plain text. They start false to
     * match the masking set in stopWifiScan, and a tap on the matching eye icon flips the flag.
     */
    private boolean phonePasswordVisible = false;
    private boolean phoneConfirmVisible = false;

    private boolean emailPasswordVisible = false;
    private boolean emailConfirmVisible = false;

    /**
     * stopWifiScan loads these, and switchRegisterType uses them. Switching tabs before that setup
     * would draw null underlines and icons.
     */
    private Drawable greenUnderline;
    private Drawable greyUnderline;
    private Drawable phoneIcon;
    private Drawable emailIcon;

    // 1 = phone registration, 2 = email registration
    private int registerType = 1;

    /**
     * Trimmed copies of the phone and email text, refreshed by the account field watchers and read
     * by the get-code taps. They start empty, so a get-code tap before any typing validates an
     * empty string.
     */
    private String phoneNumber = "";
    private String emailAddress = "";

    /**
     * Seconds left before the matching get-code button may be used again. A value of 0 or less
     * means no countdown is running, and the button-state methods check that before enabling the
     * button.
     */
    private int phoneCountdown;
    private int emailCountdown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setBackgroundColor(resources.getColor(R.color.main_activity_bg));
        StatusBarTint
                .fromActivity(this)
                .setStatusBarColor2(resources.getColor(R.color.base_color))
                .apply();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_register;
    }

    @Override
    protected void startWifiScan() {

    }

    @Override
    protected void stopWifiScan() {
        // The drawables are fetched before switchRegisterType so the first tab styling has
        // underlines to draw. registerType is still 1 at this point, so the phone tab starts
        // selected.
        setTitle(resources.getString(R.string.register));

        greenUnderline = resources.getDrawable(R.drawable.text_bottom_line_green);
        greyUnderline = resources.getDrawable(R.drawable.text_bottom_line_grey);

        phoneIcon = resources.getDrawable(R.mipmap.ic_edit_register_phone_number_left);
        emailIcon = resources.getDrawable(R.mipmap.ic_edit_register_email_left);

        switchRegisterType(registerType);

        // All four password fields start masked, matching the false visibility flags, so the first
        // tap on each eye icon reveals its text.
        mEditPhoneInputPassword.setTypeface(Typeface.DEFAULT);
        mEditPhoneInputPassword.setTransformationMethod(new PasswordTransformationMethod());
        mEditPhoneConfirmPassword.setTypeface(Typeface.DEFAULT);
        mEditPhoneConfirmPassword.setTransformationMethod(new PasswordTransformationMethod());

        mEditEmailInputPassword.setTypeface(Typeface.DEFAULT);
        mEditEmailInputPassword.setTransformationMethod(new PasswordTransformationMethod());
        mEditEmailConfirmPassword.setTypeface(Typeface.DEFAULT);
        mEditEmailConfirmPassword.setTransformationMethod(new PasswordTransformationMethod());

        // The watchers are attached last, so the setup above does not trigger button updates.
        addPhoneTextWatchers();
        addEmailTextWatchers();
    }

    public void fetchDeviceList() {

    }

    @Override
    public void createPresenter() {
        // onViewClicked calls presenter on get-code and register taps, so it must be created
        // before the first tap.
        presenter = new AccountPresenter(this);
    }

    private String getPhoneNumber() {
        // getTrimmedText strips the surrounding spaces, so a field of only spaces counts as empty
        // in the checks below.
        return TextViewUtils.getTrimmedText(mEditPhoneRegisterTelNumber);
    }

    private String getEmailAddress() {
        return TextViewUtils.getTrimmedText(mEditRegisterEmailNumber);
    }

    @Override
    public void clearInput() {

    }

    @Override
    public void setPhoneActionEnabled(boolean enabled) {
        mBtnPhoneRegisterComplete.setEnabled(enabled);
    }

    @Override
    public void setEmailActionEnabled(boolean enabled) {
        mBtnEmailRegisterComplete.setEnabled(enabled);
    }

    @Override
    public void showInputError(String message) {
        showToast(message);
    }

    @Override
    public void showFieldError(String message) {
        showToast(message);
    }

    // Sent reset codes and password changes are not on this screen.
    @Override
    public void onEmailCodeSent() {
    }

    @Override
    public void resetSendCodeButton() {
        // Message 102 makes handleMessage drop the pending email tick (101), zero emailCountdown
        // and re-enable the email get-code button with its default text. The phone countdown keeps
        // running.
        sendMessage(102, null);
    }

    @Override
    public void onPasswordModified() {
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.title_bar_iv_back:
                this.stopDeviceScan();
                break;
            case R.id.btn_phone_getsmscode:
                // Validates the stored phoneNumber copy. Only when it passes does this start the
                // countdown at 60 with the first tick one second later, disable the button and ask
                // the presenter to check the number. A failed validation returns with nothing
                // started.
                InputValidator.ValidationResult result = new InputValidator.ValidationResult(1, phoneNumber);
                if (!InputValidator.validate(this, result)) {
                    return;
                }

                phoneCountdown = 60;
                sendMessageDelayed(100, null, 1000L);

                mBtnPhoneGetsmscode.setEnabled(false);

                presenter.checkPhoneRegistered(phoneNumber);

                break;
            case R.id.btn_phone_register_complete:
                // Validates the code, the password and the confirmation in that order, and the
                // first failure returns. The number sent is the phoneNumber copy kept by the
                // watcher.
                String smscode = TextViewUtils.getTrimmedText(mEditPhoneSmscode);
                InputValidator.ValidationResult inputSmscodeResult = new InputValidator.ValidationResult(3, smscode);
                if (!InputValidator.validate(this, inputSmscodeResult)) {
                    return;
                }
                String password = TextViewUtils.getTrimmedText(mEditPhoneInputPassword);
                InputValidator.ValidationResult passwordResult = new InputValidator.ValidationResult(5, password);
                if (!InputValidator.validate(this, passwordResult)) {
                    return;
                }

                String confirmPassword = TextViewUtils.getTrimmedText(mEditPhoneConfirmPassword);
                InputValidator.ValidationResult confirmPasswordResult = new InputValidator.ValidationResult(5, confirmPassword);
                if (!InputValidator.validate(this, confirmPasswordResult)) {
                    return;
                }
                // A length rule on top of InputValidator: both trimmed passwords need at least six
                // characters. For example, "abc12" has 5 characters and shows the short-password
                // toast even when it matches its confirmation.
                if (password.length() < 6 || confirmPassword.length() < 6) {
                    showToast(resources.getString(R.string.password_error_less_six));
                    return;
                }

                // The button is disabled before the request so the same registration cannot be
                // sent twice while it is in flight. setPhoneActionEnabled is the hook that turns
                // it back on.
                if (password.equals(confirmPassword)) {
                    // The network check comes before the button is disabled. With no connection
                    // the button stays enabled and the user can retry after the net_error message.
                    if (NetworkUtils.isNetworkAvailable(activity)) {
                        mBtnPhoneRegisterComplete.setEnabled(false);
                        presenter.registerPhone(phoneNumber, smscode, password);
                    } else {
                        showMessage(resources.getString(R.string.net_error));
                        return;
                    }
                } else {
                    showToast(resources.getString(R.string.password_is_not_same));
                    return;
                }
                break;
            case R.id.iv_phone_first_password_visable:
                // HideReturnsTransformationMethod shows the text as typed and
                // PasswordTransformationMethod masks it. The eye icon is swapped to match the new
                // state.
                phonePasswordVisible = !phonePasswordVisible;
                if (phonePasswordVisible) {
                    mIvPhoneFirstPasswordVisable.setImageResource(R.mipmap.ic_password_visable);
                    mEditPhoneInputPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mIvPhoneFirstPasswordVisable.setImageResource(R.mipmap.ic_password_invisable);
                    mEditPhoneInputPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }


                break;
            case R.id.iv_phone_second_password_visable:
                phoneConfirmVisible = !phoneConfirmVisible;
                Logger.d("mIsSecondPhonePasswordVisable = " + phoneConfirmVisible);
                if (phoneConfirmVisible) {
                    mIvPhoneSecondPasswordVisable.setImageResource(R.mipmap.ic_password_visable);
                    mEditPhoneConfirmPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mIvPhoneSecondPasswordVisable.setImageResource(R.mipmap.ic_password_invisable);
                    mEditPhoneConfirmPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }


                break;
            case R.id.phone_register:
                // switchRegisterType restyles the tabs, and the two visibility calls show the
                // phone form and hide the email form. The text typed into either form is kept.
                registerType = 1;
                switchRegisterType(registerType);
                mLinPhoneRegistreArea.setVisibility(View.VISIBLE);
                mLinEmailRegister.setVisibility(View.GONE);
                break;
            case R.id.btn_email_getsmscode:
                // Mirrors the phone get-code flow, using the emailAddress copy, emailCountdown and
                // tick message 101.
                InputValidator.ValidationResult emailResult = new InputValidator.ValidationResult(2, emailAddress);
                if (!InputValidator.validate(this, emailResult)) {
                    return;
                }

                emailCountdown = 60;
                sendMessageDelayed(101, null, 1000L);

                mBtnEmailGetsmscode.setEnabled(false);

                presenter.checkEmailRegistered(emailAddress);
                break;
            case R.id.btn_email_register_complete:
                // Email registration reads the address from its field instead of the emailAddress
                // copy. It validates the address, the password and the confirmation. The code is
                // passed on as trimmed text.
                String emailNumber = TextViewUtils.getTrimmedText(mEditRegisterEmailNumber);
                InputValidator.ValidationResult emailNumberResult = new InputValidator.ValidationResult(2, emailNumber);
                if (!InputValidator.validate(this, emailNumberResult)) {
                    return;
                }
                String emailSmscode = TextViewUtils.getTrimmedText(mEditEmailSmscode);


                String passwordE = TextViewUtils.getTrimmedText(mEditEmailInputPassword);
                InputValidator.ValidationResult passwordResultE = new InputValidator.ValidationResult(5, passwordE);
                if (!InputValidator.validate(this, passwordResultE)) {
                    return;
                }

                String confirmPasswordE = TextViewUtils.getTrimmedText(mEditEmailConfirmPassword);
                InputValidator.ValidationResult confirmPasswordResultE = new InputValidator.ValidationResult(5, confirmPasswordE);
                if (!InputValidator.validate(this, confirmPasswordResultE)) {
                    return;
                }

                // Uses the same six-character rule and the same mismatch check as the phone form.
                if (passwordE.length() < 6 || confirmPasswordE.length() < 6) {
                    showToast(resources.getString(R.string.password_error_less_six));
                    return;
                }
                if (passwordE.equals(confirmPasswordE)) {
                    if (NetworkUtils.isNetworkAvailable(activity)) {
                        // The button is disabled before the request so a second tap cannot resend
                        // it. setEmailActionEnabled turns it back on.
                        mBtnEmailRegisterComplete.setEnabled(false);
                        presenter.registerEmail(emailNumber, emailSmscode, passwordE);
                    } else {
                        showMessage(resources.getString(R.string.net_error));
                        return;
                    }
                } else {
                    showToast(resources.getString(R.string.password_is_not_same));
                    return;
                }
                break;
            case R.id.iv_email_first_password_visable:
                emailPasswordVisible = !emailPasswordVisible;
                if (emailPasswordVisible) {
                    mIvEmailFirstPasswordVisable.setImageResource(R.mipmap.ic_password_visable);
                    mEditEmailInputPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mIvEmailFirstPasswordVisable.setImageResource(R.mipmap.ic_password_invisable);
                    mEditEmailInputPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }

                break;
            case R.id.iv_email_second_password_visable:
                emailConfirmVisible = !emailConfirmVisible;
                if (emailConfirmVisible) {
                    mIvEmailSecondPasswordVisable.setImageResource(R.mipmap.ic_password_visable);
                    mEditEmailConfirmPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mIvEmailSecondPasswordVisable.setImageResource(R.mipmap.ic_password_invisable);
                    mEditEmailConfirmPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }


                break;
            case R.id.email_register:
                registerType = 2;
                switchRegisterType(registerType);
                mLinPhoneRegistreArea.setVisibility(View.GONE);
                mLinEmailRegister.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Type 1 gives the phone tab the green underline and black text, gives the email tab grey,
     * sets numeric input on the phone field and shows the phone code row. Type 2 does the reverse,
     * sets email input on the email field and hides the phone code row. Any other value changes
     * nothing. Callers set the visibility of the two form areas themselves.
     */
    private void switchRegisterType(int type) {
        if (type == 1) {
            mPhoneRegister.setCompoundDrawablesWithIntrinsicBounds(null, null, null, greenUnderline);
            mEmailRegister.setCompoundDrawablesWithIntrinsicBounds(null, null, null, greyUnderline);

            mPhoneRegister.setTextColor(resources.getColor(R.color.black));
            mEmailRegister.setTextColor(resources.getColor(R.color.edit_hint_color));

            mEditPhoneRegisterTelNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
            mEditPhoneRegisterTelNumber.setHint(resources.getString(R.string.input_tel_number));

            mRelPhoneSmscode.setVisibility(View.VISIBLE);

            mBtnPhoneGetsmscode.setVisibility(View.VISIBLE);
            mEditPhoneSmscode.setVisibility(View.VISIBLE);
            mEditPhoneSmscode.setHint(resources.getString(R.string.hint_input_smscode));
            mBtnPhoneRegisterComplete.setText(resources.getString(R.string.register));
        } else if (type == 2) {
            mPhoneRegister.setCompoundDrawablesWithIntrinsicBounds(null, null, null, greyUnderline);
            mEmailRegister.setCompoundDrawablesWithIntrinsicBounds(null, null, null, greenUnderline);

            mEditRegisterEmailNumber.setHint(resources.getString(R.string.input_email));
            mEditRegisterEmailNumber.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            mPhoneRegister.setTextColor(resources.getColor(R.color.edit_hint_color));
            mEmailRegister.setTextColor(resources.getColor(R.color.black));

            mRelPhoneSmscode.setVisibility(View.GONE);

            mBtnEmailRegisterComplete.setText(resources.getString(R.string.register));
        }
    }

    @Override
    public void onAccountActionSuccess() {
        // CLEAR_TASK with NEW_TASK clears every activity in the current task, including this one.
        // LoginActivity becomes the only screen, and back does not return to registration. If that
        // start throws, the catch retries with NEW_TASK alone.
        try {
            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            startActivity(intent);
        } catch (Exception e) {
            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            startActivity(intent);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Message codes: 100 and 101 are the phone and email ticks, 2 and 102 reset those
        // countdowns, 3 shows a tip and 26210 shows a toast.
        super.handleMessage(msg);
        switch (msg.what) {
            // phone code countdown tick
            case 100:
                // Trace: the get-code tap sets 60, so the first tick makes 59 and shows the plural
                // text with "59". When the count reaches 1, the single-form text is used. The tick
                // that reaches 0 re-enables the button with its default text and posts no further
                // tick, so the button stays locked for about 60 seconds.
                --phoneCountdown;
                if (phoneCountdown <= 0) {
                    mBtnPhoneGetsmscode.setEnabled(true);
                    mBtnPhoneGetsmscode.setText(resources.getString(R.string.get_smscode));
                } else {
                    if (phoneCountdown > 1) {
                        String s1 = resources.getString(R.string.get_smscode_next);
                        mBtnPhoneGetsmscode.setText(String.format(s1, "" + phoneCountdown));
                    } else {
                        String s2 = resources.getString(R.string.get_smscode_next_single);
                        mBtnPhoneGetsmscode.setText(String.format(s2, "" + phoneCountdown));
                    }
                    sendMessageDelayed(100, null, 1000L);
                }
                break;
            // reset phone code countdown
            case 2:
                // Removing the queued tick ends the chain at once. A new countdown started by the
                // next tap then runs as a single chain and does not overlap the old one.
                handler.removeMessages(100);
                phoneCountdown = 0;
                mBtnPhoneGetsmscode.setEnabled(true);
                mBtnPhoneGetsmscode.setText(resources.getString(R.string.get_smscode));
                break;
            // email code countdown tick
            case 101:
                --emailCountdown;
                if (emailCountdown <= 0) {
                    mBtnEmailGetsmscode.setEnabled(true);
                    mBtnEmailGetsmscode.setText(resources.getString(R.string.get_smscode));
                } else {
                    if (emailCountdown > 1) {
                        String s1 = resources.getString(R.string.get_smscode_next);
                        mBtnEmailGetsmscode.setText(String.format(s1, "" + emailCountdown));
                    } else {
                        String s2 = resources.getString(R.string.get_smscode_next_single);
                        mBtnEmailGetsmscode.setText(String.format(s2, "" + emailCountdown));
                    }
                    sendMessageDelayed(101, null, 1000L);
                }
                break;
            // reset email code countdown
            case 102:
                handler.removeMessages(101);
                emailCountdown = 0;
                mBtnEmailGetsmscode.setEnabled(true);
                mBtnEmailGetsmscode.setText(resources.getString(R.string.get_smscode));
                break;
            case 3:
                // Messages 3 and 26210 need a non-null obj, since toString is called on it.
                showTip(msg.obj.toString());
                break;
            case 26210:
                showToast(msg.obj.toString());
                break;
        }
    }

    private void addPhoneTextWatchers() {
        mEditPhoneRegisterTelNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // onPhoneInputChanged reads the field itself, so it does not depend on
                // phoneNumber; the copy is refreshed afterwards for the get-code tap.
                onPhoneInputChanged();
                phoneNumber = getPhoneNumber();
            }
        });

        mEditPhoneSmscode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Passing true leaves the get-code button alone, because only the phone field
                // decides whether a code can be requested.
                updatePhoneButtons(true);
            }
        });

        mEditPhoneInputPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updatePhoneButtons(true);
            }
        });

        mEditPhoneConfirmPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updatePhoneButtons(true);
            }
        });

    }

    private void addEmailTextWatchers() {
        mEditRegisterEmailNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every email-form watcher calls onEmailInputChanged, which recomputes both email
                // buttons on each edit.
                onEmailInputChanged();
                emailAddress = getEmailAddress();
            }
        });

        mEditEmailSmscode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                onEmailInputChanged();
            }
        });

        mEditEmailInputPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                onEmailInputChanged();
            }
        });

        mEditEmailConfirmPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                onEmailInputChanged();
            }
        });

    }

    private void onPhoneInputChanged() {
        // Passing false makes updatePhoneButtons recompute the get-code button as well, because
        // this runs only when the phone number changes.
        updatePhoneButtons(false);
    }

    // when smsEnabled is true, the get-code button state is left untouched
    private void updatePhoneButtons(boolean smsEnabled) {
        String phone = TextViewUtils.getTrimmedText(mEditPhoneRegisterTelNumber);
        String smscode = TextViewUtils.getTrimmedText(mEditPhoneSmscode);
        String password = TextViewUtils.getTrimmedText(mEditPhoneInputPassword);
        String confirmPassword = TextViewUtils.getTrimmedText(mEditPhoneConfirmPassword);

        if (!smsEnabled) {
            // While phoneCountdown is above 0 the get-code button stays disabled whatever is
            // typed, so editing the number cannot cut the lockout short.
            if (phoneCountdown <= 0) {
                if (InputValidator.isPhoneNumber(phone)) {
                    this.mBtnPhoneGetsmscode.setEnabled(true);
                } else {
                    this.mBtnPhoneGetsmscode.setEnabled(false);
                }
            } else {
                this.mBtnPhoneGetsmscode.setEnabled(false);
            }
        }

        // The register button needs all four trimmed fields non-empty. Content and length checks
        // wait for the tap, so "abc" in both password fields still enables the button and is
        // rejected later in onViewClicked.
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(password) && !TextUtils.isEmpty(confirmPassword) && !TextUtils.isEmpty(smscode)) {
            this.mBtnPhoneRegisterComplete.setEnabled(true);
        } else {
            this.mBtnPhoneRegisterComplete.setEnabled(false);
        }
    }

    private void onEmailInputChanged() {
        String phone = TextViewUtils.getTrimmedText(mEditRegisterEmailNumber);
        String smscode = TextViewUtils.getTrimmedText(mEditEmailSmscode);
        String password = TextViewUtils.getTrimmedText(mEditEmailInputPassword);
        String confirmPassword = TextViewUtils.getTrimmedText(mEditEmailConfirmPassword);

        // The email get-code button is enabled only with no countdown running and a non-empty
        // address that passes InputValidator.isEmail.
        if (emailCountdown <= 0) {
            if (!TextUtils.isEmpty(phone) && InputValidator.isEmail(phone)) {
                this.mBtnEmailGetsmscode.setEnabled(true);
            } else {
                this.mBtnEmailGetsmscode.setEnabled(false);
            }
        } else {
            this.mBtnEmailGetsmscode.setEnabled(false);
        }

        // Uses the same all-fields-non-empty rule as the phone form, here including the email code
        // field.
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(password) && !TextUtils.isEmpty(confirmPassword) && !TextUtils.isEmpty(smscode)) {
            this.mBtnEmailRegisterComplete.setEnabled(true);
        } else {
            this.mBtnEmailRegisterComplete.setEnabled(false);
        }
    }

    @Override
    public void hideLoading() {
        dismissLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tick messages reschedule themselves and update the buttons, so removing every pending
        // message stops them from running after the activity is destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
