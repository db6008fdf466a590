/*
 * Runs DeviceListPresenter against ListScreen, a DeviceListView that only records what it is told.
 * Each test builds a CloudSession, calls load, subscribe or unbind, and polls the recorded state
 * with awaitTrue. The first test checks the account's three robots, clean info from the two online
 * ones, an offline switch seen on refresh, and a list that shrinks on unbind. The second pushes
 * CLEAN_INFO messages as the third robot: a four-field report is dropped, and after it the
 * subscription takes no further report. The third unbinds every robot and checks the messages for
 * the emptied list. It then points the SDK at a closed port to get the failure text.
 */
package com.mivaro.sweeper.presenter;

import android.content.Context;
import android.os.Message;
import android.view.View;

import com.iot.cloud.sdk.api.IotCloudSDK;
import com.mivaro.sweeper.R;
import com.mivaro.sweeper.bean.CleanInfoItem;
import com.mivaro.sweeper.device.CloudSession;
import com.mivaro.sweeper.qinglian.bean.DeviceBean;
import com.mivaro.sweeper.view.base.views.DeviceListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.device.HostRunner;
import standin.host.Hosts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The robot list's presenter against the cloud stand-in: the account's robots with their online
 * state and clean info, refresh, unbind, the empty account and a network failure.
 */
@RunWith(HostRunner.class)
public class DeviceListPresenterTest {

    /** What the robot list screen is told. */
    static class ListScreen implements DeviceListView {
        /**
         * Null until the presenter first calls updateDeviceList, which is what the list waits test
         * for. Each update replaces the list rather than merging into it.
         */
        ArrayList<DeviceBean> robots;
        /**
         * Keyed by list position. A second report for the same position overwrites the first, so
         * the size counts the positions heard from.
         */
        final Map<Integer, CleanInfoItem> cleanInfo = new HashMap<>();
        /**
         * Flat pairs: each sendMessage appends its what code, then its object, so an object sits
         * at indexOf(code) + 1.
         */
        final List<Object> messages = new ArrayList<>();

        @Override
        public void updateDeviceList(ArrayList<DeviceBean> deviceBeans) {
            robots = deviceBeans;
        }

        @Override
        public void updateDeviceListCleanInfo(int listPosition, CleanInfoItem cleanInfoData) {
            cleanInfo.put(listPosition, cleanInfoData);
        }

        @Override
        public void sendMessage(int what, Object object) {
            messages.add(what);
            messages.add(object);
        }

        @Override
        public Context getContext2() {
            return RuntimeEnvironment.getApplication();
        }

        /**
         * The remaining view callbacks are not used by these tests.
         */
        @Override public void createPresenter() {}
        @Override public void showMessage(String msg) {}
        @Override public void onLoadComplete() {}
        @Override public void showToast(String msg) {}
        @Override public void showLoading() {}
        @Override public void dismissLoading() {}
        @Override public void sendMessageDelayed(int what, Object object, long time) {}
        @Override public void handleMessage(Message msg) {}
        @Override public void onClick(View v) {}
    }

    private static boolean online(DeviceBean robot) {
        return robot.isOnline;
    }

    @Test
    public void listsRobotsWithOnlineStateAndCleanInfo_refreshes_unbinds() throws Exception {
        final CloudSession cloud = new CloudSession();
        final ListScreen screen = new ListScreen();
        DeviceListPresenter presenter = new DeviceListPresenter(screen);

        // Loading is asynchronous: the list reaches the screen later, hence the wait for robots to
        // become non-null.
        presenter.loadDeviceList();
        cloud.awaitTrue("the list", () -> screen.robots != null);
        assertEquals(3, screen.robots.size());
        assertTrue(online(screen.robots.get(0)) && online(screen.robots.get(1)));
        assertFalse(online(screen.robots.get(2)));

        // The online robots report their clean info; the offline one cannot.
        presenter.subscribeDeviceStatus(screen.robots);
        // Positions 0 and 1 are the online robots. The offline robot at position 2 never reports,
        // so a wait for three entries would not end.
        cloud.awaitTrue("clean info", () -> screen.cleanInfo.size() == 2);
        CleanInfoItem info = screen.cleanInfo.get(1);
        assertEquals("12", info.getCleanStatus());
        assertEquals("100", info.getLeftBattery());
        assertFalse(screen.cleanInfo.containsKey(2));

        // A robot switched off shows offline on the next refresh.
        Hosts.run("robot " + screen.robots.get(1).deviceMac + " offline");
        // The same ListScreen receives a new list, so robots.get(1) inside the wait reads the
        // refreshed entry.
        presenter.loadDeviceList();
        cloud.awaitTrue("the refresh", () -> !online(screen.robots.get(1)));

        // An unbound robot is gone from the list.
        String study = screen.robots.get(2).iotId;
        // Unbinds by list position. The id is taken first because positions shift once the list
        // shrinks.
        presenter.unbindDevice(2);
        cloud.awaitTrue("the unbind", () -> screen.robots.size() == 2);
        assertFalse(screen.robots.get(0).iotId.equals(study) || screen.robots.get(1).iotId.equals(study));
    }

    @Test
    public void cleanInfoNeedsItsFiveFields_andIsTakenOncePerRequest() throws Exception {
        final CloudSession cloud = new CloudSession();
        final ListScreen screen = new ListScreen();
        DeviceListPresenter presenter = new DeviceListPresenter(screen);
        ArrayList<DeviceBean> study = new ArrayList<>();
        // A one-robot list holding the session's third robot, so its clean info lands at position
        // 0.
        study.add(cloud.robots.get(2));

        // A short report is dropped, and the one after it is not waited for any more.
        presenter.subscribeDeviceStatus(study);
        // The pause lets the subscription start before messages are pushed as the robot.
        cloud.device.waitFor(300);
        // Two CLEAN_INFO messages in one push: the four-field report first, then a complete
        // five-field one.
        cloud.pushAs(study.get(0), cleanInfo("12;3.5;600;77"), cleanInfo("12;3.5;600;77;2"));
        // A fixed wait, since nothing on the screen changes that could be waited for.
        cloud.device.waitFor(1000);
        assertTrue(screen.cleanInfo.isEmpty());

        // A fresh subscription takes the next complete report.
        presenter.subscribeDeviceStatus(study);
        cloud.device.waitFor(300);
        cloud.pushAs(study.get(0), cleanInfo("1;4.5;660;76;0"));
        cloud.awaitTrue("the clean info", () -> screen.cleanInfo.containsKey(0));
        CleanInfoItem info = screen.cleanInfo.get(0);
        assertEquals("1", info.getCleanStatus());
        assertEquals("4.5", info.getCleanArea());
        assertEquals("660", info.getCleanTime());
        assertEquals("76", info.getLeftBattery());
        // Fields map in order: "1;4.5;660;76;0" gives status 1, area 4.5, time 660, battery 76 and
        // blower mode 0.
        assertEquals("0", info.getAutoBlowerMode());
    }

    private static String cleanInfo(String data) {
        // Wraps a semicolon-separated payload in a push message with key 3, cmd CLEAN_INFO, and
        // sum and index both 0.
        return "{\"key\":\"3\",\"cmd\":\"CLEAN_INFO\",\"data\":\"" + data + "\",\"sum\":\"0\",\"index\":\"0\"}";
    }

    @Test
    public void anEmptyAccountShowsTheEmptyList_aNetworkFailureItsMessage() throws Exception {
        final CloudSession cloud = new CloudSession();
        final ListScreen screen = new ListScreen();
        DeviceListPresenter presenter = new DeviceListPresenter(screen);
        presenter.loadDeviceList();
        cloud.awaitTrue("the list", () -> screen.robots != null);
        // Unbinds from the last position down, so the positions still to go stay valid. After each
        // unbind it waits until the list is one shorter or the empty message 10 has been sent.
        for (int i = screen.robots.size() - 1; i >= 0; i--) {
            presenter.unbindDevice(i);
            final int left = i;
            // left copies i into an effectively final local so the lambda can capture it.
            cloud.awaitTrue("the unbind", () -> screen.messages.contains(10) || screen.robots.size() == left);
        }
        // -301: the list shows (26213), then empties (10); no failure text.
        int shown = screen.messages.lastIndexOf(26213);
        // The entry two places after the last 26213 code (its object sits in between) must be the
        // empty-list code 10.
        assertEquals(10, screen.messages.get(shown + 2));
        // Code 13 carries failure text, which an emptied account must not send.
        assertFalse(screen.messages.contains(13));

        // No cloud at the address: the failure text.
        screen.messages.clear();
        int nothing;
        // Binds a free port and closes it again, leaving a port that most likely has nothing
        // listening on it.
        try (ServerSocket socket = new ServerSocket(0)) {
            nothing = socket.getLocalPort();
        }
        String host = RuntimeEnvironment.getApplication().getString(R.string.server_host);
        // Points the SDK at that port on the usual host. The finally block restores Hosts.PORT so
        // later tests reach the cloud again.
        IotCloudSDK.setHostAndPort(RuntimeEnvironment.getApplication(), host, host, "", nothing);
        try {
            presenter.loadDeviceList();
            cloud.awaitTrue("the failure", () -> screen.messages.contains(13));
        } finally {
            IotCloudSDK.setHostAndPort(RuntimeEnvironment.getApplication(), host, host, "", Hosts.PORT);
        }
        // The object after code 13 must be the localized net_connect_failure string.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.net_connect_failure),
                screen.messages.get(screen.messages.indexOf(13) + 1));
    }
}
