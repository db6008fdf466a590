package com.mivaro.sweeper.view;

import android.widget.Checkable;
import android.widget.TextView;

import com.mivaro.sweeper.R;
import com.mivaro.sweeper.device.CloudSession;
import com.mivaro.sweeper.qinglian.bean.DeviceBean;
import com.mivaro.sweeper.util.AppPrefs;
import com.mivaro.sweeper.util.DeviceCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import standin.device.HostRunner;
import standin.host.Hosts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The voice prompts page (VoiceSettingActivity) and the network info page
 * (NetInfoActivity) of the robot chosen on the list.
 */
@RunWith(HostRunner.class)
public class VoiceAndNetInfoTest {

    /**
     * A checked switch means prompts are off: the first test ties checked to the robot reporting
     * "voice 0 (quiet)".
     */
    private static boolean quiet(CloudSession cloud) {
        return ((Checkable) cloud.device.find("sw_open_voice")).isChecked();
    }

    /**
     * The "#row" suffix makes find take the row-th shown tv_info_value view, counting from 1: row
     * 1 is the network name, row 2 the IP and row 3 the MAC.
     */
    private static String value(CloudSession cloud, int row) {
        return ((TextView) cloud.device.find("tv_info_value#" + row)).getText().toString();
    }

    @Test
    public void voicePromptsAreSwitchedOnTheRobot_andItsNetworkIsShown() throws Exception {
        final CloudSession cloud = new CloudSession();
        final DeviceBean robot = cloud.robots.get(0);
        SettingPages.open(cloud, robot);

        cloud.device.launch("VoiceSettingActivity");
        cloud.awaitLoaded();
        assertFalse(quiet(cloud));
        cloud.device.tap("sw_open_voice");
        cloud.awaitTrue("the quiet robot", () -> quiet(cloud));
        assertEquals("voice 0 (quiet)", Hosts.run("robot " + robot.deviceMac + " voice"));
        // Prompts switched back on at the robot: the page follows.
        Hosts.run("robot " + robot.deviceMac + " voice 1");
        cloud.awaitTrue("the robot's report", () -> !quiet(cloud));
        cloud.device.back();

        cloud.device.launch("NetInfoActivity");
        // The test polls until row 3 is filled, because the rows are empty until the network info
        // arrives.
        cloud.awaitTrue("the network info", () -> !value(cloud, 3).isEmpty());
        assertEquals("HomeNet", value(cloud, 1));
        assertEquals("127.0.0.1", value(cloud, 2));
        // The page shows the MAC in upper case.
        assertEquals(robot.deviceMac.toUpperCase(), value(cloud, 3));
        cloud.device.back();

        Hosts.run("robot " + robot.deviceMac + " wifi Office");
        cloud.device.launch("NetInfoActivity");
        cloud.awaitTrue("the new network", () -> value(cloud, 1).equals("Office"));
    }

    @Test
    public void eachRobotKeepsItsOwnVoiceMode_andARobotAwayLeavesBothPagesAsTheyWere() throws Exception {
        final CloudSession cloud = new CloudSession();
        final DeviceBean first = cloud.robots.get(0);
        final DeviceBean second = cloud.robots.get(1);
        AppPrefs.setCurVoiceStatus(first.iotId, "0");

        // The second robot's page shows its own (remembered) mode, then what the robot says.
        DeviceCache.setDevice(second);
        cloud.device.launch("VoiceSettingActivity");
        assertFalse(quiet(cloud));
        Hosts.run("robot " + second.deviceMac + " voice 0");
        cloud.awaitTrue("the robot's report", () -> quiet(cloud));
        // The robot's report is stored under the second robot's own iotId.
        assertEquals("0", AppPrefs.getCurVoiceStatus(second.iotId));
        cloud.device.back();

        // Away: the tap is not taken, and after 5 s the page says the network failed.
        Hosts.run("robot " + first.deviceMac + " offline");
        DeviceCache.setDevice(first);
        cloud.device.launch("VoiceSettingActivity");
        cloud.awaitLoaded();
        assertTrue(quiet(cloud));
        ShadowToast.reset();
        cloud.device.tap("sw_open_voice");
        // 5500 ms covers the page's 5 s timeout with a margin.
        cloud.device.waitFor(5500);
        assertTrue(quiet(cloud));
        assertEquals(cloud.device.app().getString(R.string.net_connect_failure), ShadowToast.getTextOfLatestToast());
        // The robot itself stays on "voice 1".
        assertEquals("voice 1 (prompts on)", Hosts.run("robot " + first.deviceMac + " voice"));
        cloud.device.back();

        cloud.device.launch("NetInfoActivity");
        cloud.device.waitFor(5500);
        // Row 1 stays empty because no network info came back from the offline robot.
        assertEquals("", value(cloud, 1));
        assertEquals(cloud.device.app().getString(R.string.get_cloud_message_error), ShadowToast.getTextOfLatestToast());
    }
}
