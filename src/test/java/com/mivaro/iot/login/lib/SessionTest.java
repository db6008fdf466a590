/*
 * Tests two calls a host makes after login, the privacy-rule update and auto-login, through the
 * host's buttons. Service commands change state between taps: "signin policy 0" marks the
 * account's rules as changed, and "signin expire" makes the remembered login invalid. Each test
 * starts from hostApp, which resets the service and logs out.
 */
package com.mivaro.iot.login.lib;

import com.mivaro.iot.login.lib.helper.SuningIOTLoginFacade;
import com.mivaro.iot.login.lib.ui.privacy.PrivacyRuleUpdateActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import standin.device.Device;
import standin.device.HostRunner;
import standin.host.Hosts;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** After login: the privacy-rule update and auto-login, as a host app calls them. */
@RunWith(HostRunner.class)
public class SessionTest {

    @BeforeClass
    public static void hosts() throws Exception {
        Hosts.start();
    }

    @Test
    public void changedPrivacyRulesAreAgreedOrRefusedWhichLogsOut() throws Exception {
        Device device = IotLoginSupport.hostApp();
        assertTrue(IotLoginSupport.logIn(device));

        // Marks this account's rules as changed, so the next check opens the update screen.
        Hosts.run("signin policy 0 " + IotLoginSupport.PHONE);
        device.tap("Privacy rules");
        assertTrue(device.waitForText("Privacy policy update", 10000));
        assertTrue(device.top() instanceof PrivacyRuleUpdateActivity);
        device.tap("privacy_agree");
        assertTrue(device.waitForText("Privacy rules agreed", 10000));
        // The service records the agreement against the account's alias.
        assertTrue(Hosts.run("signin accounts").contains("alias=demo agreementSh=1"));

        // Agreed rules open nothing; changed ones again, refused with Back this time.
        device.tap("Privacy rules");
        device.waitFor(1000);
        assertFalse(device.top() instanceof PrivacyRuleUpdateActivity);
        Hosts.run("signin policy 0 " + IotLoginSupport.PHONE);
        device.tap("Privacy rules");
        assertTrue(device.waitForText("Privacy policy update", 10000));
        // Back on the update screen counts as refusal, and the host is told it was logged out.
        device.back();
        assertTrue(device.waitForText("Privacy rules refused: logged out", 10000));
        assertFalse(SuningIOTLoginFacade.canAutoLogin());
    }

    @Test
    public void aRememberedLoginLogsInAgainUntilTheServiceForgetsIt() throws Exception {
        Device device = IotLoginSupport.hostApp();
        device.tap("Auto-login");
        // hostApp logged out, so nothing is remembered before the first login.
        assertTrue(device.waitForText("No remembered login", 5000));

        assertTrue(IotLoginSupport.logIn(device));
        device.tap("Auto-login");
        assertTrue(device.waitForText("Auto-login: demo", 10000));

        // The service forgets its sessions, so the remembered login is refused.
        Hosts.run("signin expire");
        device.tap("Auto-login");
        assertTrue(device.waitForText("Auto-login failed", 10000));
    }
}
