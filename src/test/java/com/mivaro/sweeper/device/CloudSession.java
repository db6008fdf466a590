package com.mivaro.sweeper.device;

import android.app.Activity;
import android.content.Context;

import com.iot.cloud.sdk.api.IotCloudSDK;
import com.mivaro.sweeper.bean.CallBackListener;
import com.mivaro.sweeper.net.ThirdPartyApi;
import com.mivaro.sweeper.qinglian.bean.DeviceBean;
import com.mivaro.sweeper.qinglian.cloud.ResultCallback;
import com.mivaro.sweeper.util.AppPrefs;
import com.mivaro.sweeper.util.Md5Utils;

import com.iot.cloud.sdk.common.Topics;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import standin.device.Device;
import standin.host.Hosts;

import static org.junit.Assert.assertTrue;

/**
 * For the tests: the app on the device, signed in to the cloud stand-in with a customer number of
 * its own (so each test has its own household of robots).
 */
public class CloudSession {

    private static final AtomicInteger accounts = new AtomicInteger();
    /** The sessions of the tests so far whose robots are on. */
    private static final List<CloudSession> switchedOn = new ArrayList<>();

    private final Context app = RuntimeEnvironment.getApplication();

    public final Device device;
    public final String custNum;
    public ArrayList<DeviceBean> robots;

    public CloudSession() throws Exception {
        Hosts.start();
        // An earlier test's screens still hear its robots and share the app's static state (the
        // dashboard's status and battery): its robots are switched off before this test's start.
        for (Iterator<CloudSession> it = switchedOn.iterator(); it.hasNext(); ) {
            CloudSession earlier = it.next();
            if (earlier.app != app) {
                for (DeviceBean robot : earlier.robots) {
                    Hosts.run("robot " + robot.deviceMac + " offline");
                }
                it.remove();
            }
        }
        freshSdk();
        device = new Device();
        // The tests read the app's screens in English, chosen in its language setting.
        AppPrefs.setSelectedLanguage(1);
        custNum = "9" + System.currentTimeMillis() % 100000000 + accounts.incrementAndGet();
        final Object[] result = new Object[1];
        ThirdPartyApi.register(custNum, Md5Utils.md5(custNum), new CallBackListener() {
            @Override
            public void onSuccess(Object response) {
                result[0] = response;
            }

            @Override
            public void onError(int code, String message) {
                result[0] = code + " " + message;
            }
        });
        awaitTrue("registered", () -> result[0] != null);
        new DeviceManager().fetchDevices(new ResultCallback<ArrayList<DeviceBean>>() {
            @Override
            public void onSuccess(ArrayList<DeviceBean> devices) {
                robots = devices;
            }
        });
        awaitTrue("robots listed", () -> robots != null);
        switchedOn.add(this);
    }

    /**
     * The SDK starts once per process, with the first Application; each test has an Application
     * of its own, so the SDK is started anew with it, as App would at a process start.
     */
    private static void freshSdk() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        if (IotCloudSDK.getContext() != app) {
            Field instance = IotCloudSDK.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
            IotCloudSDK.initWithPush(app, "", "");
        }
    }

    /** The robot list as a user first sees it: its robots in, the tips over them closed. */
    public Activity openList() throws Exception {
        Activity list = device.launch("DeviceListAcitity");
        awaitTrue("the list's tips", () -> device.find("tv_know_tips") != null);
        // Each update of the list puts them up again half a second on, until they are closed.
        while (device.find("tv_know_tips") != null) {
            device.tap("tv_know_tips");
            device.waitFor(600);
        }
        return list;
    }

    /** Publishes messages as the robot would (for a robot that is switched off). */
    public void pushAs(DeviceBean robot, String... messages) throws Exception {
        MqttClient client = new MqttClient("tcp://" + Hosts.HOST + ":" + (Hosts.PORT + 1), "test-" + robot.iotId,
                new MemoryPersistence());
        client.connect();
        try {
            for (String message : messages) {
                client.publish(Topics.push(robot.productId, robot.iotId), message.getBytes(StandardCharsets.UTF_8), 1, false);
            }
        } finally {
            client.disconnect();
            client.close();
        }
    }

    /**
     * Hears every command the app sends the robot from now on (the JSON text of each, in order),
     * as the robot itself does, until the JVM ends.
     */
    public List<String> commandsTo(DeviceBean robot) throws Exception {
        final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
        MqttClient client = new MqttClient("tcp://" + Hosts.HOST + ":" + (Hosts.PORT + 1),
                "listener-" + robot.iotId + "-" + accounts.incrementAndGet(), new MemoryPersistence());
        client.connect();
        client.subscribe(Topics.cmd(robot.productId, robot.iotId), 1, (topic, message) ->
                heard.add(new String(message.getPayload(), StandardCharsets.UTF_8)));
        return heard;
    }

    /** Lets the app run until no loading dialog is up, as a user waits for it before tapping on. */
    public void awaitLoaded() throws Exception {
        awaitTrue("the loading's end", () -> !device.screen().contains("-- dialog LoadingDialog"));
    }

    /** Lets the app run until the condition holds (at most 10 s). */
    public void awaitTrue(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100; i++) {
            if (condition.call()) {
                return;
            }
            device.waitFor(100);
        }
        assertTrue("timed out waiting until " + what, condition.call());
    }
}
