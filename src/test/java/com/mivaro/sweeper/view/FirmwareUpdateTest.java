/*
 * Opens the firmware update screen from the robot's dashboard and settings, after declining the
 * dashboard's offer, and drives an upgrade while the host sets the robot's offered firmware and
 * charge. The first test follows a good package through download, install and restart to the new
 * version. The second test checks the refusals while the robot is cleaning or at 20 %, then a
 * package that fails its check. progress reads the ring's private field by reflection, so a rename
 * of that field breaks these tests.
 */
package com.mivaro.sweeper.view;

import com.mivaro.sweeper.R;
import com.mivaro.sweeper.device.CloudSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.device.Device;
import standin.device.HostRunner;
import standin.host.Hosts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The firmware update page: the robot's offered firmware fetched, installed and reported; the
 * upgrade asks for a charging robot with 30% or more, and a bad package fails its check.
 */
@RunWith(HostRunner.class)
public class FirmwareUpdateTest {

    /** The robot's dashboard, which offers the new firmware first: later. */
    private static void dashboard(CloudSession cloud) throws Exception {
        // The dashboard offers the update first. Declining it and closing the tips clears the
        // overlays before any other tap.
        SettingPages.dashboard(cloud, cloud.robots.get(0));
        cloud.awaitTrue("the offer", () -> cloud.device.find("tv_update_cancel") != null);
        cloud.device.tap("tv_update_cancel");
        RobotDetailActivityTest.closeTips(cloud);
    }

    /**
     * Path to the screen: dashboard, then settings via the title bar icon, then the settings
     * entry.
     */
    private static FirmwareUpdateActivty open(CloudSession cloud) throws Exception {
        dashboard(cloud);
        cloud.device.tap("title_bar_iv_add");
        return openFromSettings(cloud);
    }

    private static FirmwareUpdateActivty openFromSettings(CloudSession cloud) throws Exception {
        // The settings list is scrolled first so the entry can be tapped.
        cloud.device.scroll("rec_detail_setting", true);
        cloud.device.tap("Firmware update");
        final FirmwareUpdateActivty screen = (FirmwareUpdateActivty) cloud.device.top();
        // The start button is only enabled once the offered firmware has been fetched.
        cloud.awaitTrue("the offered firmware", () -> screen.mBtnStartFirmUpdate.isEnabled());
        cloud.awaitLoaded();
        return screen;
    }

    private static int progress(FirmwareUpdateActivty screen) {
        return ReflectionHelpers.getField(screen.mCircleProgressView, "progress");
    }

    @Test
    public void downloadsAndInstallsTheOfferedFirmware() throws Exception {
        CloudSession cloud = new CloudSession();
        Device device = cloud.device;
        String robot = "robot " + cloud.robots.get(0).deviceMac;
        // Offers 02.14, with 50 % charge, above the 30 % the upgrade needs.
        Hosts.run(robot + " firmware 02.14");
        Hosts.run(robot + " charge 50");
        FirmwareUpdateActivty screen = open(cloud);
        // The robot starts on 02.13.
        assertEquals("02.13", screen.mTvCurFirmVersion.getText().toString());
        assertEquals("02.14", screen.mTvNewFirmVersion.getText().toString());

        device.tap("btn_start_firm_update");
        assertTrue(device.waitForText("Downloading the firmware", 5000));
        assertTrue(device.waitForText("Upgrading…", 15000));
        assertTrue(device.waitForText("The robot is restarting…", 10000));
        // The ring follows each second, from the reboot's mark on.
        device.waitFor(1100);
        // Shortly after the restart message the ring is already at 168 or more. It ends at 300 on
        // completion.
        assertTrue(progress(screen) >= 168);
        assertTrue(device.waitForText("Upgrade complete", 10000));
        assertEquals(300, progress(screen));
        cloud.awaitTrue("the new version", () -> screen.mTvCurFirmVersion.getText().toString().equals("02.14"));
        // The host confirms that the robot itself now runs the new firmware.
        assertTrue(Hosts.run(robot + " firmware").startsWith("firmware 02.14"));
    }

    @Test
    public void theUpgradeNeedsChargingAndThirtyPercent_aBadPackageFailsItsCheck() throws Exception {
        CloudSession cloud = new CloudSession();
        Device device = cloud.device;
        String robot = "robot " + cloud.robots.get(0).deviceMac;
        // Offers 02.15 as a package already downloaded that fails its check.
        Hosts.run(robot + " firmware 02.15 downloaded bad");
        dashboard(cloud);
        device.tap("lin_clean_control");
        // Cleaning (status 1) takes the robot off its dock, which triggers the first refusal.
        cloud.awaitTrue("cleaning", () -> RobotDetailActivity.getStatus() == 1);
        device.tap("title_bar_iv_add");
        FirmwareUpdateActivty screen = openFromSettings(cloud);

        // Cleaning, the robot is off its dock.
        device.tap("btn_start_firm_update");
        assertEquals(device.app().getString(R.string.firmupdate_not_batterying), ShadowToast.getTextOfLatestToast());
        Hosts.run(robot + " charge 20");
        // 3.5 s is left for the changed charge before tapping again.
        device.waitFor(3500);
        device.tap("btn_start_firm_update");
        assertEquals(device.app().getString(R.string.firmupdate_battery_low_hint), ShadowToast.getTextOfLatestToast());

        // At 50 % both checks pass, so the upgrade starts and the failure comes from the package
        // check instead.
        Hosts.run(robot + " charge 50");
        device.waitFor(3500);
        device.tap("btn_start_firm_update");
        assertTrue(device.waitForText("Upgrading…", 5000));
        assertTrue(device.waitForText("Upgrade failed, please try again", 10000));
        assertTrue(device.waitForText(device.app().getString(R.string.ota_file_check_failed), 0));
        // A failed upgrade sets the ring to -1 and turns the start button into Back.
        assertEquals(-1, progress(screen));
        assertEquals(device.app().getString(R.string.back), screen.mBtnStartFirmUpdate.getText().toString());
        // The robot keeps 02.13.
        assertTrue(Hosts.run(robot + " firmware").startsWith("firmware 02.13"));
    }
}
