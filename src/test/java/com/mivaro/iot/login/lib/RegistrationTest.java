/*
 * Walks the library's two-step registration. The first screen takes a phone number and a picture
 * code, and the second takes the SMS code and the password twice. Both codes are read back from
 * SignIn. A registered number and a wrong SMS code are refused. Success returns to the login
 * screen with the number filled in and the password stored by the service, and a login from there
 * finishes with RESULT_LOGIN_OK.
 */
package com.mivaro.iot.login.lib;

import android.app.Activity;
import android.widget.EditText;

import com.mivaro.iot.login.lib.helper.SuningIOTLoginFacade;
import com.mivaro.iot.login.lib.ui.LoginActivity;
import com.mivaro.iot.login.lib.ui.RegisterFirstActivity;
import com.mivaro.iot.login.lib.ui.RegisterSecondActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import standin.device.Device;
import standin.device.HostRunner;
import standin.host.Hosts;
import standin.host.signin.SignIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The two-step registration with picture code and SMS code, then the login it leads to. */
@RunWith(HostRunner.class)
public class RegistrationTest {

    /**
     * Must not be registered after the reset, unlike IotLoginSupport.PHONE.
     */
    private static final String NEW_PHONE = "13900000009";

    @BeforeClass
    public static void hosts() throws Exception {
        Hosts.start();
    }

    @Test
    public void aNewNumberRegistersWithTheSmsCodeAndLogsInWithTheNewPassword() throws Exception {
        Device device = IotLoginSupport.hostApp();
        device.tap("Log in");
        device.tap("login_firstpage_register");
        device.waitFor(1500);
        assertTrue(device.top() instanceof RegisterFirstActivity);
        // The agreement is accepted before the form can be used.
        device.tap("btn_agree");

        // A registered number is refused at the first step; the picture stays valid for the next.
        device.type("phone", IotLoginSupport.PHONE);
        // The code is read after the first screen has drawn its picture.
        device.type("code", SignIn.lastPictureCode());
        device.tap("btn_ok");
        device.waitFor(1000);
        assertEquals("该手机号已注册，请直接登录", ShadowToast.getTextOfLatestToast());

        device.type("phone", NEW_PHONE);
        device.type("code", SignIn.lastPictureCode());
        device.tap("btn_ok");
        device.waitFor(1000);
        assertTrue(device.top() instanceof RegisterSecondActivity);
        String sms = SignIn.lastSms(NEW_PHONE);
        assertNotNull(sms);

        // The wrong code swaps only the first digit: 9 becomes 0 and any other digit becomes 9, so
        // 123456 becomes 923456.
        device.type("code", (sms.charAt(0) == '9' ? "0" : "9") + sms.substring(1));
        device.type("password", "newpass99");
        device.type("password_again", "newpass99");
        device.tap("btn_ok");
        device.waitFor(1000);
        assertEquals("短信验证码错误，请重新输入", ShadowToast.getTextOfLatestToast());

        device.type("code", sms);
        device.tap("btn_ok");
        device.waitFor(1000);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        Activity login = device.top();
        assertTrue(login instanceof LoginActivity);
        assertEquals(NEW_PHONE, ((EditText) login.findViewById(R.id.user_name_edt)).getText().toString());
        // The service's account listing shows the new number with the password chosen above.
        assertTrue(Hosts.run("signin accounts").contains(NEW_PHONE + " password=newpass99"));

        // Nothing is typed: the screen as registration left it is enough to log in.
        device.tap("usr_login_btn");
        device.waitFor(1500);
        assertTrue(login.isFinishing());
        assertEquals((int) SuningIOTLoginFacade.RESULT_LOGIN_OK, Shadows.shadowOf(login).getResultCode());
        assertEquals(NEW_PHONE, SuningIOTLoginFacade.getUserBean().getAccountName());
    }
}
