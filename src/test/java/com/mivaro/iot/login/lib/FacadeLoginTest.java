/*
 * Tests the login library through its facade as a host app uses it. IotLoginSupport.hostApp resets
 * the sign-in service, launches the host that calls init, and logs out. The cases cover what init
 * stores and the URLs it sets, the landing button opening the password screen, a picture code
 * demanded by the risk check, and the failure messages up to the account lock. The last case runs
 * the example that logs in and then logs out.
 */
package com.mivaro.iot.login.lib;

import android.app.Activity;

import com.mivaro.iot.login.lib.helper.SuningIOTLoginFacade;
import com.mivaro.iot.login.lib.okhttp3.consts.URLConfig;
import com.mivaro.iot.login.lib.ui.LoginActivity;
import com.mivaro.iot.login.lib.ui.SuningIotLoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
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
import static org.junit.Assert.fail;

/** Login through SuningIOTLoginFacade: init, forward, password login, OAuth fallback, logout. */
@RunWith(HostRunner.class)
public class FacadeLoginTest {

    @BeforeClass
    public static void hosts() throws Exception {
        Hosts.start();
    }

    @Test
    public void initKeepsTheApplicationAndPointsTheServicesAtTheServerSetting() throws Exception {
        Device device = IotLoginSupport.hostApp();
        // init kept the host's Application itself, so the same instance comes back.
        assertSame(device.app(), SuningIOTLoginFacade.getContext());
        String server = "http://" + Hosts.HOST + ":" + Hosts.PORT + "/";
        // Both service URLs start with a server address built from Hosts.HOST and Hosts.PORT.
        assertEquals(server + "iotlogin/ids/login", URLConfig.getInstance().mLoginUrl);
        assertEquals(server + "vcs/imageCode.htm?", URLConfig.getInstance().mVerfiftyUrl);
        try {
            // init(null) must throw IllegalArgumentException; the catch then checks that the
            // rejected call left the earlier context in place.
            new SuningIOTLoginFacade().init(null);
            fail("init without a context");
        } catch (IllegalArgumentException expected) {
            assertSame(device.app(), SuningIOTLoginFacade.getContext());
        }
    }

    @Test
    public void withoutTheShoppingAppTheLoginButtonOpensThePasswordScreen() throws Exception {
        Device device = IotLoginSupport.hostApp();
        device.tap("Log in");
        assertTrue(device.top() instanceof SuningIotLoginActivity);
        device.tap("login_firstpage_btn");
        assertTrue(device.top() instanceof LoginActivity);
        // The extra is -1; a missing extra would read as the default 0.
        assertEquals(-1, device.top().getIntent().getIntExtra(LoginActivity.KEY_GO_TO_PAGE, 0));
    }

    @Test
    public void thePictureCodeTheRiskCheckAsksForIsCheckedThenTheHostGetsTheUser() throws Exception {
        Device device = IotLoginSupport.hostApp();
        // Makes the next login's risk check ask for a picture code.
        Hosts.run("signin captcha image");
        device.tap("Log in");
        IotLoginSupport.passwordLogin(device, IotLoginSupport.PHONE, IotLoginSupport.PASSWORD);
        assertNotNull("the risk check asks for a picture code", device.find("img_verified"));
        // passwordLogin typed no picture code, so the library's empty-code string is shown.
        assertEquals(device.app().getString(R.string.login_pic_code_no_null), ShadowToast.getTextOfLatestToast());

        // No picture is drawn with a 1 (it looks like an I), so this code is wrong whatever was drawn.
        device.type("check_code_input", "1111");
        device.tap("usr_login_btn");
        device.waitFor(1000);
        assertEquals("输入的验证码错误，请重新输入！", ShadowToast.getTextOfLatestToast());

        // lastPictureCode returns the code last drawn, so this try is correct.
        device.type("check_code_input", SignIn.lastPictureCode());
        device.tap("usr_login_btn");
        assertTrue(device.waitForText("Login result 200, user demo", 2000));
        // The host activity is back on top once the login screens are gone.
        assertEquals("standin.device.IotLoginHost", device.top().getClass().getName());
        // The user bean holds both the customer number the service assigns and the account typed.
        assertEquals("7000000001", SuningIOTLoginFacade.getUserBean().getCustNum());
        assertEquals(IotLoginSupport.PHONE, SuningIOTLoginFacade.getUserBean().getAccountName());
    }

    @Test
    public void wrongPasswordsGetTheLibrarysMessagesUntilTheAccountIsLocked() throws Exception {
        Device device = IotLoginSupport.hostApp();
        device.tap("Log in");
        IotLoginSupport.passwordLogin(device, IotLoginSupport.PHONE, "abc12");
        // "abc12" has five characters, below the 6–20 the message names, so the length check
        // refuses it.
        assertEquals("请输入6-20位易购密码", ShadowToast.getTextOfLatestToast());

        device.type("user_pass_edt", "wrong1111");
        // Five wrong tries give two mismatch messages, then two with a falling count of tries
        // left, then the lock message.
        String[] expected = {"账号与密码不匹配，请重新输入", "账号与密码不匹配，请重新输入",
                "密码错误，您还有2次输入机会", "密码错误，您还有1次输入机会",
                "该账号已被锁定，您可以选择找回密码，或一小时后重试"};
        for (String message : expected) {
            device.tap("usr_login_btn");
            device.waitFor(1000);
            assertEquals(message, ShadowToast.getTextOfLatestToast());
        }
        // Once the account is locked, even the right password gets the lock message; the screen
        // stays open and no user is set.
        device.type("user_pass_edt", IotLoginSupport.PASSWORD);
        device.tap("usr_login_btn");
        device.waitFor(1000);
        assertEquals("该账号已被锁定，您可以选择找回密码，或一小时后重试", ShadowToast.getTextOfLatestToast());
        Activity login = device.top();
        assertTrue(login instanceof LoginActivity);
        assertFalse(login.isFinishing());
        assertNull(SuningIOTLoginFacade.getUserBean());
    }

    @Test
    public void theReadmeExamplePrintsTheUserThenLogsOut() throws Exception {
        Device device = IotLoginSupport.hostApp();
        // The example screen logs in and then logs out by itself; the test only does the typing.
        device.launch("IotLoginExample");
        IotLoginSupport.passwordLogin(device, IotLoginSupport.PHONE, IotLoginSupport.PASSWORD);
        assertTrue(device.waitForText("Logged out", 2000));
        // The printed result stays on screen after the logout, while the facade has dropped the
        // user and auto-login.
        assertNotNull(device.find("Login result 200, user demo"));
        assertFalse(SuningIOTLoginFacade.canAutoLogin());
        assertNull(SuningIOTLoginFacade.getUserBean());
    }
}
