/*
 * Tests the checks the sign-in service can require before it sends an SMS code, a risk refusal at
 * the login step, and the customer-service call. Each test resets the sign-in host. smsScreen sets
 * the host's captcha kind, opens the SMS login screen with a fixed phone number, requests a code
 * and waits for the answer. The tests then use SignIn to read what the host recorded, such as the
 * SMS sent or the picture code. They assert on toasts, the screen on top, or printed output.
 */
package com.mivaro.base.login;

import android.Manifest;
import android.app.Activity;
import android.view.View;

import com.mivaro.base.login.permission.PermissionActivity;
import com.mivaro.base.login.ui.activity.VerificationCodeInputActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.device.Device;
import standin.device.HostRunner;
import standin.host.Hosts;
import standin.host.signin.SignIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The checks the sign-in service can ask for inside login, and the customer-service call. */
@RunWith(HostRunner.class)
public class CaptchaAndRiskTest {

    private static final String PHONE = "13800000002";

    @BeforeClass
    public static void hosts() throws Exception {
        Hosts.start();
    }

    @Before
    public void reset() throws Exception {
        Hosts.run("signin reset");
    }

    private Device smsScreen(String captcha) throws Exception {
        // The captcha kind is set on the host before the request, so the service answers the tap
        // with that check.
        Hosts.run("signin captcha " + captcha);
        Device device = new Device();
        device.launch("LoginByVerificationCodeActivity");
        device.type("sn_login_phone_number_et", PHONE);
        device.tap("sn_login_get_verification_tv");
        // Gives the host's answer 1.5 seconds to arrive before the test looks at the screen.
        device.waitFor(1500);
        return device;
    }

    @Test
    public void slideMustReachTheEnd() throws Exception {
        Device device = smsScreen("slide");
        assertEquals(View.VISIBLE, device.require("sn_login_slide_code_layout").getVisibility());
        // A tap before the slider is dragged is refused with a toast asking to drag it to the far
        // right.
        device.tap("sn_login_get_verification_tv");
        assertEquals("请将滑块拖到最右边", ShadowToast.getTextOfLatestToast());
        // Drags the ">>" handle 1000 px to the right, far enough to reach the end.
        device.drag(">>", 1000, 0, 0);
        device.tap("sn_login_get_verification_tv");
        assertNotNull(LoginTestSupport.waitForTop(device, VerificationCodeInputActivity.class, 3000));
        // The host records an SMS only once the check has passed.
        assertNotNull(SignIn.lastSms(PHONE));
    }

    @Test
    public void pictureCodeMustMatchThePicture() throws Exception {
        Device device = smsScreen("image");
        // "ZZZZ" does not match the picture, so the service refuses and no SMS is recorded.
        device.type("sn_login_check_code_input", "ZZZZ");
        device.tap("sn_login_get_verification_tv");
        device.waitFor(1500);
        assertEquals("安全验证未通过，请重新验证", ShadowToast.getTextOfLatestToast());
        assertNull(SignIn.lastSms(PHONE));

        // lastPictureCode reads the code the host drew, so this second attempt matches.
        device.type("sn_login_check_code_input", SignIn.lastPictureCode());
        device.tap("sn_login_get_verification_tv");
        assertNotNull(LoginTestSupport.waitForTop(device, VerificationCodeInputActivity.class, 3000));
    }

    @Test
    public void captchaDialogPassesItsResultToTheSmsRequest() throws Exception {
        Device device = smsScreen("iar");
        // The captcha dialog shows its waiting text while it judges.
        assertTrue(device.waitForText("正在判别", 0));
        // The host's solve answer contains a line "js <script>". Running that script in the dialog
        // page hands the result to the SMS request.
        Matcher js = Pattern.compile("js (.*)").matcher(Hosts.run("signin captcha solve"));
        assertTrue(js.find());
        device.js(js.group(1));
        assertNotNull(LoginTestSupport.waitForTop(device, VerificationCodeInputActivity.class, 3000));
        assertNotNull(SignIn.lastSms(PHONE));
    }

    @Test
    public void riskCheckCanRefuseTheLogin() throws Exception {
        // "off" asks for no check, so the code request goes straight through to the input screen.
        Device device = smsScreen("off");
        Activity input = LoginTestSupport.waitForTop(device, VerificationCodeInputActivity.class, 3000);
        // The account is locked only after the code was sent, so the refusal comes at the login
        // step.
        Hosts.run("signin risk locked");
        // Typing the received code is enough to submit it; no tap follows.
        device.type("sn_login_input_code_et", SignIn.lastSms(PHONE));
        device.waitFor(1500);
        assertEquals("This account is locked. Please contact customer service.", ShadowToast.getTextOfLatestToast());
        // The refusal also closes the code input screen.
        assertTrue(input.isFinishing());
    }

    @Test
    public void customerServiceCallAsksForThePhonePermissionFirst() throws Exception {
        Device device = new Device();
        // With CALL_PHONE denied, the call has to go through PermissionActivity first.
        Shadows.shadowOf(device.app()).denyPermissions(Manifest.permission.CALL_PHONE);
        device.launch("LoginByVerificationCodeActivity");
        device.tap("sn_login_title_right_tv");
        device.tap("Call");
        assertNotNull(LoginTestSupport.waitForTop(device, PermissionActivity.class, 500));

        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.out is captured because the check reads the CALL intent from printed output. The
        // finally block restores it even if the tap throws.
        System.setOut(new PrintStream(printed, true));
        try {
            device.tap("sn_login_permission_allow");
        } finally {
            System.setOut(out);
        }
        // The captured text is also the failure message, so a failing run shows what was printed.
        assertTrue(printed.toString(), printed.toString().contains("act=android.intent.action.CALL dat=tel:"));
    }
}
