/*
 * Stand-in: spot cleaning of a simulated robot (a robot is not rebuilt). Started (TASK RESET, see
 * ManualTaskFeature) off the dock, the robot cleans the floor around where it stands in a growing
 * spiral for SECONDS seconds: as a run of its own (status 15, on a map with nothing cleaned yet,
 * the area growing; the run ends PAUSED and is logged), or inside manual drive (status stays 14).
 * It reports SPIRAL_STATUS "1" when it starts and every 3 s, and "0" when it is done or stopped.
 */
package standin.host.cloud;

import com.mivaro.sweeper.bean.CommandKey;

import standin.host.robot.RobotMap;

final class SpotCleanFeature implements RobotFeature {

    static final int SECONDS = 15;
    /** The spiral's radius after its last second, m. */
    static final double RADIUS = 0.8;

    /** A spot clean under way: its seconds so far, or -1 for none; the status it runs in. */
    static final class Spot {
        int seconds = -1;
        int status;

        /** Starts one where the robot stands; false on the dock. */
        boolean start(Robot robot) {
            if (robot.onDock()) {
                return false;
            }
            if (robot.status != Robot.MANUAL) {
                if (robot.status == Robot.CLEANING || robot.status == Robot.PAUSED) {
                    robot.endRun();
                }
                robot.startRun();
                LiveMapFeature.map(robot).resetCleaned();
                robot.setStatus(Robot.SPOT);
            }
            status = robot.status;
            seconds = 0;
            robot.push(CommandKey.KEY_SPIRAL, CommandKey.SPIRAL_STATUS, "1");
            return true;
        }
    }

    @Override
    public void attach(final Robot robot) {
        final Spot spot = robot.state(Spot.class, Spot::new);
        robot.everySecond(new Runnable() {
            @Override
            public void run() {
                if (spot.seconds < 0) {
                    return;
                }
                if (robot.status != spot.status) {
                    // stopped by a command or a fault
                    spot.seconds = -1;
                    robot.push(CommandKey.KEY_SPIRAL, CommandKey.SPIRAL_STATUS, "0");
                    return;
                }
                RobotMap map = LiveMapFeature.map(robot);
                spot.seconds++;
                map.clean(RADIUS * spot.seconds / SECONDS);
                if (robot.status == Robot.SPOT) {
                    robot.cleanSeconds++;
                    robot.area = (float) map.cleanedArea();
                }
                if (spot.seconds >= SECONDS) {
                    spot.seconds = -1;
                    robot.push(CommandKey.KEY_SPIRAL, CommandKey.SPIRAL_STATUS, "0");
                    if (robot.status == Robot.SPOT) {
                        robot.endRun();
                        robot.cleanSeconds = 0;
                        robot.setStatus(Robot.PAUSED);
                    }
                } else if (spot.seconds % 3 == 0) {
                    robot.push(CommandKey.KEY_SPIRAL, CommandKey.SPIRAL_STATUS, "1");
                }
            }
        });
    }
}
