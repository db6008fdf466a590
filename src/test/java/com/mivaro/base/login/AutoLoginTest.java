package com.mivaro.base.login;

import com.mivaro.base.login.callback.PasswordLoginCallback;
import com.mivaro.base.login.presenter.AutoLoginPresenter;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import standin.device.Device;
import standin.device.HostRunner;
import standin.host.Hosts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Auto-login with the remembered account, and its failure once nothing is remembered. */
@RunWith(HostRunner.class)
public class AutoLoginTest {

    @BeforeClass
    public static void hosts() throws Exception {
        Hosts.start();
    }

    @Before
    public void reset() throws Exception {
        Hosts.run("signin reset");
    }

    private String autoLogin(Device device) {
        // A one-element array lets the anonymous callback write the outcome back to this method.
        final String[] outcome = new String[1];
        AutoLoginPresenter presenter = new AutoLoginPresenter();
        presenter.setCallback(new PasswordLoginCallback() {
            @Override
            public void onSuccess(String result) {
                outcome[0] = result;
            }

            @Override
            public void onError(String errorMessage) {
                // Every error becomes "error" so the test can compare a single value.
                outcome[0] = "error";
            }
        });
        presenter.autoLogin(device.app());
        // Waits at most about 3 seconds (30 × 100 ms) and returns null if no callback arrives by
        // then.
        for (int i = 0; i < 30 && outcome[0] == null; i++) {
            device.waitFor(100);
        }
        return outcome[0];
    }

    @Test
    public void theRememberedAccountLogsInUntilTheServerForgetsIt() throws Exception {
        Device device = new Device();
        assertEquals("error", autoLogin(device));

        LoginTestSupport.passwordLogin(device, "13800000002", "xyz67890");
        // A successful auto-login returns the account's JSON, which carries its custNum.
        assertTrue(autoLogin(device).contains("\"custNum\":\"7000000002\""));

        // Expires the session on the host side, so the remembered account no longer logs in.
        Hosts.run("signin expire");
        assertEquals("error", autoLogin(device));
    }
}
