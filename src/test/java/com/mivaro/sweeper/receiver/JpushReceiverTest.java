/*
 * Opens push notifications on a signed-in device where signedInOnSettings has put settings on top
 * of the robot list. A payload whose mac names an online robot, even lowercased, leaves the list
 * and that robot's dashboard on the stack, with the robot set in DeviceCache. An offline robot's
 * MAC, JSON without a MAC, and plain text each leave only the list. Once the logged-in flag is
 * cleared, settings stays on top.
 */
package com.mivaro.sweeper.receiver;

import android.app.Activity;

import com.mivaro.sweeper.device.CloudSession;
import com.mivaro.sweeper.qinglian.bean.DeviceBean;
import com.mivaro.sweeper.util.AppPrefs;
import com.mivaro.sweeper.util.DeviceCache;
import com.mivaro.sweeper.view.DeviceListAcitity;
import com.mivaro.sweeper.view.RobotDetailActivity;
import com.mivaro.sweeper.view.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

import standin.device.Device;
import standin.device.HostRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The push notification the user taps: the robot list, then the dashboard of the robot whose MAC
 * it carries when that robot is online.
 */
@RunWith(HostRunner.class)
public class JpushReceiverTest {

    @Test
    public void anOpenedNotificationOpensTheListThenThatOnlineRobot() throws Exception {
        CloudSession cloud = new CloudSession();
        Device device = signedInOnSettings(cloud);
        DeviceBean livingRoom = cloud.robots.get(0);

        // The MAC is sent lowercased, so the match is expected to ignore case.
        device.notificationOpened("{\"mac\":\"" + livingRoom.deviceMac.toLowerCase() + "\"}");
        cloud.awaitTrue("the dashboard", () -> device.top() instanceof RobotDetailActivity);
        List<Activity> stack = device.activities();
        // Settings is gone from the stack: only the list and the dashboard remain.
        assertEquals(2, stack.size());
        assertTrue(stack.get(0) instanceof DeviceListAcitity);
        assertEquals(livingRoom.iotId, DeviceCache.getDevice().iotId);
    }

    @Test
    public void anOfflineOrUnnamedRobotLeavesTheList_signedOutNothingOpens() throws Exception {
        CloudSession cloud = new CloudSession();
        Device device = signedInOnSettings(cloud);

        // The third robot is the offline one.
        device.notificationOpened("{\"mac\":\"" + cloud.robots.get(2).deviceMac + "\"}");
        // Fixed waits are used here because nothing is expected to open.
        device.waitFor(1500);
        assertEquals(1, device.activities().size());
        assertTrue(device.top() instanceof DeviceListAcitity);

        // Settings is reopened before each case, so a list alone on the stack shows that the
        // notification closed it.
        device.launch("SettingsActivity");
        device.notificationOpened("{\"text\":\"the robot is stuck\"}");
        device.waitFor(1500);
        assertEquals(1, device.activities().size());
        assertTrue(device.top() instanceof DeviceListAcitity);

        device.launch("SettingsActivity");
        device.notificationOpened("the robot is stuck");
        device.waitFor(1500);
        assertEquals(1, device.activities().size());
        assertTrue(device.top() instanceof DeviceListAcitity);

        // With the logged-in flag cleared, even an online robot's MAC opens nothing.
        AppPrefs.setLoggedIn(false);
        device.launch("SettingsActivity");
        device.notificationOpened("{\"mac\":\"" + cloud.robots.get(0).deviceMac + "\"}");
        device.waitFor(1500);
        assertTrue(device.top() instanceof SettingsActivity);
    }

    /** Signed in, the robot list open and the app's settings on top of it. */
    private static Device signedInOnSettings(CloudSession cloud) {
        // Sets the logged-in flag, which the last case in the second test clears.
        AppPrefs.setLoggedIn(true);
        cloud.device.launch("DeviceListAcitity");
        cloud.device.launch("SettingsActivity");
        return cloud.device;
    }
}
