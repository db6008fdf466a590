/*
 * Stand-in: how a simulated robot joins the home's Wi-Fi (a robot is not rebuilt). Typed
 * robot MAC provision: the robot goes into setup mode, off its network, and its camera reads the
 * QR code on the phone's screen at that moment (the pictures that the device stand-in shows), as
 * the app writes it: WIFI:T:<mode>;P:"<password>";S:<ssid>; (ZXing decodes the picture). When the
 * home's router has that network on 2.4 GHz (the robots' radio has no 5 GHz) and the code's
 * password is right, the robot joins it, goes online and stays in setup mode, where the cloud's
 * scan finds it, until an account binds it. No code on screen, one that does not decode, or one it
 * cannot join with: the robot says so and stays in setup mode, offline.
 * The home's networks: HomeNet and HomeNet-5G (5 GHz), both with the password sweeper2024; the
 * phone stand-in is on HomeNet.
 */
package standin.host.cloud;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.host.Hosts;

final class WifiSetupFeature implements RobotFeature {

    /** The networks of the home's router: name -> password. */
    static final Map<String, String> NETWORKS = new LinkedHashMap<>();
    /** Those on 5 GHz. */
    static final Set<String> FIVE_GHZ = Collections.singleton("HomeNet-5G");
    /** A setup code as the app writes it: the mode, the password (in quotes), the network's name. */
    private static final Pattern CODE = Pattern.compile("WIFI:T:(.*?);P:(\"?)(.*)\\2;S:(.*);", Pattern.DOTALL);

    static {
        NETWORKS.put("HomeNet", "sweeper2024");
        NETWORKS.put("HomeNet-5G", "sweeper2024");
    }

    /** A robot's Wi-Fi: the network it is on (null for none) and whether it waits to be bound. */
    static final class Wifi {
        String network;
        boolean setupMode;
    }

    @Override
    public void attach(final Robot robot) {
        final Wifi wifi = robot.state(Wifi.class, Wifi::new);
        robot.onTyped("provision", new Robot.Typed() {
            @Override
            public String run(String args) {
                if (!args.trim().isEmpty()) {
                    return "robot " + robot.mac + " provision (no words): it reads the QR code on the phone's screen";
                }
                // Setup mode: the robot leaves its old network and looks for a setup code.
                wifi.network = null;
                wifi.setupMode = true;
                robot.disconnect();
                String text = readQrCode(Hosts.screen());
                Matcher code = text == null ? null : CODE.matcher(text);
                if (code == null || !code.matches()) {
                    return "robot " + robot.mac + (text == null ? " sees no QR code it can read on the phone's screen"
                            : " reads no Wi-Fi setup code on the phone's screen: " + text) + " (offline, in setup mode)";
                }
                String ssid = code.group(4);
                String password = code.group(3);
                String read = "robot " + robot.mac + " reads " + ssid + " (" + code.group(1) + ") from the phone's QR code";
                String refused = !NETWORKS.containsKey(ssid) ? "finds no network " + ssid
                        : FIVE_GHZ.contains(ssid) ? "cannot join " + ssid + ": it is a 5 GHz network"
                        : !NETWORKS.get(ssid).equals(password) ? "cannot join " + ssid + ": wrong password" : null;
                if (refused != null) {
                    return read + " and " + refused + " (offline, in setup mode)";
                }
                wifi.network = ssid;
                try {
                    robot.connect();
                } catch (Exception e) {
                    return read + " and joined " + ssid + " but cannot reach the cloud: " + e;
                }
                return read + ", joined " + ssid + " and is online, waiting to be bound";
            }
        });
    }

    /** The text of the first QR code that the pictures show, or null. */
    private static String readQrCode(List<Hosts.Picture> pictures) {
        for (Hosts.Picture picture : pictures) {
            try {
                return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                        new RGBLuminanceSource(picture.width, picture.height, picture.argb)))).getText();
            } catch (ReaderException e) {
                // No QR code in this picture.
            }
        }
        return null;
    }

    /** The online robots of the product in setup mode on the network ssid, out of robots. */
    static List<Robot> inSetup(final List<Robot> robots, final int productId, final String ssid) {
        return Cloud.onRobots(new Callable<List<Robot>>() {
            @Override
            public List<Robot> call() {
                List<Robot> found = new ArrayList<>();
                for (Robot robot : robots) {
                    Wifi wifi = robot.state(Wifi.class, Wifi::new);
                    if (robot.productId == productId && wifi.setupMode && ssid.equals(wifi.network) && robot.isOnline()) {
                        found.add(robot);
                    }
                }
                return found;
            }
        });
    }

    /** An account has bound the robot: it leaves setup mode. */
    static void bound(final Robot robot) {
        Cloud.onRobots(new Callable<Void>() {
            @Override
            public Void call() {
                robot.state(Wifi.class, Wifi::new).setupMode = false;
                return null;
            }
        });
    }
}
