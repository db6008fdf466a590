/*
 * Drives login, registration and password reset against the simulated cloud and reads each sent
 * code from AccountRoutes, as a user would read a received message. Each test makes a fresh phone
 * number because the cloud keeps its accounts for the whole run. Toasts caused by a cloud reply
 * are polled, while those from local checks are asserted at once. The last test calls
 * InputValidator and ErrorMessages directly and compares them with the app's strings.
 */
package com.mivaro.sweeper.view;

import com.mivaro.sweeper.R;
import com.mivaro.sweeper.device.CloudSession;
import com.mivaro.sweeper.util.ErrorMessages;
import com.mivaro.sweeper.util.InputValidator;
import com.mivaro.sweeper.util.InputValidator.ValidationResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

import standin.device.Device;
import standin.device.HostRunner;
import standin.host.cloud.AccountRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The own-account screens (LoginActivity, RegisterActivity, ResetPasswordActivity)
 * against the cloud's accounts; the input rules and the cloud's refusals as the screens show them.
 */
@RunWith(HostRunner.class)
public class OwnAccountTest {

    /**
     * Shared by every test, so numbers differ within one run even in the same millisecond.
     */
    private static final AtomicInteger accounts = new AtomicInteger();

    /** An account of this test's own: the cloud keeps its accounts for the whole run. */
    private static String newPhone() {
        // "139", then the millisecond clock's last four digits, then the counter padded to four.
        // For example, clock ending 4321 on the third call gives 13943210003: eleven digits
        // starting with 1, as isPhoneNumber requires.
        return String.format("139%04d%04d", System.currentTimeMillis() % 10000, accounts.incrementAndGet());
    }

    private static String text(CloudSession cloud, int id) {
        // Resolves the app's strings so expectations follow its resources, not hard-coded text.
        return cloud.device.app().getString(id);
    }

    private static void awaitToast(CloudSession cloud, String text) throws Exception {
        // Polls because a toast from a cloud reply arrives later than the tap.
        cloud.awaitTrue("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Asks for a code on the screen's button and reads it as the user would. */
    private static String code(CloudSession cloud, String button, String account) throws Exception {
        // Remembers the code held before the tap and waits for the cloud to hold a new one, then
        // for the screen's loading to finish.
        String before = AccountRoutes.lastCode(account);
        cloud.device.tap(button);
        cloud.awaitTrue("the code", () -> AccountRoutes.lastCode(account) != null && AccountRoutes.lastCode(account) != before);
        cloud.awaitLoaded();
        return AccountRoutes.lastCode(account);
    }

    @Test
    public void registersByPhone_resetsThePassword_logsInToTheRobotList() throws Exception {
        final CloudSession cloud = new CloudSession();
        final Device device = cloud.device;
        String phone = newPhone();
        device.launch("LoginActivity");
        device.tap("btn_register");
        device.type("edit_phone_register_tel_number", phone);
        device.type("edit_phone_smscode", code(cloud, "btn_phone_getsmscode", phone));
        device.type("edit_phone_input_password", "secret1");
        device.type("edit_phone_confirm_password", "secret2");
        device.tap("btn_phone_register_complete");
        // The mismatch is caught on the screen before anything is sent.
        assertEquals(text(cloud, R.string.password_is_not_same), ShadowToast.getTextOfLatestToast());
        // The code and the password reach the cloud each in its place: the code is taken and
        // the password logs in below.
        device.type("edit_phone_confirm_password", "secret1");
        device.tap("btn_phone_register_complete");
        cloud.awaitTrue("the login screen", () -> device.top() instanceof LoginActivity);
        // A successful registration returns to the login screen with its own toast.
        assertEquals(text(cloud, R.string.user_regisiter_success), ShadowToast.getTextOfLatestToast());

        device.tap("btn_forget_password");
        device.type("edit_reset_account", phone);
        device.type("edit_reset_code", code(cloud, "btn_reset_getcode", phone));
        device.type("edit_reset_password", "newpass1");
        device.type("edit_reset_confirm_password", "newpass1");
        device.tap("btn_reset_complete");
        cloud.awaitTrue("back to the login", () -> device.top() instanceof LoginActivity);
        assertEquals(text(cloud, R.string.reset_password_success), ShadowToast.getTextOfLatestToast());

        device.type("edit_login_user_name", phone);
        device.type("edit_login_user_password", "secret1");
        device.tap("btn_login");
        // The old password is refused by the cloud after the reset.
        awaitToast(cloud, text(cloud, R.string.password_error));
        device.type("edit_login_user_password", "newpass1");
        device.tap("btn_login");
        // Logging in with the new password reaches the robot list, which shows the session's
        // rooms.
        cloud.awaitTrue("the robot list", () -> device.top() instanceof DeviceListAcitity);
        assertTrue(device.waitForText("Living room", 3000));
    }

    @Test
    public void theCloudsRefusalsReachTheScreens() throws Exception {
        final CloudSession cloud = new CloudSession();
        final Device device = cloud.device;
        String phone = newPhone();
        String email = "me" + phone + "@home.test";
        device.launch("LoginActivity");

        // Checked before anything is sent: the account's kind and the password's length.
        device.type("edit_login_user_name", "hello");
        device.type("edit_login_user_password", "secret1");
        device.tap("btn_login");
        // "hello" is neither a phone number nor an e-mail address.
        assertEquals(text(cloud, R.string.username_is_incorrect), ShadowToast.getTextOfLatestToast());
        device.type("edit_login_user_name", phone);
        device.type("edit_login_user_password", "12345");
        device.tap("btn_login");
        // Five characters, one fewer than the six required.
        assertEquals(text(cloud, R.string.password_error_less_six), ShadowToast.getTextOfLatestToast());
        // -210 / -214: not registered.
        device.type("edit_login_user_password", "secret1");
        device.tap("btn_login");
        awaitToast(cloud, text(cloud, R.string.phone_number_not_registered));
        device.type("edit_login_user_name", email);
        device.tap("btn_login");
        awaitToast(cloud, text(cloud, R.string.email_not_registered));

        // E-mail registration: -200 for a wrong code; -204 when the address asks again.
        device.tap("btn_register");
        device.tap("email_register");
        device.type("edit_register_email_number", email);
        String code = code(cloud, "btn_email_getsmscode", email);
        // The code typed last still wakes the register button.
        device.type("edit_email_input_password", "secret1");
        device.type("edit_email_confirm_password", "secret1");
        // Picks a code that surely differs from the real one.
        device.type("edit_email_smscode", code.equals("000000") ? "111111" : "000000");
        device.tap("btn_email_register_complete");
        awaitToast(cloud, text(cloud, R.string.smscode_is_incorrect));
        device.type("edit_email_smscode", code);
        device.tap("btn_email_register_complete");
        cloud.awaitTrue("the login screen", () -> device.top() instanceof LoginActivity);
        device.tap("btn_register");
        device.tap("email_register");
        device.type("edit_register_email_number", email);
        device.tap("btn_email_getsmscode");
        // Asking for a code for the registered address is refused.
        awaitToast(cloud, text(cloud, R.string.email_registered));
        // The button stays enabled after the refusal, so no countdown was started.
        assertTrue(device.require("btn_email_getsmscode").isEnabled());
        device.back();

        // Reset: -210 for a phone nobody registered; -200 for a wrong code.
        device.tap("btn_forget_password");
        device.type("edit_reset_account", phone);
        device.tap("btn_reset_getcode");
        awaitToast(cloud, text(cloud, R.string.phone_number_not_registered));
        // As with the e-mail address, the refused request leaves the button usable.
        assertTrue(device.require("btn_reset_getcode").isEnabled());
        device.type("edit_reset_account", email);
        code = code(cloud, "btn_reset_getcode", email);
        device.type("edit_reset_code", code.equals("000000") ? "111111" : "000000");
        device.type("edit_reset_password", "newpass1");
        device.type("edit_reset_confirm_password", "newpass1");
        device.tap("btn_reset_complete");
        awaitToast(cloud, text(cloud, R.string.smscode_is_incorrect));
        // A wrong code keeps the reset screen open, and its button stays enabled for another try.
        assertTrue(device.top() instanceof ResetPasswordActivity);
        assertTrue(device.require("btn_reset_complete").isEnabled());
    }

    @Test
    public void theInputRules_andTheCloudsCodesAsMessages() throws Exception {
        CloudSession cloud = new CloudSession();
        // Eleven digits, the first a 1.
        assertTrue(InputValidator.isPhoneNumber("13800000001"));
        // Rejected: null, empty, ten digits, twelve digits, a leading 2, and a letter.
        for (String wrong : new String[]{null, "", "1380000000", "138000000012", "23800000001", "1380000000a"}) {
            assertFalse(wrong, InputValidator.isPhoneNumber(wrong));
        }
        // A name, an @, a domain and a top-level domain of 2 to 4 letters.
        assertTrue(InputValidator.isEmail("me@home.test"));
        assertTrue(InputValidator.isEmail("a.b+c_d%e-f@mail-1.home.io"));
        // Rejected: null, empty, no top-level domain, one letter, five letters, a space in the
        // name, and an empty name.
        for (String wrong : new String[]{null, "", "me@home", "me@home.t", "me@home.tests", "me home@home.test", "@home.test"}) {
            assertFalse(wrong, InputValidator.isEmail(wrong));
        }
        // validate: 1 a phone number, 2 an e-mail address (a failure shown), any other kind passes.
        RegisterActivity screen = (RegisterActivity) cloud.device.launch("RegisterActivity");
        // Kind 1 with "12345" fails and shows the phone format message.
        assertFalse(InputValidator.validate(screen, new ValidationResult(1, "12345")));
        assertEquals(text(cloud, R.string.phone_number_format_error), ShadowToast.getTextOfLatestToast());
        assertFalse(InputValidator.validate(screen, new ValidationResult(2, "me@home")));
        assertEquals(text(cloud, R.string.email_is_incorrect), ShadowToast.getTextOfLatestToast());
        assertTrue(InputValidator.validate(screen, new ValidationResult(2, "me@home.test")));
        assertTrue(InputValidator.validate(screen, new ValidationResult(3, "")));
        // Kind 3 with empty text passes, but a null result fails.
        assertFalse(InputValidator.validate(screen, null));

        // The cloud's codes as the screens word them; an unknown one keeps the given text.
        assertEquals(text(cloud, R.string.smscode_is_incorrect), ErrorMessages.getMessage(-200, "x"));
        assertEquals(text(cloud, R.string.phone_number_registered), ErrorMessages.getMessage(-201, "x"));
        assertEquals(text(cloud, R.string.phone_number_not_registered), ErrorMessages.getMessage(-210, "x"));
        assertEquals(text(cloud, R.string.password_error), ErrorMessages.getMessage(-211, "x"));
        assertEquals(text(cloud, R.string.email_not_registered), ErrorMessages.getMessage(-214, "x"));
        assertEquals(text(cloud, R.string.net_connect_failure), ErrorMessages.getMessage(-2, "x"));
        // -301 maps to empty text, while -204 has no mapping and returns the text it was given.
        assertEquals("", ErrorMessages.getMessage(-301, "x"));
        assertEquals("x", ErrorMessages.getMessage(-204, "x"));
    }
}
