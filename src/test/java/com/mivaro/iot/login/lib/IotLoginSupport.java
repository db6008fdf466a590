package com.mivaro.iot.login.lib;

import com.mivaro.iot.login.lib.helper.LogoutHelper;

import standin.device.Device;
import standin.host.Hosts;

/** Steps the library's tests share. */
final class IotLoginSupport {

    static final String PHONE = "13800000001";
    static final String PASSWORD = "abc12345";

    private IotLoginSupport() {
    }

    /**
     * A fresh sign-in service and a device showing the stand-in host app, which has set the
     * service's password key and called the facade's init. Cookies left by an earlier test in
     * this JVM are dropped.
     */
    static Device hostApp() throws Exception {
        Hosts.run("signin reset");
        Device device = new Device();
        device.launch("IotLoginHost");
        LogoutHelper.logout(true);
        return device;
    }

    /**
     * From the landing screen: the login button (no shopping app is installed, so the password
     * screen opens), account, password (leaving the account field asks the risk question), then
     * the login button.
     */
    static void passwordLogin(Device device, String account, String password) {
        device.tap("login_firstpage_btn");
        device.type("user_name_edt", account);
        device.type("user_pass_edt", password);
        device.waitFor(1000);
        device.tap("usr_login_btn");
        device.waitFor(1000);
    }

    /** Logs in through the host's "Log in" button and waits for the host to print the result. */
    static boolean logIn(Device device) {
        device.tap("Log in");
        passwordLogin(device, PHONE, PASSWORD);
        return device.waitForText("Login result 200, user demo", 2000);
    }
}
