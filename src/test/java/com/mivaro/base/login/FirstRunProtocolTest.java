/*
 * Tests the first-run privacy consent screen. It waits for the policy link text, then checks that
 * agreeing finishes the screen with RESULT_OK and a true "result" extra. A second, fresh instance
 * checks that refusing finishes with RESULT_CANCELED and no result intent.
 */
package com.mivaro.base.login;

import android.app.Activity;
import android.content.Intent;

import com.mivaro.base.login.ui.activity.FirstAgreeProtocolActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import standin.device.Device;
import standin.device.HostRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The privacy consent of the first run, with its text filled in by ProtocolTextHelper. */
@RunWith(HostRunner.class)
public class FirstRunProtocolTest {

    @Test
    public void agreeingReturnsResultAndRefusingReturnsNothing() {
        Device device = new Device();
        Activity consent = device.launch("FirstAgreeProtocolActivity");
        // The policy link text must be filled in before the buttons are tapped.
        assertTrue(device.waitForText("《Privacy policy》", 0));
        device.tap("sn_login_ok_btn");
        ShadowActivity shadow = Shadows.shadowOf(consent);
        assertTrue(consent.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertTrue(shadow.getResultIntent().getBooleanExtra("result", false));

        // A new instance is started because the first one is already finishing.
        Activity again = device.start(new Intent(device.app(), FirstAgreeProtocolActivity.class));
        device.tap("sn_login_cancel_btn");
        assertTrue(again.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(again).getResultCode());
        assertNull(Shadows.shadowOf(again).getResultIntent());
    }
}
