/*
 * Drives the password login screen against the sign-in service that Hosts starts once per class
 * and resets before each test. The first test goes through two wrong-password failures, the
 * recovery dialog, then the right password, and reads the result intent the screen finishes with.
 * It then reopens the screen to check the remembered account, the masked history list and the
 * forgot-password link. The second test pre-saves a longer account and checks that the typed one
 * replaces it.
 */
package com.mivaro.base.login;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.mivaro.base.login.flow.LoginErrorHandler;
import com.mivaro.base.login.flow.SpUtils;
import com.mivaro.base.login.ui.activity.LoginByAccountPasswordActivity;
import com.mivaro.base.login.ui.activity.WebViewActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import standin.device.Device;
import standin.device.HostRunner;
import standin.host.Hosts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Password login, wrong passwords refused, the account history, forgot password. */
@RunWith(HostRunner.class)
public class PasswordLoginTest {

    @BeforeClass
    public static void hosts() throws Exception {
        Hosts.start();
    }

    @Before
    public void reset() throws Exception {
        // Returns the sign-in service to its starting state, so data left by an earlier test
        // cannot change the messages and results expected here.
        Hosts.run("signin reset");
        // A process starts counting failed logins at 0; an earlier test's count stays in this JVM.
        LoginErrorHandler.loginFailCount = 0;
    }

    @Test
    public void wrongPasswordsAreRefusedThenTheRightOneLogsInAndIsRemembered() {
        Device device = new Device();
        // passwordLogin returns null unless the launched activity is the password screen, so a
        // wrong screen fails on the next line as a NullPointerException.
        Activity login = LoginTestSupport.passwordLogin(device, "13800000001", "wrong111");
        assertEquals("账号与密码不匹配，请重新输入", ShadowToast.getTextOfLatestToast());
        // A refused login leaves the screen open.
        assertFalse(login.isFinishing());

        // After a failure the next tap checks the account again, the one after logs in: the
        // second failure brings the dialog that offers password recovery.
        device.tap("sn_login_login_tv");
        device.waitFor(1000);
        device.tap("sn_login_login_tv");
        // waitForText polls for up to 1500 ms; Back then closes the dialog without choosing
        // recovery.
        assertTrue(device.waitForText("找回密码", 1500));
        device.back();

        // The account field still holds 13800000001, so only the password changes, followed by the
        // same check tap and login tap as before.
        device.type("sn_login_password_et", "abc12345");
        device.tap("sn_login_login_tv");
        device.waitFor(1000);
        device.tap("sn_login_login_tv");
        device.waitFor(1500);
        assertTrue(login.isFinishing());
        // The result intent carries a true flag and a JSON string with the customer number the
        // service gives this account.
        Intent result = Shadows.shadowOf(login).getResultIntent();
        assertTrue(result.getBooleanExtra("account_password_login_result", false));
        assertTrue(result.getStringExtra("code_login_result_date").contains("\"custNum\":\"7000000001\""));

        // A fresh instance of the screen fills the account field from what the successful login
        // saved.
        Activity again = device.start(new Intent(device.app(), LoginByAccountPasswordActivity.class));
        assertEquals("13800000001", ((EditText) again.findViewById(R.id.sn_login_account_et)).getText().toString());
        device.tap("sn_login_more_iv");
        // The history list shows the account masked: the first three digits, six stars, then the
        // last two.
        assertTrue(device.waitForText("138******01", 500));

        device.tap("sn_login_forgot_password");
        // waitForTop checks every 100 ms and returns null on timeout, which assertNotNull turns
        // into a failure.
        WebViewActivity web = LoginTestSupport.waitForTop(device, WebViewActivity.class, 500);
        assertNotNull(web);
        // The recovery address is built on the loopback host and Hosts.PORT, so the page points at
        // the local service.
        assertEquals("http://127.0.0.1:" + Hosts.PORT + "/asc/wap/forgetpsw/show_1.do",
                web.getIntent().getStringExtra("url"));
        device.tap("sn_login_close_iv");
        assertTrue(web.isFinishing());
    }

    @Test
    public void anAccountInsideASavedOneIsStillRemembered() {
        Device device = new Device();
        // The saved value 8613800000001 contains the typed 13800000001; after login the field must
        // show the typed account, not the saved one.
        SpUtils.putString(device.app(), "sp_login_account", "8613800000001");
        Activity login = LoginTestSupport.passwordLogin(device, "13800000001", "abc12345");
        assertTrue(login.isFinishing());
        Activity again = device.start(new Intent(device.app(), LoginByAccountPasswordActivity.class));
        assertEquals("13800000001", ((EditText) again.findViewById(R.id.sn_login_account_et)).getText().toString());
    }
}
