/*
 * Stand-in: what a simulated robot reports about itself (a robot is not rebuilt): CLEAN_INFO
 * "status;area;time;battery;blower" and ALL_INFO "status;area;time;battery;ssid;ip;mac;blower;
 * manual-drive suction;error codes;-;recharging to clean on" every 3 s, at once after a status
 * change and when asked, and its firmware VERSION when asked.
 */
package standin.host.cloud;

import com.mivaro.sweeper.bean.CommandKey;

import java.util.Locale;

final class StatusFeature implements RobotFeature {

    /** The Wi-Fi the robots are on. */
    static final String SSID = "Home-WiFi";

    @Override
    public void attach(final Robot robot) {
        final int[] seconds = {0};
        final Runnable cleanInfo = new Runnable() {
            @Override
            public void run() {
                robot.push(CommandKey.KEY_STATUS, CommandKey.CLEAN_INFO, robot.status + ";" + area(robot) + ";"
                        + robot.cleanSeconds + ";" + robot.battery + ";" + robot.blower);
            }
        };
        final Runnable allInfo = new Runnable() {
            @Override
            public void run() {
                ManualDriveFeature.Drive drive = robot.state(ManualDriveFeature.Drive.class, ManualDriveFeature.Drive::new);
                RobotErrorFeature.Faults faults = robot.state(RobotErrorFeature.Faults.class, RobotErrorFeature.Faults::new);
                RechargeResumeFeature.Resume resume = robot.state(RechargeResumeFeature.Resume.class,
                        RechargeResumeFeature.Resume::new);
                robot.push(CommandKey.KEY_ALL_INFO, CommandKey.ALL_INFO, robot.status + ";" + area(robot) + ";"
                        + robot.cleanSeconds + ";" + robot.battery + ";" + SSID + ";" + robot.ip + ";" + robot.mac
                        + ";" + robot.blower + ";" + drive.gear + ";" + faults.codes + ";0;" + (resume.pending ? "1" : "0"));
            }
        };
        robot.onQuery(CommandKey.CLEAN_INFO, new Robot.Handler() {
            @Override
            public void handle(String data) {
                cleanInfo.run();
            }
        });
        robot.onQuery(CommandKey.ALL_INFO, new Robot.Handler() {
            @Override
            public void handle(String data) {
                allInfo.run();
            }
        });
        robot.onQuery(CommandKey.VERSION, new Robot.Handler() {
            @Override
            public void handle(String data) {
                robot.push(CommandKey.KEY_NET, CommandKey.VERSION, robot.version);
            }
        });
        robot.onStatus(new Robot.StatusListener() {
            @Override
            public void changed(int from, int to) {
                cleanInfo.run();
                allInfo.run();
            }
        });
        robot.everySecond(new Runnable() {
            @Override
            public void run() {
                if (++seconds[0] % 3 == 0) {
                    cleanInfo.run();
                    allInfo.run();
                }
            }
        });
    }

    private static String area(Robot robot) {
        return String.format(Locale.ROOT, "%.1f", robot.area);
    }
}
