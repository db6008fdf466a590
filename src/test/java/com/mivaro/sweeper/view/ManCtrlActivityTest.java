package com.mivaro.sweeper.view;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.mivaro.sweeper.R;
import com.mivaro.sweeper.device.CloudSession;
import com.mivaro.sweeper.qinglian.bean.DeviceBean;
import com.mivaro.sweeper.util.DeviceCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.device.Device;
import standin.device.HostRunner;

import static com.mivaro.sweeper.view.RobotDetailActivityTest.openFromList;
import static com.mivaro.sweeper.view.RobotDetailActivityTest.pose;
import static com.mivaro.sweeper.view.RobotDetailActivityTest.status;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Manual drive against a simulated robot: entering it from the dashboard ("S", status 14), the
 * joystick, keep-alive, suction, a point of the map, leaving it ("E"); and the rules of the
 * joystick's 12 sectors and of the robot ending manual drive.
 */
@RunWith(HostRunner.class)
public class ManCtrlActivityTest {

    private static String command(String cmd, String data) {
        return "{\"key\":\"2\",\"cmd\":\"" + cmd + "\",\"data\":\"" + data + "\"}";
    }

    @Test
    public void drivesTheRobotByJoystickAndToAPointOfTheMap() throws Exception {
        final CloudSession cloud = new CloudSession();
        final Device device = cloud.device;
        final DeviceBean robot = cloud.robots.get(0);
        final List<String> commands = cloud.commandsTo(robot);
        openFromList(cloud, "Living room");
        device.tap("lin_clean_control");
        cloud.awaitTrue("cleaning", () -> status(robot) == 1);
        device.waitFor(2000);
        device.tap("lin_clean_control");
        cloud.awaitTrue("the pause", () -> status(robot) == 11);

        device.tap("iv_manctrol");
        cloud.awaitTrue("manual drive", () -> device.top() instanceof ManCtrlActivity);
        final ManCtrlActivity screen = (ManCtrlActivity) device.top();
        assertTrue(commands.contains(command("MANCTRL", "S")));
        assertEquals(14, status(robot));
        assertTrue(commands.contains(command("MANCTRL", "K")));
        while (device.find("rel_tips_main") != null) {
            device.tap("rel_tips_main");
        }

        // Stick pushed ahead: the robot drives forwards until the stick is let go.
        double[] before = pose(robot);
        device.drag("joystick_view", 0, -screen.mJoystickView.getHeight() / 2f, 2500);
        device.waitFor(1500);
        double[] after = pose(robot);
        assertTrue(Math.hypot(after[0] - before[0], after[1] - before[1]) >= 0.3);
        int ahead = commands.indexOf(command("MANCTRL", "ANGLE:4"));
        assertTrue(ahead >= 0 && commands.subList(ahead, commands.size()).contains(command("MANCTRL", "ANGLE:0")));
        device.waitFor(1000);
        assertTrue(Arrays.equals(after, pose(robot)));

        device.tap("man_ctrl_circle_menu_open");
        device.tap("circle_menu_modeh");
        cloud.awaitTrue("high suction", () -> device.screen().contains("\"Suction\" (btn_man_ctrl_blower_used_h_selector)"));
        assertTrue(commands.contains(command("GEAR", "2")));

        // A point of the map: the robot heads there.
        device.tap("iv_p2p_start");
        android.view.View map = device.require("iv_manctrl_photo");
        device.touch("iv_manctrl_photo", map.getWidth() / 2f, map.getHeight() / 2f);
        String move = null;
        for (String sent : commands) {
            if (sent.contains("\"MOVE\"")) {
                move = sent;
            }
        }
        assertTrue(String.valueOf(commands), move != null);
        String[] xy = move.replaceAll(".*\"data\":\"([^\"]*)\".*", "$1").split(";");
        final double[] target = {Double.parseDouble(xy[0]), Double.parseDouble(xy[1])};
        final double start = Math.hypot(target[0] - after[0], target[1] - after[1]);
        assertTrue(start > 0.6);
        cloud.awaitTrue("the way there", () -> {
            double[] at = pose(robot);
            return Math.hypot(target[0] - at[0], target[1] - at[1]) < start - 0.3;
        });

        // Close leaves the point mode, then manual drive: "E", and the robot stops driving.
        device.tap("iv_man_ctrl_close");
        device.tap("iv_man_ctrl_close");
        assertTrue(device.top() instanceof RobotDetailActivity);
        assertTrue(commands.contains(command("MANCTRL", "E")));
        cloud.awaitTrue("manual drive left", () -> status(robot) == 11);
    }

    @Test
    public void theStickSendsTwelveSectors_andTheRobotEndsManualDrive() throws Exception {
        final CloudSession cloud = new CloudSession();
        final Device device = cloud.device;
        // The study's robot is switched off: what it says here is what the test sends as it.
        final DeviceBean study = cloud.robots.get(2);
        final List<String> commands = cloud.commandsTo(study);
        DeviceCache.setDevice(study);
        ManCtrlActivity screen = (ManCtrlActivity) device.launch("ManCtrlActivity");
        JoystickView stick = screen.mJoystickView;
        float r = stick.getWidth() / 2f;
        assertTrue(r > 0);

        // Sector n is centred on (n - 1) * 30 degrees, 0 to the right, counterclockwise; from 345
        // degrees on it is 1 again. Under 43 % of the way out the stick stops the robot (ANGLE:0).
        int[] angles = {0, 30, 60, 90, 120, 150, 180, 210, 240, 270, 300, 330, 345, 14, 15};
        long down = SystemClock.uptimeMillis();
        touch(stick, down, MotionEvent.ACTION_DOWN, r, r);
        for (int angle : angles) {
            double a = Math.toRadians(angle);
            touch(stick, down, MotionEvent.ACTION_MOVE, (float) (r + 0.9 * r * Math.cos(a)), (float) (r - 0.9 * r * Math.sin(a)));
            device.waitFor(50);
        }
        touch(stick, down, MotionEvent.ACTION_MOVE, r + 0.4f * r, r);
        device.waitFor(700);
        List<String> sent = new ArrayList<>();
        for (String command : commands) {
            if (command.contains("ANGLE:")) {
                sent.add(command.replaceAll(".*ANGLE:(\\d+).*", "$1"));
            }
        }
        assertEquals(Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "1", "2", "0", "0", "0", "0"), sent);
        touch(stick, down, MotionEvent.ACTION_UP, r + 0.4f * r, r);

        // Status 14 keeps the screen; the robot stopped by a fault (20) or otherwise ends it.
        cloud.pushAs(study, allInfo("14"));
        device.waitFor(500);
        assertTrue(device.top() == screen);
        cloud.pushAs(study, allInfo("20"));
        cloud.awaitTrue("the end", () -> device.top() != screen);
        assertEquals(screen.getString(R.string.error_manctrl_exit_ed), ShadowToast.getTextOfLatestToast());
    }

    private static String allInfo(String status) {
        return "{\"key\":\"11\",\"cmd\":\"ALL_INFO\",\"data\":\"" + status
                + ";0.0;0;80;Home;10.0.0.9;aa:bb:cc:dd:ee:ff;1;-1;-1;0;0\",\"sum\":\"0\",\"index\":\"0\"}";
    }

    private static void touch(JoystickView view, long down, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
