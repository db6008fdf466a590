package com.mivaro.base.login;

import android.app.Activity;
import android.content.Intent;

import com.mivaro.base.login.ui.activity.LoginByVerificationCodeActivity;
import com.mivaro.base.login.ui.activity.VerificationCodeInputActivity;

import org.junit.Before;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** SMS-code login, a wrong code refused, the phone number checked before anything is sent. */
@RunWith(HostRunner.class)
public class SmsLoginTest {

    @BeforeClass
    public static void hosts() throws Exception {
        Hosts.start();
    }

    @Before
    public void reset() throws Exception {
        Hosts.run("signin reset");
    }

    /**
     * Gets a code for the account, fails once with a code that cannot match, then succeeds with
     * the real one.
     */
    @Test
    public void wrongCodeIsRefusedAndTheRightOneLogsIn() {
        Device device = new Device();
        // Drives SMS-code login: a phone number is typed, the get-code tap opens the code input
        // screen, and the code the service sent is read back through SignIn.lastSms. The first
        // test shows a wrong code keeping the input screen on top and the right one finishing the
        // login screen with a result. The second test feeds malformed numbers and checks that each
        // is refused with the same toast and no SMS is recorded.
        Activity login = device.launch("LoginByVerificationCodeActivity");
        device.type("sn_login_phone_number_et", "13800000001");
        device.tap("sn_login_get_verification_tv");
        VerificationCodeInputActivity input = LoginTestSupport.waitForTop(device, VerificationCodeInputActivity.class, 5000);
        assertNotNull(input);
        String code = SignIn.lastSms("13800000001");
        // The wrong code always differs from the real one: if the real code is 000000 it uses
        // 111111, otherwise 000000.
        String wrong = code.equals("000000") ? "111111" : "000000";

        // No button is tapped: filling the code field is what submits it here.
        device.type("sn_login_input_code_et", wrong);
        device.waitFor(1000);
        assertEquals("短信验证码错误", ShadowToast.getTextOfLatestToast());
        // assertSame demands the very same input screen instance, not a new one.
        assertSame(input, device.top());

        device.type("sn_login_input_code_et", code);
        device.waitFor(2000);
        assertTrue(login.isFinishing());
        Intent result = Shadows.shadowOf(login).getResultIntent();
        // This screen's result keys differ from the password screen's: "result" and "resultDate".
        assertTrue(result.getBooleanExtra("result", false));
        assertTrue(result.getStringExtra("resultDate").contains("\"custNum\":\"7000000001\""));
    }

    @Test
    public void emptyOrMalformedPhoneNumbersAreRefused() {
        Device device = new Device();
        device.launch("LoginByVerificationCodeActivity");
        // The cases are empty, ten digits, eleven digits starting with 2, and twelve digits; each
        // must get the same toast.
        for (String phone : new String[]{"", "1380000000", "23800000001", "138000000012"}) {
            // Clearing the toasts makes each check see only the toast raised by its own case.
            ShadowToast.reset();
            device.type("sn_login_phone_number_et", phone);
            device.tap("sn_login_get_verification_tv");
            device.waitFor(300);
            // The phone string is the assertion message, so a failure names its case.
            assertEquals(phone, "Please enter a valid 11-digit phone number", ShadowToast.getTextOfLatestToast());
        }
        assertTrue(device.top() instanceof LoginByVerificationCodeActivity);
        // Null shows the service recorded no SMS for the account's number since the reset.
        assertNull(SignIn.lastSms("13800000001"));
        assertFalse(device.top().isFinishing());
    }
}
