/*
 * Two tests, each with its own CloudSession, that is, a fresh account and its robots. The first
 * binds the push registration ID and finds it in the cloud's account listing. The second drives
 * LogMapPresenter with MapScreen collecting what it shows. Robot 0's log map is requested by
 * command and must arrive joined. Packets are then published as robot 2: a map broken off partway,
 * then a whole one, of which only the whole one may reach the screen.
 */
package com.mivaro.sweeper.device;

import android.content.Context;
import android.os.Message;
import android.view.View;

import com.iot.cloud.sdk.api.IotCloudSDK;
import com.iot.cloud.sdk.bean.ErrorMessage;
import com.iot.cloud.sdk.callback.ISDKCallback;
import com.mivaro.sweeper.presenter.LogMapPresenter;
import com.mivaro.sweeper.qinglian.bean.DeviceBean;
import com.mivaro.sweeper.view.base.views.LogMapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import standin.device.HostRunner;
import standin.host.Hosts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The push registration, and a robot's map of a cleaning log arriving in packets.
 */
@RunWith(HostRunner.class)
public class RobotMessagesTest {

    @Test
    public void thePushRegistrationIsBoundToTheAccount() throws Exception {
        final CloudSession cloud = new CloudSession();
        final String regId = JPushInterface.getRegistrationID(RuntimeEnvironment.getApplication());
        final Object[] done = new Object[1];
        // The callback stores true or the error, so awaitTrue waits for either and assertEquals
        // shows the error on failure.
        IotCloudSDK.getDataManager().bindRegId(regId, null, new ISDKCallback() {
            @Override
            public void onSuccess() {
                done[0] = true;
            }

            @Override
            public void onError(ErrorMessage error) {
                done[0] = error;
            }
        });
        cloud.awaitTrue("the binding", () -> done[0] != null);
        assertEquals(true, done[0]);
        // The listing line joins the customer number, the SDK's user ID and the registration ID,
        // separated by two spaces.
        assertTrue(Hosts.run("cloud accounts").contains(cloud.custNum + "  user " + IotCloudSDK.getUserId() + "  push " + regId));
    }

    /** What the log map screen is shown. */
    static class MapScreen implements LogMapView {
        final List<String> maps = new ArrayList<>();

        @Override
        public void showLogMap(String logMap) {
            maps.add(logMap);
        }

        @Override public Context getContext2() { return RuntimeEnvironment.getApplication(); }
        @Override public void createPresenter() {}
        @Override public void showMessage(String msg) {}
        @Override public void onLoadComplete() {}
        @Override public void showToast(String msg) {}
        @Override public void showLoading() {}
        @Override public void dismissLoading() {}
        @Override public void sendMessage(int what, Object object) {}
        @Override public void sendMessageDelayed(int what, Object object, long time) {}
        @Override public void handleMessage(Message msg) {}
        @Override public void onClick(View v) {}
    }

    @Test
    public void aLogMapInPacketsIsJoinedAndAnUnfinishedOneDropped() throws Exception {
        final CloudSession cloud = new CloudSession();
        final MapScreen screen = new MapScreen();
        LogMapPresenter presenter = new LogMapPresenter(screen);

        // The robot's own log: its map comes in several packets and arrives whole.
        DeviceBean robot = cloud.robots.get(0);
        presenter.setDevice(robot);
        presenter.listenLogMap();
        // The first whitespace-separated token of the robot's log list is used as the log time to
        // request.
        String logTime = Hosts.run("robot " + robot.deviceMac + " logs").split("\\s+")[0];
        presenter.sendCommand(logTime);
        cloud.awaitTrue("the log map", () -> screen.maps.size() == 1);
        // ISO-8859-1 turns each char into one byte; width and height are little-endian ints at
        // offsets 8 and 12.
        ByteBuffer map = ByteBuffer.wrap(screen.maps.get(0).getBytes(StandardCharsets.ISO_8859_1)).order(ByteOrder.LITTLE_ENDIAN);
        int width = map.getInt(8);
        int height = map.getInt(12);
        // The length must equal 24 + width × height + 48; for example, 100 × 80 gives 8072 bytes.
        assertEquals(24 + width * height + 48, map.capacity());
        // 1536 bytes is what 2048 Base64 characters decode to, so the map is longer than that.
        assertTrue(map.capacity() > 2 * 1024 * 3 / 4);
        // Releases the first presenter before a second one listens on another robot.
        presenter.release();

        // Packets as a robot sends them: a map broken off after 2 of 3 packets, then a whole one.
        DeviceBean study = cloud.robots.get(2);
        presenter = new LogMapPresenter(screen);
        presenter.setDevice(study);
        presenter.listenLogMap();
        // Gives the new listener time to subscribe before anything is published.
        cloud.device.waitFor(500);
        String whole = Base64.getEncoder().encodeToString("abcdefghijklmnopqr".getBytes(StandardCharsets.ISO_8859_1));
        // The first map sends indexes 0 and 1 of a declared sum of 3 and never sends index 2. The
        // whole map's 24 Base64 characters, for 18 bytes, follow in three 8-character packets.
        String[] packets = {"QUJD", "REVG", whole.substring(0, 8), whole.substring(8, 16), whole.substring(16)};
        int[] indexes = {0, 1, 0, 1, 2};
        String[] messages = new String[packets.length];
        for (int i = 0; i < packets.length; i++) {
            messages[i] = "{\"key\":\"6\",\"cmd\":\"LOG_MAP\",\"data\":\"" + packets[i] + "\",\"sum\":\"3\",\"index\":\"" + indexes[i] + "\"}";
        }
        cloud.pushAs(study, messages);
        cloud.awaitTrue("the second map", () -> screen.maps.size() == 2);
        // After the second map, a further wait checks that the broken-off packets produce no third
        // map.
        cloud.device.waitFor(300);
        assertEquals(2, screen.maps.size());
        // The shown map is the decoded text of the three whole packets joined in index order.
        assertEquals("abcdefghijklmnopqr", screen.maps.get(1));
    }
}
