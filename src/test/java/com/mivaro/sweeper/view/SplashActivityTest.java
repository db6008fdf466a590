package com.mivaro.sweeper.view;

import android.app.Activity;
import android.content.Intent;

import com.mivaro.base.login.ui.activity.FirstAgreeProtocolActivity;
import com.mivaro.base.login.ui.activity.LoginByVerificationCodeActivity;
import com.mivaro.base.login.ui.activity.LoginFirstProtocolActivity;
import com.mivaro.sweeper.App;
import com.mivaro.sweeper.util.AppPrefs;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import standin.device.Device;
import standin.device.HostRunner;
import standin.host.Hosts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/**
 * The start: the splash screen, then the first run's consent, login and, through
 * SplashActivity's handling of the login result, the robot list.
 */
@RunWith(HostRunner.class)
public class SplashActivityTest {

    @BeforeClass
    public static void hosts() throws Exception {
        Hosts.start();
    }

    @Before
    public void reset() throws Exception {
        Hosts.run("signin reset");
    }

    /** Lets time pass until an activity of the class is on top (at most ms). */
    private static boolean waitForTop(Device device, Class<? extends Activity> type, long ms) {
        for (long done = 0; done <= ms && !type.isInstance(device.top()); done += 100) {
            device.waitFor(100);
        }
        return type.isInstance(device.top());
    }

    @Test
    public void theAppStartsAtTheSplashScreen() {
        Device device = new Device();
        Activity start = device.launch();
        assertTrue(device.app() instanceof App);
        assertTrue(start instanceof SplashActivity);
        assertTrue(device.require("img_info").isShown());
        assertTrue(waitForTop(device, FirstAgreeProtocolActivity.class, 1000));
    }

    @Test
    public void aLoginResultWithoutItsDataAsksForTheLoginAgain() {
        Device device = new Device();
        SplashActivity splash = (SplashActivity) device.launch();
        splash.onActivityResult(101, Activity.RESULT_OK,
                new Intent().putExtra("result", true).putExtra("resultDate", "{\"code\":\"0\"}"));
        ShadowActivity.IntentForResult next = Shadows.shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(101, next.requestCode);
        assertEquals(LoginByVerificationCodeActivity.class.getName(), next.intent.getComponent().getClassName());
    }

    @Test
    public void firstRunLogsInToTheRobotList_aChangedPolicyIsAgreedTo_laterStartsLogInByThemselves() throws Exception {
        Hosts.run("signin policy 0 13800000001");
        Device device = new Device();
        // The app in English, as chosen in its settings.
        AppPrefs.setSelectedLanguage(1);
        device.launch();
        device.waitFor(500);
        device.tap("Agree");
        device.tap("Continue");
        assertTrue(waitForTop(device, LoginByVerificationCodeActivity.class, 1000));
        device.tap("Log in with password");
        device.type("sn_login_account_et", "13800000001");
        device.type("sn_login_password_et", "abc12345");
        device.waitFor(1000);
        device.tap("sn_login_login_tv");

        // The login result says the policy changed: the list opens the dialog over itself.
        assertTrue(waitForTop(device, LoginFirstProtocolActivity.class, 5000));
        assertTrue(device.waitForText("The privacy policy has changed", 0));
        device.tap("ok_btn");
        assertTrue(waitForTop(device, DeviceListAcitity.class, 2000));
        Activity list = device.top();
        assertTrue(Hosts.run("signin accounts").contains("13800000001 password=abc12345 custNum=7000000001 alias=demo agreementSh=1"));
        assertTrue(device.waitForText("Living room", 2000));
        assertEquals("Offline", ((android.widget.TextView) device.require("tv_device_state#3")).getText().toString());

        // The next start logs in with the remembered account (the customer is registered: -32,
        // then its access), straight to the list.
        device.launch("SplashActivity");
        assertTrue(waitForTop(device, DeviceListAcitity.class, 5000));
        assertNotSame(list, device.top());
        assertTrue(device.waitForText("Living room", 2000));

        // Once the sign-in service forgets it, the start asks for the SMS login.
        Hosts.run("signin expire");
        device.launch("SplashActivity");
        assertTrue(waitForTop(device, LoginByVerificationCodeActivity.class, 5000));
    }
}
