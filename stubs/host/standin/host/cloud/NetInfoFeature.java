/*
 * Stand-in: the network of a simulated robot (a robot is not rebuilt): the Wi-Fi it is on, its
 * IP address and its MAC address, reported as NET_INFO "ssid;ip;mac" under KEY_NET when asked.
 * Typed: robot MAC wifi [SSID] (shows or changes the Wi-Fi it is on).
 */
package standin.host.cloud;

import com.mivaro.sweeper.bean.CommandKey;

final class NetInfoFeature implements RobotFeature {

    /** The Wi-Fi a robot is on. */
    static final class Network {
        String ssid = "Home-WiFi";
    }

    @Override
    public void attach(final Robot robot) {
        final Network network = robot.state(Network.class, Network::new);
        robot.onQuery(CommandKey.NET_INFO, new Robot.Handler() {
            @Override
            public void handle(String data) {
                robot.push(CommandKey.KEY_NET, CommandKey.NET_INFO, network.ssid + ";" + robot.ip + ";" + robot.mac);
            }
        });
        robot.onTyped("wifi", new Robot.Typed() {
            @Override
            public String run(String args) {
                if (!args.trim().isEmpty()) {
                    network.ssid = args.trim();
                }
                return "wifi " + network.ssid + ", ip " + robot.ip + ", mac " + robot.mac;
            }
        });
    }
}
