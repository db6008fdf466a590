/*
 * Drives a robot's settings page on a simulated phone and checks each result against the robot's
 * own state, read back through Hosts.run text commands such as "robot list" and "robot <mac>
 * voice". Each test builds a fresh CloudSession and reaches DetailSettingActivity in one of two
 * ways: through SettingPages.open from the list, or by putting the robot in DeviceCache and
 * launching the page directly. Rows are tapped by their visible text or view id. The push-less
 * test changes the static AppConfig.pushEnabled and restores it in a finally block, so later tests
 * see push on.
 */
package com.mivaro.sweeper.view;

import com.mivaro.sweeper.device.CloudSession;
import com.mivaro.sweeper.device.DeviceManager;
import com.mivaro.sweeper.qinglian.AppConfig;
import com.mivaro.sweeper.qinglian.bean.DeviceBean;
import com.mivaro.sweeper.qinglian.cloud.ResultCallback;
import com.mivaro.sweeper.util.AppPrefs;
import com.mivaro.sweeper.util.DeviceCache;

import android.widget.Checkable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import standin.device.HostRunner;
import standin.host.Hosts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A robot's settings (DetailSettingActivity): the do-not-disturb and clean-on-start
 * switches set on the robot, the pages its rows open, deleting the robot.
 */
@RunWith(HostRunner.class)
public class RobotSettingsTest {

    /**
     * Picks the robot's line out of the multi-line "robot list" output by its MAC prefix, and
     * returns null when no line starts with that MAC.
     */
    private static String robotLine(DeviceBean robot) throws Exception {
        for (String line : Hosts.run("robot list").split("\n")) {
            if (line.startsWith(robot.deviceMac)) {
                return line;
            }
        }
        return null;
    }

    @Test
    public void switchesReachTheRobot_andTheDeletedRobotLeavesTheList() throws Exception {
        final CloudSession cloud = new CloudSession();
        final DeviceBean robot = cloud.robots.get(0);
        SettingPages.open(cloud, robot);

        // Do not disturb: the robot goes quiet and the switch shows it once the robot says so.
        cloud.device.tap("Do not disturb (no voice prompts)");
        // Awaiting the checked switch also waits for the robot's round trip; the voice query and
        // the stored "0" then show that the robot and the app agree.
        cloud.awaitTrue("the quiet robot", () -> ((Checkable) cloud.device.find("Do not disturb (no voice prompts)")).isChecked());
        assertEquals("voice 0 (quiet)", Hosts.run("robot " + robot.deviceMac + " voice"));
        assertEquals("0", AppPrefs.getCurVoiceStatus(robot.iotId));

        // Clean when switched on: the robot starts a run (status 1) the next time it is switched on.
        cloud.device.tap("Clean when switched on");
        cloud.awaitTrue("the switch", () -> ((Checkable) cloud.device.find("Clean when switched on")).isChecked());
        // Switching the robot off and on again is what brings the clean-on-start setting into
        // play; the line must then show it online with status 1, a cleaning run.
        Hosts.run("robot " + robot.deviceMac + " offline");
        Hosts.run("robot " + robot.deviceMac + " online");
        assertTrue(robotLine(robot), robotLine(robot).contains("online  status 1 "));

        cloud.device.tap("btn_delete_device");
        cloud.device.tap("Confirm");
        SettingPages.awaitTop(cloud, DeviceListAcitity.class);
        cloud.awaitTrue("the list without it", () -> cloud.device.find(robot.displayName) == null);
        final ArrayList<ArrayList<DeviceBean>> left = new ArrayList<>();
        // The fetch answers through a callback, so a one-slot holder list collects the devices;
        // awaiting a non-empty holder waits for the answer before its size is read.
        new DeviceManager().fetchDevices(new ResultCallback<ArrayList<DeviceBean>>() {
            @Override
            public void onSuccess(ArrayList<DeviceBean> devices) {
                left.add(devices);
            }
        });
        cloud.awaitTrue("the cloud's list", () -> !left.isEmpty());
        assertEquals(2, left.get(0).size());
        // Deleting must also remove the session's customer number from the robot's owner field on
        // the cloud, not only the robot's row from the screen.
        assertFalse(robotLine(robot).contains("owner " + cloud.custNum));
    }

    /** Taps a row, sees its page (once it has asked the robot), goes back. */
    private static void opens(CloudSession cloud, String row, Class<? extends android.app.Activity> page) throws Exception {
        cloud.device.tap(row);
        SettingPages.awaitTop(cloud, page);
        // The 1 s pause lets the page query the robot before going back; the closing 500 ms lets
        // the settings page settle before the next row is tapped.
        cloud.device.waitFor(1000);
        cloud.device.back();
        SettingPages.awaitTop(cloud, DetailSettingActivity.class);
        cloud.device.waitFor(500);
    }

    @Test
    public void eachRowOpensItsPage_withOrWithoutTheVoiceSwitchRow() throws Exception {
        final CloudSession cloud = new CloudSession();
        DeviceCache.setDevice(cloud.robots.get(0));
        cloud.device.launch("DetailSettingActivity");
        SettingPages.awaitTop(cloud, DetailSettingActivity.class);
        cloud.device.waitFor(1000);
        opens(cloud, "Basic settings", BaseSettingActivity.class);
        opens(cloud, "Cleaning schedules", CleanClockActivity.class);
        opens(cloud, "Cleaning log", CleanLogActivity.class);
        opens(cloud, "Parts upkeep", ComponentRepairActivity.class);
        opens(cloud, "Firmware update", FirmwareUpdateActivty.class);

        // Without push the do-not-disturb row is gone and the rows below move up one place.
        AppConfig.pushEnabled = false;
        try {
            // Leaves the settings page opened earlier, so the relaunched page is built with push
            // off.
            cloud.device.back();
            cloud.device.launch("DetailSettingActivity");
            SettingPages.awaitTop(cloud, DetailSettingActivity.class);
            assertNull(cloud.device.find("Do not disturb (no voice prompts)"));
            opens(cloud, "Basic settings", BaseSettingActivity.class);
            opens(cloud, "Cleaning schedules", CleanClockActivity.class);
            opens(cloud, "Firmware update", FirmwareUpdateActivty.class);
        } finally {
            AppConfig.pushEnabled = true;
        }
    }

    @Test
    public void aRobotThatDoesNotAnswerLeavesTheSwitchesAsTheyWere() throws Exception {
        final CloudSession cloud = new CloudSession();
        final DeviceBean robot = cloud.robots.get(0);
        DeviceCache.setDevice(robot);
        cloud.device.launch("DetailSettingActivity");
        SettingPages.awaitTop(cloud, DetailSettingActivity.class);
        cloud.device.waitFor(1000);
        // The robot goes offline only after the page has loaded, so the switches show its real
        // values and the later tap gets no answer.
        Hosts.run("robot " + robot.deviceMac + " offline");
        cloud.device.waitFor(500);

        cloud.device.tap("Clean when switched on");
        // After 5.5 s the switch must still be off and a connection-failure toast must have been
        // shown; the robot's restart report confirms clean on start is still 0.
        cloud.device.waitFor(5500);
        assertFalse(((Checkable) cloud.device.find("Clean when switched on")).isChecked());
        assertEquals(cloud.device.app().getString(com.mivaro.sweeper.R.string.net_connect_failure),
                ShadowToast.getTextOfLatestToast());
        assertEquals("clean on start 0", Hosts.run("robot " + robot.deviceMac + " restart"));
    }
}
