/*
 * Exercises a robot's cleaning log and clean record screens, reached through SettingPages or by
 * setting DeviceCache and launching the activity. logs reads the adapter's list; mapOf taps a row,
 * waits for LogMapActivity's map and goes back. The first test pages through 23 logs twenty at a
 * time, compares two logs' maps and deletes all. The second sums area and duration from the host's
 * log listing and checks the record's totals. The third checks the delete icon for two robots. It
 * then pushes log messages as the offline robot: a page is kept only when it starts after the logs
 * already held.
 */
package com.mivaro.sweeper.view;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.mivaro.sweeper.adapter.CleanLogAdapter;
import com.mivaro.sweeper.bean.CleanLogItem;
import com.mivaro.sweeper.bean.MapGrid;
import com.mivaro.sweeper.device.CloudSession;
import com.mivaro.sweeper.qinglian.bean.DeviceBean;
import com.mivaro.sweeper.util.DeviceCache;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

import standin.device.Device;
import standin.device.HostRunner;
import standin.host.Hosts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The cleaning log of a robot: totals, pages of 20 loaded on scrolling, a log's map, delete all
 * (module 02.13 and up); and the clean record's totals.
 */
@RunWith(HostRunner.class)
public class CleanLogTest {

    static List<CleanLogItem> logs(CleanLogActivity screen) {
        // The data the screen's recycler shows, read through its origin adapter.
        return ((CleanLogAdapter) screen.mRecCleanLog.getOriginAdapter()).getData();
    }

    /**
     * Returns with the log screen back on top, so it can be called for several rows in a row.
     */
    static MapGrid mapOf(CloudSession cloud, String row) throws Exception {
        cloud.device.tap(row);
        Activity top = cloud.device.top();
        final LogMapActivity screen = (LogMapActivity) top;
        // The map loads asynchronously after the tap.
        cloud.awaitTrue("the log's map", () -> screen.mLogMapview.getMapGrid() != null);
        MapGrid map = screen.mLogMapview.getMapGrid();
        cloud.device.back();
        return map;
    }

    @Test
    public void totalsAndPagesOfTwenty_twoLogsMaps_deleteAll() throws Exception {
        final CloudSession cloud = new CloudSession();
        final Device device = cloud.device;
        DeviceBean robot = cloud.robots.get(0);
        SettingPages.open(cloud, robot);
        device.tap("Cleaning log");
        final CleanLogActivity screen = (CleanLogActivity) device.top();
        cloud.awaitTrue("the first page", () -> logs(screen).size() == 20);
        assertEquals("23", screen.mTvTotalCleanCount.getText().toString());
        // Newest first: log_time falls down the page.
        assertTrue(logs(screen).get(0).getlog_time() > logs(screen).get(19).getlog_time());

        // Two logs' maps: the robot's room, the robot where its run ended (further on the bigger run).
        float area0 = Float.parseFloat(logs(screen).get(0).getArea());
        float area1 = Float.parseFloat(logs(screen).get(1).getArea());
        MapGrid map0 = mapOf(cloud, "tv_log_time#1");
        MapGrid map1 = mapOf(cloud, "tv_log_time#2");
        assertEquals(60, map0.getGrid_width());
        assertTrue(area0 != area1);
        assertEquals(area0 > area1, map0.getTrailY() > map1.getTrailY());

        // Scrolled to the end: "20;40" brings the last 3, then there is no more.
        for (int i = 0; i < 12 && logs(screen).size() < 23; i++) {
            device.scroll("rec_clean_log", true);
            device.waitFor(200);
        }
        assertEquals(23, logs(screen).size());
        device.scroll("rec_clean_log", true);
        // One more scroll past the end brings up the footer text.
        assertNotNull(device.find("No more data"));

        // On this screen the add icon's slot holds delete all, which is confirmed in a dialog.
        device.tap("title_bar_iv_add");
        device.tap("Confirm");
        cloud.awaitTrue("all deleted", () -> logs(screen).isEmpty());
        assertEquals("0", screen.mTvTotalCleanCount.getText().toString());
        // The host confirms the robot itself holds no logs any more.
        assertEquals("no logs", Hosts.run("robot " + robot.deviceMac + " logs"));
    }

    @Test
    public void theCleanRecordShowsTheTotalsOfAllLogs() throws Exception {
        final CloudSession cloud = new CloudSession();
        DeviceBean robot = cloud.robots.get(0);
        double area = 0;
        long seconds = 0;
        // Each host line splits on whitespace into words, with the area in word 1 and the seconds
        // in word 3.
        String[] logs = Hosts.run("robot " + robot.deviceMac + " logs").split("\n");
        for (String log : logs) {
            String[] words = log.trim().split("\\s+");
            area += Double.parseDouble(words[1]);
            seconds += Long.parseLong(words[3]);
        }
        SettingPages.open(cloud, cloud.robots.get(0));
        final CleanRecordActivity screen = (CleanRecordActivity) cloud.device.launch("CleanRecordActivity");
        // The displayed count must equal the number of host lines.
        cloud.awaitTrue("the totals", () -> screen.mTvCleanCount.getText().toString().equals(String.valueOf(logs.length)));
        // Tolerance is 0.05 per log, allowing for rounding in each displayed area.
        assertEquals(area, Double.parseDouble(screen.mTvCleanArea.getText().toString()), 0.05 * logs.length);
        // Minutes round up: 541 s gives (541 + 59) / 60 = 10 min.
        assertEquals((seconds + 59) / 60 + " min", screen.mTvCleanTime.getText().toString());
    }

    @Test
    public void noDeleteAllBelowModule0213_aPageAppendsOnlyAfterTheLogsHeld() throws Exception {
        final CloudSession cloud = new CloudSession();
        final Device device = cloud.device;

        // The Bedroom robot runs 02.09: its logs show, with no delete icon.
        DeviceCache.setDevice(cloud.robots.get(1));
        // Launched directly after setting DeviceCache, without going through the settings page.
        final CleanLogActivity bedroom = (CleanLogActivity) device.launch("CleanLogActivity");
        cloud.awaitTrue("the first page", () -> logs(bedroom).size() == 20);
        assertNull(device.find("title_bar_iv_add"));
        device.back();

        // The Study robot is switched off: the pages come as a robot sends them.
        DeviceBean study = cloud.robots.get(2);
        DeviceCache.setDevice(study);
        final CleanLogActivity screen = (CleanLogActivity) device.launch("CleanLogActivity");
        assertNotNull(device.find("title_bar_iv_add"));
        // The pause lets the screen start listening before the log messages arrive.
        device.waitFor(300);
        // The count of 25 comes first, then the first page, ids 0 to 19.
        cloud.pushAs(study, log("LOG_COUNT", "25"), log("LOG_LIST", page(0, 20)));
        cloud.awaitTrue("the first page", () -> logs(screen).size() == 20);
        // A page that does not start after the 20 held (a late answer) is dropped.
        cloud.pushAs(study, log("LOG_LIST", page(5, 10)));
        // A fixed wait, since the dropped page changes nothing that could be waited for.
        device.waitFor(500);
        assertEquals(20, logs(screen).size());
        cloud.pushAs(study, log("LOG_LIST", page(20, 25)));
        cloud.awaitTrue("the second page", () -> logs(screen).size() == 25);
        // The appended page ends with id 24 at position 24, so it went after the 20 already held.
        assertEquals("24", logs(screen).get(24).getId());
    }

    private static String page(int start, int end) {
        StringBuilder out = new StringBuilder("[");
        for (int i = start; i < end; i++) {
            // Entry i has id i and a log_time 86400 s earlier per step, so ids rise while times
            // fall; page(0, 20) gives ids 0 to 19.
            out.append(i == start ? "" : ",").append("{\"id\":\"").append(i).append("\",\"log_time\":")
                    .append(1700000000L - i * 86400L).append(",\"area\":\"20.0\",\"duration\":\"9\"}");
        }
        return out.append(']').toString();
    }

    private static String log(String cmd, String data) {
        // Built with Gson so the JSON page is escaped as the data string.
        JsonObject message = new JsonObject();
        message.addProperty("key", "6");
        message.addProperty("cmd", cmd);
        message.addProperty("data", data);
        message.addProperty("sum", "0");
        message.addProperty("index", "0");
        return message.toString();
    }
}
