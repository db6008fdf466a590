/*
 * Drives the phone and email account screens: each public method validates input where it does so,
 * checks connectivity for phone registration and password change, calls AccountService with a
 * ResultCallback, and turns the callback into view updates. Results reach the view two ways:
 * direct RegisterView calls (loading indicator, field or input errors, button enabling, completion
 * hooks) and sendMessage with an integer code and optional text. Known service codes such as -200,
 * -201, -204, -210, -211 and -214 map to specific string resources. Other codes go to
 * ErrorMessages.getMessage, or to a fixed failure text, depending on the action. The Resources
 * captured in the constructor are shared by all callbacks.
 */
package com.mivaro.sweeper.presenter;

import android.content.res.Resources;

import com.orhanobut.logger.Logger;
import com.mivaro.sweeper.R;
import com.mivaro.sweeper.presenter.base.BasePresenter;
import com.mivaro.sweeper.qinglian.cloud.AccountService;
import com.mivaro.sweeper.qinglian.cloud.ResultCallback;
import com.mivaro.sweeper.util.ErrorMessages;
import com.mivaro.sweeper.util.InputValidator;
import com.mivaro.sweeper.util.NetworkUtils;
import com.mivaro.sweeper.util.ToastUtil;
import com.mivaro.sweeper.view.base.contract.RegisterView;

public class AccountPresenter extends BasePresenter<RegisterView> {

    private AccountService accountService;
    /**
     * Taken from the view's context at construction, so getContext2() must already return a usable
     * context when the presenter is created; every callback reads its strings from this object
     * after the request was started.
     */
    private Resources resources;

    public AccountPresenter(RegisterView view) {
        super(view);
        accountService = new AccountService();
        resources = view.getContext2().getResources();

    }

    /**
     * Queries the service about the phone number; success sends code 1 and any failure sends code
     * 2, with only error -201 also putting the 'phone registered' text on the field first.
     */
    public void checkPhoneRegistered(String phone) {
        accountService.checkPhoneRegistered(phone, new ResultCallback<String>() {
            @Override
            public void onSuccess(String s) {
                sendMessage(1, null);
            }

            @Override
            public void onFailure(int errorCode, String message) {
                if (errorCode == -201) {
                    view.showFieldError(resources.getString(R.string.phone_number_registered));
                }
                sendMessage(2, null);
            }
        });
    }

    /**
     * Same shape as checkPhoneRegistered with a different service query: only error -210 shows the
     * 'not registered' field text, and every failure still sends code 2 afterwards.
     */
    public void checkPhoneExisting(String phone) {
        accountService.checkPhoneExisting(phone, new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                sendMessage(1, null);
            }

            @Override
            public void onFailure(int errorCode, String message) {
                if (errorCode == -210) {
                    view.showFieldError(resources.getString(R.string.phone_number_not_registered));
                }
                sendMessage(2, null);
            }
        });
    }

    /**
     * 手机号码注册
     */
    public void registerPhone(String phone, String smsCode, String password) {
        // Order matters: format check, then connectivity, then the loading indicator, so no
        // spinner is shown for a request that is never sent. Every exit path, early returns
        // included, calls setPhoneActionEnabled(true).
        if (!validatePhone(phone, smsCode, password)) {
            view.setPhoneActionEnabled(true);
            return;
        }
        if(!NetworkUtils.isNetworkAvailable(view.getContext2())){
            view.setPhoneActionEnabled(true);
            sendMessage(26210, view.getContext2().getResources().getString(R.string.net_error));
            return;
        }
        view.showLoading();
        accountService.registerPhone(phone, smsCode, password, new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                view.hideLoading();
                view.setPhoneActionEnabled(true);
                // Success message 3 is sent before onAccountActionSuccess is called.
                sendMessage(3, resources.getString(R.string.user_regisiter_success));
                view.onAccountActionSuccess();
            }

            @Override
            public void onFailure(int errorCode, String message) {
                view.hideLoading();
                view.setPhoneActionEnabled(true);
                Logger.d("phoneRegister code=" + errorCode + " message= " + message);
                // -201 and -200 are shown as field errors next to the input; any other code goes
                // out as message 26210 with text from ErrorMessages, given the register-failure
                // text as its default.
                if (-201 == errorCode) { //already registered
                    view.showFieldError(resources.getString(R.string.phone_number_registered));
                } else if (-200 == errorCode) {
                    view.showFieldError(resources.getString(R.string.smscode_is_incorrect));
                } else {
                    sendMessage(26210, ErrorMessages.getMessage(errorCode, resources.getString(R.string.user_regisiter_failure)));
                }
            }
        });
    }

    /**
     * Unlike registerPhone no connectivity check runs here; failures of any code are reported
     * through ErrorMessages with the reset-failure default, and success shows a toast instead of
     * sending message 3.
     */
    public void resetPhonePassword(String phone, String smsCode, String password) {
        if (!validatePhone(phone, smsCode, password)) {
            view.setPhoneActionEnabled(true);
            return;
        }

        view.showLoading();
        accountService.resetPhonePassword(phone, smsCode, password, new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                view.hideLoading();
                view.setPhoneActionEnabled(true);
                ToastUtil.showToast(resources.getString(R.string.reset_password_success));
                view.onAccountActionSuccess();
            }

            @Override
            public void onFailure(int errorCode, String message) {
                view.hideLoading();
                view.setPhoneActionEnabled(true);
                Logger.d("phoneRegister code=" + errorCode + " message= " + message);
                sendMessage(26210,
                        ErrorMessages.getMessage(errorCode, resources.getString(R.string.reset_password_failure)));

            }
        });
    }

    /**
     * Changes the password for the given phone without format validation. -211 is reported as the
     * password-error text and other codes through ErrorMessages with the modify-failure default;
     * on success onPasswordModified runs before the success text is shown through showFieldError.
     */
    public void modifyPassword(String phone, String password){
        if(!NetworkUtils.isNetworkAvailable(view.getContext2())){
            view.setPhoneActionEnabled(true);
            sendMessage(26210, view.getContext2().getResources().getString(R.string.net_error));
            return;
        }
        view.showLoading();
        accountService.modifyPassword(phone, password, new ResultCallback<String>() {
            @Override
            public void onSuccess(String s) {
                view.hideLoading();
                view.setPhoneActionEnabled(true);
                view.onPasswordModified();
                view.showFieldError(resources.getString(R.string.modify_success));
            }

            @Override
            public void onFailure(int errorCode, String message) {
                view.hideLoading();
                view.setPhoneActionEnabled(true);
                if(errorCode == -211){
                    sendMessage(26210, resources.getString(R.string.password_error));
                }else
                sendMessage(26210, ErrorMessages.getMessage(errorCode, resources.getString(R.string.modify_failure)));
            }
        });
    }

    /**
     * Only the phone format is checked; smsCode and password reach the service as given. On
     * failure the format text goes to showInputError and the caller re-enables its button.
     */
    private boolean validatePhone(String phone, String smsCode, String password) {
        if (!InputValidator.isPhoneNumber(phone)) {
            view.showInputError(resources.getString(R.string.phone_number_format_error));
            return false;
        }
        return true;
    }

    /**
     * 邮箱注册
     */
    public void registerEmail(String email, String smsCode, String password) {
        // Email registration has no connectivity check and reports every failure as message 26210
        // rather than as a field error: -204 already registered, -200 wrong code, anything else
        // the fixed register-failure text without consulting ErrorMessages.
        if (!InputValidator.isEmail(email)) {
            view.setEmailActionEnabled(true);
            view.showInputError(resources.getString(R.string.email_is_incorrect));
            return;
        }

        view.showLoading();
        accountService.registerEmail(email, smsCode, password, new ResultCallback<String>() {

            @Override
            public void onSuccess(String result) {
                view.hideLoading();
                view.setEmailActionEnabled(true);
                sendMessage(3, resources.getString(R.string.user_regisiter_success));
                view.onAccountActionSuccess();
            }

            @Override
            public void onFailure(int errorCode, String message) {
                view.hideLoading();
                view.setEmailActionEnabled(true);
                Logger.d("registerEmail error code=" + errorCode + " message= " + message);
                if (-204 == errorCode) { //already registered
                    sendMessage(26210, resources.getString(R.string.email_registered));
                } else if (-200 == errorCode) {
                    sendMessage(26210, resources.getString(R.string.smscode_is_incorrect));
                } else {
                    sendMessage(26210, resources.getString(R.string.user_regisiter_failure));
                }
            }
        });
    }

    public void resetEmailPassword(String email, String smsCode, String password) {
        if (!InputValidator.isEmail(email)) {
            view.setEmailActionEnabled(true);
            view.showInputError(resources.getString(R.string.email_is_incorrect));
            return;
        }

        view.showLoading();
        accountService.resetEmailPassword(email, smsCode, password, new ResultCallback<String>() {

            @Override
            public void onSuccess(String result) {
                view.hideLoading();
                view.setEmailActionEnabled(true);
                ToastUtil.showToast(resources.getString(R.string.reset_password_success));
                view.onAccountActionSuccess();
            }

            @Override
            public void onFailure(int errorCode, String message) {
                view.hideLoading();
                view.setEmailActionEnabled(true);
                Logger.d("emailResetPassword error code=" + errorCode + " message= " + message);
                // Any failure code is passed to ErrorMessages with the network-failure text as the
                // default.
                sendMessage(26210,
                        ErrorMessages.getMessage(errorCode, resources.getString(R.string.net_connect_failure)));
            }
        });
    }

    /**
     * On failure resetSendCodeButton is called besides re-enabling the email action, and -214 is
     * reported as 'email not registered'; on success only onEmailCodeSent is called and no message
     * is sent.
     */
    public void sendEmailCode(final String email) {
        if (!InputValidator.isEmail(email)) {
            view.setEmailActionEnabled(true);
            view.showInputError(resources.getString(R.string.email_is_incorrect));
            return;
        }

        view.showLoading();
        accountService.sendEmailCode(email, new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                view.hideLoading();
                view.setEmailActionEnabled(true);
                view.onEmailCodeSent();
            }

            @Override
            public void onFailure(int errorCode, String message) {
                view.hideLoading();
                view.setEmailActionEnabled(true);
                view.resetSendCodeButton();
                if (-214 == errorCode) {
                    sendMessage(26210, resources.getString(R.string.email_not_registered));
                } else {
                    sendMessage(26210, resources.getString(R.string.smscode_sended_email_failure));
                }

            }
        });
    }

    /**
     * Same shape as checkPhoneRegistered, but the failure path sends code 102 instead of 2, and
     * only -204 sets the 'email registered' field text.
     */
    public void checkEmailRegistered(String email) {
        accountService.checkEmailRegistered(email, new ResultCallback<String>() {

            @Override
            public void onSuccess(String result) {
                sendMessage(1, null);
            }

            @Override
            public void onFailure(int errorCode, String message) {
                if (errorCode == -204) {
                    view.showFieldError(resources.getString(R.string.email_registered));
                }
                sendMessage(102, null);
            }
        });
    }
}
