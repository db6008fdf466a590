package com.mivaro.sweeper.view.base.contract;

import com.mivaro.sweeper.view.base.BaseView;

/**
 * A screen of AccountPresenter: registration or password reset, by phone or by e-mail.
 */
public interface RegisterView extends BaseView {
    void hideLoading();

    void clearInput();

    /** Turns the phone (or e-mail) action button back on after a request ended. */
    void setPhoneActionEnabled(boolean enabled);

    void setEmailActionEnabled(boolean enabled);

    /** The account's format is wrong. */
    void showInputError(String message);

    /** The cloud refused what the user entered (account registered or not, wrong code). */
    void showFieldError(String message);

    /** Registered or reset: the user goes on to log in. */
    void onAccountActionSuccess();

    void onEmailCodeSent();

    void resetSendCodeButton();

    void onPasswordModified();
}
