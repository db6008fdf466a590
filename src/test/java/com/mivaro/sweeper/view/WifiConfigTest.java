package com.mivaro.sweeper.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mivaro.sweeper.R;
import com.mivaro.sweeper.device.CloudSession;
import com.mivaro.sweeper.device.DeviceManager;
import com.mivaro.sweeper.qinglian.bean.DeviceBean;
import com.mivaro.sweeper.qinglian.cloud.ResultCallback;
import com.mivaro.sweeper.util.AppPrefs;
import com.mivaro.sweeper.util.DeviceCache;
import com.mivaro.sweeper.util.WifiHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.device.Device;
import standin.device.HostRunner;
import standin.host.Hosts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Wi-Fi provisioning of a robot: the robot list's add button, the network and its password, the
 * QR code the robot reads, the scan and the bind, the name, and the robot's dashboard; the
 * networks and passwords the app refuses; the failure screen; the scan's rounds.
 */
@RunWith(HostRunner.class)
public class WifiConfigTest {

    /**
     * WifiHelper keeps the WifiManager of the Application it first met; each test has an
     * Application of its own, as a process start would, so the helper starts anew with it.
     */
    @Before
    public void freshWifiHelper() {
        ReflectionHelpers.setStaticField(WifiHelper.class, "instance", null);
    }

    @Test
    public void aRobotThatReadsTheQrCodeIsBoundNamedAndOpened_andJoinsTheList() throws Exception {
        CloudSession cloud = new CloudSession();
        Device device = cloud.device;
        // The study's robot was reset (unbound) and waits to be added again.
        final DeviceBean study = cloud.robots.get(2);
        final boolean[] unbound = new boolean[1];
        new DeviceManager().unbind(study, new ResultCallback<String>() {
            @Override
            public void onSuccess(String iotId) {
                unbound[0] = true;
            }
        });
        cloud.awaitTrue("the unbind", () -> unbound[0]);
        openList(cloud);

        openSelectNet(device);
        assertEquals("HomeNet", text(device, "edit_list_wifi"));
        device.type("edit_input_wifi_password", "sweeper2024");
        assertEquals("WIFI:T:WPA;P:\"sweeper2024\";S:HomeNet;", showQrCode(device));

        assertTrue(Hosts.run("robot " + study.deviceMac + " provision").endsWith("joined HomeNet and is online, waiting to be bound"));
        device.tap("Next");
        assertTrue(waitForTop(device, WifiConfigBindSuccessActivity.class, 15000));
        // Back asks first: the screen stays under its quit dialog until that is answered.
        device.back();
        assertTrue(device.top() instanceof WifiConfigBindSuccessActivity);
        device.tap(device.app().getString(R.string.cancel));
        device.type("edit_device_name", "Kitchen");
        device.tap("Done");
        assertTrue(waitForTop(device, RobotDetailActivity.class, 3000));
        assertEquals(study.iotId, DeviceCache.getDevice().iotId);
        assertEquals("Kitchen", text(device, "title_bar_title"));

        device.back();
        assertEquals(1, device.activities().size());
        assertTrue(device.top() instanceof DeviceListAcitity);
        assertTrue(device.waitForText("Kitchen", 3000));
    }

    @Test
    public void a5GhzNetworkAndAShortPasswordAreRefused_anEmptyPasswordIsAnOpenNetwork() throws Exception {
        CloudSession cloud = new CloudSession();
        Device device = cloud.device;
        openList(cloud);
        openSelectNet(device);

        device.wifi("HomeNet-5G", 5180);
        assertEquals("HomeNet-5G", text(device, "edit_list_wifi"));
        device.type("edit_input_wifi_password", "sweeper2024");
        device.tap("Next");
        assertNotNull(device.find(RuntimeEnvironment.getApplication().getString(R.string.wifi_24G_unsupport)));
        assertTrue(device.top() instanceof WifiConfigSelectNetActivity);
        device.tap("OK");

        device.wifi("HomeNet", 2437);
        device.type("edit_input_wifi_password", "sweeper");
        assertFalse(device.require("btn_config_wifi_next").isEnabled());
        device.type("edit_input_wifi_password", "");
        assertTrue(device.require("btn_config_wifi_next").isEnabled());
        assertEquals("WIFI:T:nopass;P:\"\";S:HomeNet;", showQrCode(device));
    }

    @Test
    public void aRobotOfAnotherAccountIsRefused_untilTheFailureScreenAfterTwoMinutes() throws Exception {
        CloudSession neighbour = new CloudSession();
        CloudSession cloud = new CloudSession();
        Device device = cloud.device;
        // The neighbour's robot reads the setup code on the same network: the scan finds it, the
        // bind is refused (-231) without a word, and the search goes on.
        String theirs = neighbour.robots.get(1).deviceMac;
        try {
            openList(cloud);
            openSelectNet(device);
            device.type("edit_input_wifi_password", "sweeper2024");
            showQrCode(device);
            Hosts.run("robot " + theirs + " provision");
            device.tap("Next");
            assertTrue(device.top() instanceof WifiConfigBindActivity);
            int toasts = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size();

            fastForward(device, 115);
            assertTrue(device.screen(), device.top() instanceof WifiConfigBindActivity);
            DeviceBean tried = ReflectionHelpers.getField(device.top(), "selectedDevice");
            assertTrue(theirs.equalsIgnoreCase(tried.deviceMac));
            fastForward(device, 5);
            assertTrue(device.top() instanceof WifiConfigBindFailureActivity);
            assertEquals(toasts, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size());
            assertEquals(neighbour.custNum, ownerOf(theirs));
        } finally {
            Hosts.run("robot " + theirs + " offline");
        }
        // Back to the list, the setup screens closed.
        device.tap("btn_config_wifi_success");
        assertEquals(1, device.activities().size());
        assertTrue(device.top() instanceof DeviceListAcitity);
    }

    @Test
    public void aWrongPasswordInTheQrCodeLeavesTheRobotInSetupUnbound_untilTheFailureScreen() throws Exception {
        CloudSession cloud = new CloudSession();
        Device device = cloud.device;
        openList(cloud);
        openSelectNet(device);
        device.type("edit_input_wifi_password", "sweeper2025");
        showQrCode(device);
        String boxed = "02:1A:2B:3C:FF:01";
        assertEquals("robot " + boxed + " reads HomeNet (WPA) from the phone's QR code and cannot join HomeNet: wrong password"
                + " (offline, in setup mode)", Hosts.run("robot " + boxed + " provision"));
        device.tap("Next");
        fastForward(device, 120);
        assertTrue(device.top() instanceof WifiConfigBindFailureActivity);
        assertEquals("-", ownerOf(boxed));
    }

    @Test
    public void aRoundOfTheScanReportsEachRobotInSetupOnce_onItsNetworkOnly() throws Exception {
        CloudSession cloud = new CloudSession();
        DeviceBean study = cloud.robots.get(2);
        openList(cloud);
        openSelectNet(cloud.device);
        cloud.device.type("edit_input_wifi_password", "sweeper2024");
        showQrCode(cloud.device);
        Hosts.run("robot " + study.deviceMac + " provision");
        try {
            DeviceManager scan = new DeviceManager();
            List<String> found = new ArrayList<>();
            List<Integer> ended = new ArrayList<>();
            scan.startScan(DeviceCache.productIds[1], "HomeNet", "sweeper2024", collect(found, ended));
            fastForward(cloud.device, 7);
            assertTrue(ended.isEmpty());
            untilEnded(cloud.device, ended);
            assertEquals(1, count(found, study.iotId));
            assertEquals(DeviceManager.SCAN_FINISHED, (int) ended.get(0));

            found.clear();
            ended.clear();
            scan.startScan(DeviceCache.productIds[1], "OtherNet", "sweeper2024", collect(found, ended));
            untilEnded(cloud.device, ended);
            assertEquals(0, count(found, study.iotId));

            // A scan stopped ends without a word.
            ended.clear();
            scan.startScan(DeviceCache.productIds[1], "HomeNet", "sweeper2024", collect(found, ended));
            scan.stopScan();
            fastForward(cloud.device, 9);
            assertTrue(ended.isEmpty());
        } finally {
            Hosts.run("robot " + study.deviceMac + " offline");
        }
    }

    private static ResultCallback<DeviceBean> collect(final List<String> found, final List<Integer> ended) {
        return new ResultCallback<DeviceBean>() {
            @Override
            public void onSuccess(DeviceBean device) {
                found.add(device.iotId);
            }

            @Override
            public void onFailure(int code, String message) {
                ended.add(code);
            }
        };
    }

    /** Lets the phone's time pass until the round of the scan ends (at most 30 s). */
    private static void untilEnded(Device device, List<Integer> ended) throws InterruptedException {
        for (int i = 0; i < 30 && ended.isEmpty(); i++) {
            fastForward(device, 1);
        }
        assertEquals(1, ended.size());
    }

    /** The account that the cloud has the robot bound to. */
    private static String ownerOf(String mac) throws Exception {
        for (String line : Hosts.run("robot list").split("\n")) {
            if (line.startsWith(mac)) {
                return line.substring(line.indexOf("owner ") + 6).trim();
            }
        }
        return null;
    }

    private static int count(List<String> list, String item) {
        int n = 0;
        for (String each : list) {
            n += each.equals(item) ? 1 : 0;
        }
        return n;
    }

    /** The robot list, as the app opens it after login. */
    private static void openList(CloudSession cloud) throws Exception {
        AppPrefs.setLoggedIn(true);
        cloud.openList();
    }

    /** Add a robot, the first step's animation, Next: the network screen. */
    private static void openSelectNet(Device device) {
        device.tap("title_bar_iv_add");
        device.waitFor(1500);
        device.tap("Next");
        assertTrue(device.top() instanceof WifiConfigSelectNetActivity);
    }

    /** Next on the network screen, the animation, Show the QR code: the text the code carries. */
    private static String showQrCode(Device device) throws Exception {
        device.tap("Next");
        device.waitFor(1500);
        device.tap("Show the QR code");
        Bitmap code = ((BitmapDrawable) ((ImageView) device.require("iv_qrcode_large")).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
    }

    private static String text(Device device, String id) {
        return ((TextView) device.require(id)).getText().toString();
    }

    private static boolean waitForTop(Device device, Class<? extends Activity> type, long ms) {
        for (long done = 0; done <= ms && !type.isInstance(device.top()); done += 100) {
            device.waitFor(100);
        }
        return type.isInstance(device.top());
    }

    /**
     * Lets seconds of the phone's time pass twenty times faster than real time: the main
     * looper's clock moves 100 ms for each 5 ms that the network gets.
     */
    private static void fastForward(Device device, int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10; i++) {
            Thread.sleep(5);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            device.settle();
        }
    }
}
