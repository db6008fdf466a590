/*
 * Stand-in: what a simulated robot reports about itself (a robot is not rebuilt): CLEAN_INFO
 * "status;area;time;battery;blower" and ALL_INFO "status;area;time;battery;side brush;main
 * brush;filter;robot state;extra;room;-;on dock" every 3 s, at once after a status change and
 * when asked, and its firmware VERSION when asked. The brushes and the filter wear while it
 * cleans (percent of their life left).
 */
package standin.host.cloud;

import com.mivaro.sweeper.bean.CommandKey;

import java.util.Locale;

final class StatusFeature implements RobotFeature {

    @Override
    public void attach(final Robot robot) {
        final float[] wear = {100f, 100f, 100f};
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
                robot.push(CommandKey.KEY_ALL_INFO, CommandKey.ALL_INFO, robot.status + ";" + area(robot) + ";"
                        + robot.cleanSeconds + ";" + robot.battery + ";" + (int) wear[0] + ";" + (int) wear[1]
                        + ";" + (int) wear[2] + ";0;0;-1;0;" + (robot.onDock() ? "1" : "0"));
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
                if (robot.status == Robot.CLEANING || robot.status == Robot.SPOT) {
                    wear[0] = Math.max(0, wear[0] - 0.01f);
                    wear[1] = Math.max(0, wear[1] - 0.005f);
                    wear[2] = Math.max(0, wear[2] - 0.008f);
                }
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
