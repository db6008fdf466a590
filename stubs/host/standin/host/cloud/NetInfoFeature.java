/*
 * Stand-in: the network of a simulated robot (a robot is not rebuilt): the Wi-Fi it is on (as
 * WifiSetupFeature keeps it; a robot set up before the start is on the home's first network),
 * its IP address and its MAC address, reported as NET_INFO "ssid;ip;mac" under KEY_NET when
 * asked. Typed: robot MAC wifi [SSID] (shows or changes the Wi-Fi it is on).
 */
package standin.host.cloud;

import com.mivaro.sweeper.bean.CommandKey;

final class NetInfoFeature implements RobotFeature {

    @Override
    public void attach(final Robot robot) {
        final WifiSetupFeature.Wifi wifi = robot.state(WifiSetupFeature.Wifi.class, WifiSetupFeature.Wifi::new);
        robot.onQuery(CommandKey.NET_INFO, new Robot.Handler() {
            @Override
            public void handle(String data) {
                robot.push(CommandKey.KEY_NET, CommandKey.NET_INFO, ssid(wifi) + ";" + robot.ip + ";" + robot.mac);
            }
        });
        robot.onTyped("wifi", new Robot.Typed() {
            @Override
            public String run(String args) {
                if (!args.trim().isEmpty()) {
                    wifi.network = args.trim();
                }
                return "wifi " + ssid(wifi) + ", ip " + robot.ip + ", mac " + robot.mac;
            }
        });
    }

    private static String ssid(WifiSetupFeature.Wifi wifi) {
        return wifi.network != null ? wifi.network : WifiSetupFeature.NETWORKS.keySet().iterator().next();
    }
}
