/*
 * Runs the cleaning-schedule pages against a simulated robot and checks the list the robot holds,
 * read as text through the host command "robot <mac> clocks". The helper save fills the add/edit
 * page and returns once the list page is back on top. Tests that depend on a zone fix the JVM
 * default zone and restore it in finally, because the wheels and labels follow the default zone
 * while the robot's list is in UTC. The middle test calls CleanClockUtils directly. The last test
 * takes the robot offline through the host and checks that the switch and the cached JSON keep
 * their earlier state, then shows that the same change lands once the robot is back.
 */
package com.mivaro.sweeper.view;

import android.widget.Checkable;

import com.contrarywind.view.WheelView;
import com.mivaro.sweeper.R;
import com.mivaro.sweeper.device.CloudSession;
import com.mivaro.sweeper.qinglian.bean.DeviceBean;
import com.mivaro.sweeper.util.AppPrefs;
import com.mivaro.sweeper.util.CleanClockUtils;
import com.mivaro.sweeper.util.DeviceCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.TimeZone;

import standin.device.HostRunner;
import standin.host.Hosts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A robot's cleaning schedules (CleanClockActivity, AddClockActivity): added, edited,
 * switched and deleted on the robot; the local time the wheels show and the UTC time the robot
 * keeps; the repeat days in words; a change the robot never takes rolled back.
 */
@RunWith(HostRunner.class)
public class CleanScheduleTest {

    /**
     * One line per schedule: id, UTC time, mode number, seven repeat bits and on/off. The
     * assertions compare whole strings, so they depend on this exact spacing.
     */
    private static String clocks(DeviceBean robot) throws Exception {
        return Hosts.run("robot " + robot.deviceMac + " clocks");
    }

    /** On the add/edit page: the time on the wheels, a mode, days to tick; then Save. */
    private static void save(CloudSession cloud, int hour, int minute, String mode, String... days) throws Exception {
        // The wheel's item index is used as the value, so hour 8 and minute 30 show as "08:30" in
        // the list.
        SettingPages.awaitTop(cloud, AddClockActivity.class);
        ((WheelView) cloud.device.find("wheel_hour")).setCurrentItem(hour);
        ((WheelView) cloud.device.find("wheel_minute")).setCurrentItem(minute);
        // Mode and days are tapped by their labels. With no days the schedule repeats never
        // (0000000), as the second save below shows.
        cloud.device.tap(mode);
        // Each tap toggles a day, so on an edit the days already ticked are unticked by tapping
        // them again.
        for (String day : days) {
            cloud.device.tap(day);
        }
        cloud.device.tap("Save");
        // Waiting for the list page here lets callers tap its rows right away.
        SettingPages.awaitTop(cloud, CleanClockActivity.class);
        // The list as the robot reports it after the change.
        cloud.device.waitFor(1000);
    }

    @Test
    public void schedulesAreAddedEditedSwitchedAndDeletedOnTheRobot() throws Exception {
        // Fixing the zone to UTC+8 keeps the expected UTC strings stable; the saved zone is
        // restored in finally so later tests see the original default.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
        try {
            final CloudSession cloud = new CloudSession();
            final DeviceBean robot = cloud.robots.get(0);
            SettingPages.open(cloud, robot);
            cloud.device.tap("Cleaning schedules");
            SettingPages.awaitTop(cloud, CleanClockActivity.class);
            // This button only shows on the empty list; later adds go through the title bar's add
            // icon.
            cloud.awaitTrue("the empty list", () -> cloud.device.find("btn_add_clock") != null);

            cloud.device.tap("btn_add_clock");
            // 08:30 at UTC+8 is 00:30 UTC. Mon and Wed give repeat 1010000, so the first bit is
            // Monday. Strong is reported as mode 2.
            save(cloud, 8, 30, "Strong", "Mon", "Wed");
            cloud.device.tap("title_bar_iv_add");
            // 03:05 local falls on the previous UTC day at 19:05. Quiet is mode 0, and no days
            // gives 0000000.
            save(cloud, 3, 5, "Quiet");
            cloud.awaitTrue("two schedules", () -> cloud.device.find("tv_clock_time#2") != null);
            // The wheels show local time (UTC+8); the robot keeps UTC.
            assertEquals("id 0  00:30 UTC  mode 2  repeat 1010000  on\nid 1  19:05 UTC  mode 0  repeat 0000000  on", clocks(robot));
            // The list shows local time, not the robot's UTC time.
            assertEquals("03:05", label(cloud, "tv_clock_time#2"));
            assertEquals("Once", label(cloud, "tv_clock_repeat#2"));

            // The second one off: the robot keeps it, switched off.
            cloud.device.tap("sw_clock_status#2");
            cloud.awaitTrue("the switch off", () -> !((Checkable) cloud.device.find("sw_clock_status#2")).isChecked());
            // Passing the list as the message shows the whole robot list on a failure.
            assertTrue(clocks(robot), clocks(robot).endsWith("id 1  19:05 UTC  mode 0  repeat 0000000  off"));

            // The first one edited.
            cloud.device.tap("08:30");
            // Editing keeps the earlier ticks, Mon and Wed. Tapping Wed unticks it, and Sat and
            // Sun tick on, giving 1000011. 09:00 local is 01:00 UTC, and Standard is mode 1.
            save(cloud, 9, 0, "Standard", "Wed", "Sat", "Sun");
            cloud.awaitTrue("the edited row", () -> cloud.device.find("09:00") != null);
            // startsWith because the second schedule follows on the next line.
            assertTrue(clocks(robot), clocks(robot).startsWith("id 0  01:00 UTC  mode 1  repeat 1000011  on\n"));

            // The first one deleted: the robot and the cache keep the other.
            cloud.device.swipe("09:00", true);
            cloud.device.tap("Delete");
            // The surviving schedule keeps id 1, so ids are not renumbered after a delete.
            cloud.awaitTrue("one schedule on the robot", () -> clocks(robot).equals("id 1  19:05 UTC  mode 0  repeat 0000000  off"));
            cloud.awaitTrue("one schedule", () -> cloud.device.find("09:00") == null);
            // The locally cached JSON must agree with the robot and count one schedule.
            assertTrue(AppPrefs.getClockCleanInfoJson(robot.iotId).contains("\"cnt\":1,"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /**
     * The find must succeed and be a TextView; a missing view ends in a NullPointerException.
     */
    private static String label(CloudSession cloud, String view) {
        return ((android.widget.TextView) cloud.device.find(view)).getText().toString();
    }

    @Test
    public void repeatDaysInWords_andTimesBetweenUtcAndLocal() throws Exception {
        // describeRepeat names whole patterns: none, all seven days, Monday to Friday, and
        // Saturday with Sunday.
        assertEquals("Once", CleanClockUtils.describeRepeat("0000000"));
        assertEquals("Every day", CleanClockUtils.describeRepeat("1111111"));
        assertEquals("Weekdays", CleanClockUtils.describeRepeat("1111100"));
        assertEquals("Weekends", CleanClockUtils.describeRepeat("0000011"));
        assertEquals("Mon–Fri", CleanClockUtils.describeRepeatShort("1111100"));
        assertEquals("Sat–Sun", CleanClockUtils.describeRepeatShort("0000011"));
        // Outside the named ranges each ticked day is listed with a trailing space.
        assertEquals("Tue Sun ", CleanClockUtils.describeRepeatShort("0100001"));
        // Only '1' maps to true; any other character, such as 'x', maps to false.
        assertEquals(Arrays.asList(false, true, true, false), CleanClockUtils.toBooleanList("01x0"));
        assertEquals("0110", CleanClockUtils.toBitString(Arrays.asList(false, true, true, false)));

        TimeZone zone = TimeZone.getDefault();
        try {
            // The text is taken as UTC: the result minus 20:30 in milliseconds is a whole number
            // of days, whatever the default zone is.
            long utc2030 = CleanClockUtils.parseTimeToday("20:30");
            assertEquals(0, (utc2030 - (20 * 60 + 30) * 60000L) % 86400000L);
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
            // formatTime shifts to the default zone: 20:30 UTC plus 8 h is 04:30. Passing false
            // keeps UTC, and at UTC-5 the same instant reads 15:30.
            assertEquals("04:30", CleanClockUtils.formatTime(utc2030));
            assertEquals("20:30", CleanClockUtils.formatTime(utc2030, false));
            TimeZone.setDefault(TimeZone.getTimeZone("GMT-05:00"));
            assertEquals("15:30", CleanClockUtils.formatTime(utc2030));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aChangeTheRobotNeverTakesIsRolledBack() throws Exception {
        final CloudSession cloud = new CloudSession();
        final DeviceBean robot = cloud.robots.get(0);
        // The list page is launched directly here, not through the dashboard, so the robot is put
        // in DeviceCache first.
        DeviceCache.setDevice(robot);
        cloud.device.launch("CleanClockActivity");
        cloud.awaitTrue("the empty list", () -> cloud.device.find("btn_add_clock") != null);
        cloud.device.tap("btn_add_clock");
        save(cloud, 7, 0, "Standard", "Fri");
        cloud.awaitTrue("the schedule", () -> cloud.device.find("sw_clock_status") != null);
        // Snapshots of the robot's list and of the cache, compared after each failed change.
        String saved = clocks(robot);
        String cached = AppPrefs.getClockCleanInfoJson(robot.iotId);

        // Switched off while the robot is away: after 5 s the app gives up and keeps the schedule on.
        Hosts.run("robot " + robot.deviceMac + " offline");
        // Half a second for the offline state to take effect before the tap.
        cloud.device.waitFor(500);
        cloud.device.tap("sw_clock_status");
        // 5.5 s covers the 5 s the app waits, plus a margin.
        cloud.device.waitFor(5500);
        assertEquals(cloud.device.app().getString(R.string.net_connect_failure), ShadowToast.getTextOfLatestToast());
        assertTrue(((Checkable) cloud.device.find("sw_clock_status")).isChecked());
        // The failed switch leaves the cached JSON exactly as it was.
        assertEquals(cached, AppPrefs.getClockCleanInfoJson(robot.iotId));

        // Adding one when it goes away meanwhile: the page stays open with the same message.
        Hosts.run("robot " + robot.deviceMac + " online");
        // The add icon is only tapped once it is enabled again after the robot returns.
        cloud.awaitTrue("the add button", () -> cloud.device.find("title_bar_iv_add").isEnabled());
        cloud.device.tap("title_bar_iv_add");
        SettingPages.awaitTop(cloud, AddClockActivity.class);
        Hosts.run("robot " + robot.deviceMac + " offline");
        cloud.device.waitFor(500);
        // Clearing the toasts makes sure the message checked below comes from this save.
        ShadowToast.reset();
        cloud.device.tap("Save");
        cloud.device.waitFor(5500);
        assertTrue(cloud.device.top() instanceof AddClockActivity);
        assertEquals(cloud.device.app().getString(R.string.net_connect_failure), ShadowToast.getTextOfLatestToast());
        cloud.device.back();
        // The abandoned add reached the robot in no form.
        assertEquals(saved, clocks(robot));

        // Back online, the same tap switches it off: the rolled-back list was the robot's.
        Hosts.run("robot " + robot.deviceMac + " online");
        cloud.device.waitFor(1000);
        cloud.device.tap("sw_clock_status");
        cloud.awaitTrue("the switch off", () -> !((Checkable) cloud.device.find("sw_clock_status")).isChecked());
        // Only the on/off field changes, so the rolled-back list matched the robot's.
        assertEquals(saved.replace("  on", "  off"), clocks(robot));
    }
}
