package com.mivaro.sweeper.view;

import android.widget.TextView;

import com.mivaro.sweeper.bean.CleanInfoItem;
import com.mivaro.sweeper.device.CloudSession;
import com.mivaro.sweeper.util.ApkUtils;
import com.mivaro.sweeper.util.DeviceCache;
import com.mivaro.sweeper.util.IntentKeys;
import com.mivaro.sweeper.util.PathUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import cn.jpush.android.api.JPushInterface;
import standin.device.HostRunner;
import standin.host.Hosts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The robot list on the screen: the push registration, removal by a swipe, robots going offline as
 * they report it, the pull to refresh without a network, and the updates it asks for.
 */
@RunWith(HostRunner.class)
public class DeviceListAcitityTest {

    private static String state(CloudSession cloud, int row) {
        return ((TextView) cloud.device.require("tv_device_state#" + row)).getText().toString();
    }

    @Test
    public void robotsAreRemovedBySwipe_reportTheirState_thePullShowsANetworkError() throws Exception {
        CloudSession cloud = new CloudSession();
        // The robots' first reports come in (the list reloads as they show online, each reload
        // bringing the swipe tip back until it is dismissed), then the user dismisses the tip.
        cloud.openList();
        String regId = JPushInterface.getRegistrationID(cloud.device.app());
        assertTrue(Hosts.run("cloud accounts").contains(cloud.custNum + "  user"));
        assertTrue(Hosts.run("cloud accounts").contains("push " + regId));

        cloud.device.swipe("Study", true);
        cloud.device.tap("Delete");
        cloud.device.tap("Confirm");
        cloud.awaitTrue("Study removed", () -> cloud.device.find("Study") == null);
        assertFalse(Hosts.run("cloud accounts").contains(cloud.robots.get(2).deviceMac));

        Hosts.run("robot " + cloud.robots.get(1).deviceMac + " offline");
        cloud.awaitTrue("Bedroom offline", () -> state(cloud, 2).equals("Offline"));

        cloud.device.wifiOff();
        cloud.device.pullDown("Living room");
        assertTrue(cloud.device.waitForText("No network connection", 1000));
        assertNull(cloud.device.find("Living room"));
        cloud.device.wifi("HomeNet", 2437);
        cloud.device.tap("btn_reload");
        assertTrue(cloud.device.waitForText("Living room", 2000));
    }

    @Test
    public void aRobotTappedBeforeItsFirstReportOpensItsDashboard() throws Exception {
        CloudSession cloud = new CloudSession();
        // What the list hands on for a robot that has not reported yet: a fresh clean info.
        DeviceCache.setDevice(cloud.robots.get(0));
        cloud.device.start(cloud.device.intentFor("RobotDetailActivity").putExtra(IntentKeys.cleanInfo, new CleanInfoItem()));
        assertTrue(cloud.device.top() instanceof RobotDetailActivity);
    }

    @Test
    public void aForcedReleaseIsDownloadedAndOffered_aTooOldRobotIsSentToItsUpdate() throws Exception {
        String current = ApkUtils.getVersionName(RuntimeEnvironment.getApplication()) + "_"
                + ApkUtils.getVersionCode(RuntimeEnvironment.getApplication());
        CloudSession cloud = new CloudSession();
        Hosts.run("cloud release 9.0.0_90 force");
        try {
            // The app keeps the download's path from its first start in this JVM (PathUtils.apkPath),
            // so the phone's storage stays there, as a phone's does.
            File storage = new File(PathUtils.apkPath).getParentFile().getParentFile();
            storage.mkdirs();
            ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
            cloud.device.launch("DeviceListAcitity");
            // Shown once the download's MD5 matches the release's.
            assertTrue(cloud.device.waitForText("New version(9.0.0_90)", 5000));
            cloud.device.tap("OK");
            assertFalse(cloud.device.waitForText("New version", 0));

            // The robot runs firmware older than this app works with.
            cloud.device.tap("Bedroom");
            cloud.device.tap("Update now");
            FirmwareUpdateActivty update = (FirmwareUpdateActivty) cloud.device.top();
            assertTrue(update.getIntent().getBooleanExtra(FirmwareUpdateActivty.FORCE_UPDATE_KEY, false));
            assertEquals("02.13", update.getIntent().getStringExtra(FirmwareUpdateActivty.FORCE_UPDATE_VERSION_KEY));
        } finally {
            Hosts.run("cloud release " + current);
        }
    }
}
