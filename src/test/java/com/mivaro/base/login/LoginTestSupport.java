package com.mivaro.base.login;

import android.app.Activity;

import com.mivaro.base.login.ui.activity.LoginByAccountPasswordActivity;

import standin.device.Device;

/** Steps the login tests share. */
final class LoginTestSupport {

    private LoginTestSupport() {
    }

    /** Lets time pass until an activity of the class is on top; returns it, or null. */
    static <T extends Activity> T waitForTop(Device device, Class<T> type, long ms) {
        for (long done = 0; done <= ms; done += 100) {
            if (type.isInstance(device.top())) {
                return type.cast(device.top());
            }
            device.waitFor(100);
        }
        return null;
    }

    /**
     * Logs in on the password screen as a user does: account, password (leaving the account
     * field runs the device check and the captcha question), then the login button.
     */
    static Activity passwordLogin(Device device, String account, String password) {
        Activity login = device.launch("LoginByAccountPasswordActivity");
        device.type("sn_login_account_et", account);
        device.type("sn_login_password_et", password);
        device.waitFor(1000);
        device.tap("sn_login_login_tv");
        device.waitFor(1500);
        return login instanceof LoginByAccountPasswordActivity ? login : null;
    }
}
