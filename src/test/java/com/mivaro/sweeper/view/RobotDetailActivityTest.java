package com.mivaro.sweeper.view;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.TextView;

import com.mivaro.sweeper.R;
import com.mivaro.sweeper.bean.MapGrid;
import com.mivaro.sweeper.device.CloudSession;
import com.mivaro.sweeper.player.VideoPlayer;
import com.mivaro.sweeper.qinglian.bean.DeviceBean;
import com.mivaro.sweeper.util.DeviceCache;
import com.mivaro.sweeper.util.PathUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.device.Device;
import standin.device.HostRunner;
import standin.host.Hosts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The robot dashboard against a simulated robot: its state on screen, the live map, the commands
 * of its buttons, the error popup and the live video; and the rules of ALL_INFO and spot clean.
 */
@RunWith(HostRunner.class)
public class RobotDetailActivityTest {

    /** The robot list opens the dashboard of the robot tapped; the tips of a first visit are closed. */
    static RobotDetailActivity openFromList(CloudSession cloud, String name) throws Exception {
        Device device = cloud.device;
        cloud.openList();
        device.tap(name);
        RobotDetailActivity screen = (RobotDetailActivity) device.top();
        closeTips(cloud);
        return screen;
    }

    /** The dashboard's first-visit tips, once it has loaded: a tap shows the next, Got it closes them. */
    static void closeTips(CloudSession cloud) throws Exception {
        cloud.awaitLoaded();
        cloud.device.tap("rel_app_use_tips");
        cloud.device.tap("tv_know_tips");
    }

    static String text(Device device, String id) {
        return ((TextView) device.require(id)).getText().toString();
    }

    /** The robot's status as the cloud stand-in knows it. */
    static int status(DeviceBean robot) throws Exception {
        Matcher m = Pattern.compile(Pattern.quote(robot.deviceMac) + " .* status (\\d+)").matcher(Hosts.run("robot list"));
        assertTrue(m.find());
        return Integer.parseInt(m.group(1));
    }

    /** The robot's position (m) as it reports it. */
    static double[] pose(DeviceBean robot) throws Exception {
        Matcher m = Pattern.compile("at \\((\\S+), (\\S+)\\)").matcher(Hosts.run("robot " + robot.deviceMac + " map"));
        assertTrue(m.find());
        return new double[]{Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2))};
    }

    /** Whether the map on screen has the robot where it is (to the cm the typed command tells). */
    static boolean mapShowsRobotAt(RobotDetailActivity screen, double[] pose) {
        MapGrid grid = screen.mMapView.getMapGrid();
        return grid != null && Math.abs(grid.getTrailX() - pose[0]) < 0.006 && Math.abs(grid.getTrailY() - pose[1]) < 0.006;
    }

    @Test
    public void showsTheRobot_startsPausesDocksSpotCleans_setsSuction_popsUpItsError() throws Exception {
        final CloudSession cloud = new CloudSession();
        final Device device = cloud.device;
        final DeviceBean robot = cloud.robots.get(0);
        final RobotDetailActivity screen = openFromList(cloud, "Living room");

        // On its dock, full: cleaning can start, docking not; the map shows the robot where it is.
        final double[] docked = pose(robot);
        cloud.awaitTrue("the map", () -> mapShowsRobotAt(screen, docked));
        assertTrue(screen.mIvScaleMap.getDrawable() instanceof BitmapDrawable);
        assertEquals("100", text(device, "tv_battery_capacity"));
        assertTrue(device.require("lin_clean_control").isEnabled());
        assertFalse(device.require("lin_charge_control").isEnabled());

        device.tap("lin_clean_control");
        cloud.awaitTrue("cleaning", () -> text(device, "tv_clean_control").equals("Pause"));
        assertEquals(1, status(robot));
        device.waitFor(3000);
        cloud.awaitTrue("the area", () -> Float.parseFloat(text(device, "tv_clean_area")) > 0);
        device.tap("lin_clean_control");
        cloud.awaitTrue("the pause", () -> text(device, "tv_clean_control").equals("Start cleaning"));
        assertEquals(11, status(robot));
        // The robot stands: its last map reaches the screen with the robot where it stopped.
        final double[] stopped = pose(robot);
        assertFalse(Arrays.equals(docked, stopped));
        cloud.awaitTrue("the new map", () -> mapShowsRobotAt(screen, stopped));

        device.tap("circle_menu_open");
        device.tap("circle_menu_modeh");
        cloud.awaitTrue("strong suction", () -> device.screen().contains("\"Suction\" (btn_blower_used_h_selector)"));

        device.tap("lin_charge_control");
        cloud.awaitTrue("the way home", () -> text(device, "tv_charge_control").equals("Pause")
                && !device.require("lin_clean_control").isEnabled());
        assertEquals(5, status(robot));
        device.tap("lin_charge_control");
        cloud.awaitTrue("the stop on the way", () -> text(device, "tv_charge_control").equals("Go to dock"));
        assertEquals(11, status(robot));

        device.tap("iv_fix_point_clean");
        device.tap("OK");
        cloud.awaitTrue("the spot clean", () -> device.find("pro_fix_point_clean") != null);
        assertEquals(15, status(robot));

        // Lifted: the robot stops and says why, until the fault is cleared.
        Hosts.run("robot " + robot.deviceMac + " error 9");
        cloud.awaitTrue("the popup", () -> device.find("tv_abnormal") != null);
        assertEquals(screen.getString(R.string.wheel_off_ground), text(device, "tv_abnormal"));
        assertEquals(11, status(robot));
        Hosts.run("robot " + robot.deviceMac + " error -1");
        cloud.awaitTrue("the popup gone", () -> device.find("tv_abnormal") == null);
    }

    @Test
    public void theConnectingPopupStaysUntilDismissed_andLeavesNoneBehind() throws Exception {
        CloudSession cloud = new CloudSession();
        RobotDetailActivity screen = openFromList(cloud, "Living room");
        String text = screen.getString(R.string.mqtt_connecting);
        screen.showLoadingPopup(text);
        cloud.device.waitFor(200);
        assertNotNull(cloud.device.find(text));
        screen.showLoadingPopup(text);
        screen.showLoadingPopup(text);
        screen.dismissLoadingPopup();
        cloud.device.waitFor(200);
        assertNull(cloud.device.find(text));
    }

    @Test
    public void playsTheRobotsStream_takesASnapshot_recordsIt() throws Exception {
        final CloudSession cloud = new CloudSession();
        final Device device = cloud.device;
        final RobotDetailActivity screen = openFromList(cloud, "Living room");

        device.tap("lin_play_control");
        cloud.awaitTrue("the stream", () -> player(screen).isPlaying());
        // The cloud's stream of this robot (its MAC from ALL_INFO), signed with the session's key;
        // or, once the robot has announced itself on the phone's LAN, its own RTSP stream.
        String mac = cloud.robots.get(0).deviceMac.replace(":", "");
        assertTrue(player(screen).getPlayUrl(), player(screen).getPlayUrl().matches(
                "rtmp://[^/]+/app-name/" + mac + "\\?auth_key=\\d+-0-0-[0-9a-f]{32}|rtsp://127\\.0\\.0\\.1:\\d+/" + mac));
        assertEquals("Close video", text(device, "tv_video_control"));

        device.tap("iv_capture_pic");
        cloud.awaitTrue("the snapshot", () -> device.find("iv_capture_pic_show") != null);
        File folder = new File(PathUtils.getDcimPath() + "/robotpic/");
        File[] pictures = folder.listFiles((dir, name) -> name.endsWith(".jpg"));
        assertEquals(1, pictures.length);
        assertTrue(pictures[0].length() > 0);

        // The robot's LAN announcement (every 3 s) switches the stream to RTSP, which stops a
        // recording under way: record once the switch is made.
        cloud.awaitTrue("the LAN stream", () -> player(screen).getPlayUrl().startsWith("rtsp://")
                && player(screen).isPlaying());
        device.tap("iv_capture_video");
        assertNotNull(device.find("tv_rec_duration"));
        device.waitFor(1500);
        device.tap("iv_capture_video");
        assertNull(device.find("tv_rec_duration"));
        File[] recordings = folder.listFiles((dir, name) -> name.endsWith(".mjpeg"));
        assertEquals(1, recordings.length);
        assertTrue(recordings[0].length() > 0);

        device.tap("lin_play_control");
        assertFalse(player(screen).isPlaying());
        assertEquals("Open video", text(device, "tv_video_control"));
    }

    private static VideoPlayer player(RobotDetailActivity screen) {
        return ReflectionHelpers.getField(screen, "videoPlayer");
    }

    @Test
    public void allInfoOnTheStationAddsTheRechargeNote_andSpotCleanNeedsModule0209() throws Exception {
        final CloudSession cloud = new CloudSession();
        final Device device = cloud.device;
        // The study's robot is switched off: what it says here is what the test sends as it.
        final DeviceBean study = cloud.robots.get(2);
        List<String> commands = cloud.commandsTo(study);
        study.cloudDevice.moduleVersion = "02.08";
        DeviceCache.setDevice(study);
        device.launch("RobotDetailActivity");
        device.waitFor(300);

        // status;area;time;battery;ssid;ip;mac;blower;manual blower;errors;-;recharging
        cloud.pushAs(study, allInfo("1;12.5;600;80;Home;10.0.0.9;aa:bb:cc:dd:ee:ff;2;-1;3,8;0;1"));
        cloud.awaitTrue("the report", () -> text(device, "tv_clean_area").equals("12.5"));
        closeTips(cloud);
        assertEquals("10 min", text(device, "tv_clean_time"));
        assertEquals("80", text(device, "tv_battery_capacity"));
        assertEquals("Pause", text(device, "tv_clean_control"));
        assertTrue(device.screen().contains("\"Suction\" (btn_blower_used_h_selector)"));
        cloud.awaitTrue("the popup", () -> device.find("tv_abnormal") != null);
        assertAbnormal(device, R.string.side_brush_stuck, R.string.dustbin_full, R.string.battery_low_reclean);

        // No fault, but on its way to charge and clean on: the note alone; then, standing, nothing.
        cloud.pushAs(study, allInfo("5;12.5;600;14;Home;10.0.0.9;aa:bb:cc:dd:ee:ff;2;-1;-1;0;1"));
        cloud.awaitTrue("the note", () -> device.find("tv_abnormal#2") == null);
        assertAbnormal(device, R.string.battery_low_reclean);
        cloud.pushAs(study, allInfo("11;12.5;600;15;Home;10.0.0.9;aa:bb:cc:dd:ee:ff;2;-1;-1;0;0"));
        cloud.awaitTrue("no popup", () -> device.find("tv_abnormal") == null);

        // Below module 02.09 spot clean asks for a firmware update, and nothing is sent.
        commands.clear();
        device.tap("iv_fix_point_clean");
        assertEquals(device.app().getString(R.string.device_force_update), text(device, "dialog_message"));
        device.tap("OK");
        device.waitFor(500);
        for (String command : commands) {
            assertFalse(command, command.contains("TASK"));
        }
        DeviceCache.getDevice().cloudDevice.moduleVersion = "02.09";
        device.tap("iv_fix_point_clean");
        assertEquals(device.app().getString(R.string.fix_point_clean_message), text(device, "dialog_message"));
        device.tap("OK");
        cloud.awaitTrue("the spot clean", () -> commands.contains("{\"key\":\"2\",\"cmd\":\"TASK\",\"data\":\"RESET\"}"));
    }

    private static String allInfo(String data) {
        return "{\"key\":\"11\",\"cmd\":\"ALL_INFO\",\"data\":\"" + data + "\",\"sum\":\"0\",\"index\":\"0\"}";
    }

    private static void assertAbnormal(Device device, int... messages) {
        for (int i = 0; i < messages.length; i++) {
            assertEquals(device.app().getString(messages[i]), text(device, "tv_abnormal#" + (i + 1)));
        }
        assertNull(device.find("tv_abnormal#" + (messages.length + 1)));
    }
}
