/*
 * Stand-in: how a simulated robot joins the home's Wi-Fi (a robot is not rebuilt). A robot in
 * setup mode reads the network's name and password from the QR code the app shows (typed, as its
 * camera would: robot MAC provision SSID [PASSWORD]); when the home's router has that network on
 * 2.4 GHz (the robots' radio has no 5 GHz) and the password is right, the robot joins it, goes
 * online and stays in setup mode, where the cloud's scan finds it, until an account binds it.
 * The home's networks: HomeNet and HomeNet-5G (5 GHz), both with the password sweeper2024; the
 * phone stand-in is on HomeNet.
 */
package standin.host.cloud;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

final class WifiSetupFeature implements RobotFeature {

    /** The networks of the home's router: name -> password. */
    static final Map<String, String> NETWORKS = new LinkedHashMap<>();
    /** Those on 5 GHz. */
    static final Set<String> FIVE_GHZ = Collections.singleton("HomeNet-5G");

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
                String[] words = args.trim().split("\\s+", 2);
                String ssid = words[0];
                String password = words.length > 1 ? words[1] : "";
                if (ssid.isEmpty()) {
                    return "robot " + robot.mac + " provision SSID [PASSWORD] (what the setup QR code shows); the home's networks: "
                            + String.join(", ", NETWORKS.keySet()) + "; now " + (wifi.network == null ? "on no network" : "on " + wifi.network)
                            + (wifi.setupMode ? ", in setup mode" : "");
                }
                // Reading a setup code puts the robot in setup mode, off its old network.
                wifi.network = null;
                wifi.setupMode = true;
                String refused = !NETWORKS.containsKey(ssid) ? "finds no network " + ssid
                        : FIVE_GHZ.contains(ssid) ? "cannot join " + ssid + ": it is a 5 GHz network"
                        : !NETWORKS.get(ssid).equals(password) ? "cannot join " + ssid + ": wrong password" : null;
                if (refused != null) {
                    robot.disconnect();
                    return "robot " + robot.mac + " " + refused + " (offline)";
                }
                wifi.network = ssid;
                try {
                    robot.connect();
                } catch (Exception e) {
                    return "robot " + robot.mac + " joined " + ssid + " but cannot reach the cloud: " + e;
                }
                return "robot " + robot.mac + " joined " + ssid + " and is online, waiting to be bound";
            }
        });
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
