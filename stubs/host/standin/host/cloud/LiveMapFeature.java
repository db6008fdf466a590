/*
 * Stand-in: the live map of a simulated robot (a robot is not rebuilt). The robot keeps the map
 * of its room with its pose (standin.host.robot.RobotMap, its own per robot): while it cleans,
 * the cleaned cells follow the cleaned area (a new run starts on a map with nothing cleaned); on
 * its way back it heads for the dock and on the dock it stands on it. Asked for GET_MAP it sends
 * the map in packets; while the map changes it sends it every 3 s by itself. Typed: robot MAC map
 * (its pose and the cleaned floor).
 */
package standin.host.cloud;

import com.mivaro.sweeper.bean.CommandKey;

import standin.host.robot.RobotMap;

import java.util.Arrays;
import java.util.Locale;

final class LiveMapFeature implements RobotFeature {

    /** Radius the brushes reach around the robot, m. */
    static final double BRUSH = 0.15;
    /** How far the robot gets in a second on its way to the dock, m. */
    static final double RETURN_STEP = 0.4;

    /** The robot's map. */
    static RobotMap map(Robot robot) {
        return robot.state(RobotMap.class, RobotMap::new);
    }

    @Override
    public void attach(final Robot robot) {
        final RobotMap map = map(robot);
        final byte[][] sent = {null};
        final int[] seconds = {0};
        final Runnable send = new Runnable() {
            @Override
            public void run() {
                sent[0] = map.toBytes();
                robot.pushChunked(CommandKey.KEY_MAP, CommandKey.GET_MAP, sent[0]);
            }
        };
        robot.onQuery(CommandKey.GET_MAP, new Robot.Handler() {
            @Override
            public void handle(String data) {
                send.run();
            }
        });
        robot.onStatus(new Robot.StatusListener() {
            @Override
            public void changed(int from, int to) {
                if (to == Robot.CLEANING && robot.cleanSeconds == 0) {
                    map.resetCleaned();
                } else if (to == Robot.CHARGING || to == Robot.CHARGED) {
                    map.goToDock();
                }
            }
        });
        robot.everySecond(new Runnable() {
            @Override
            public void run() {
                if (robot.status == Robot.CLEANING) {
                    while (map.cleanedArea() < robot.area && map.cleanStep(BRUSH)) {
                        // one more cell row
                    }
                } else if (robot.status == Robot.RETURNING) {
                    double dx = map.dockX() - map.x();
                    double dy = map.dockY() - map.y();
                    double distance = Math.hypot(dx, dy);
                    if (distance <= RETURN_STEP) {
                        map.goToDock();
                    } else {
                        map.setPose(map.x() + dx * RETURN_STEP / distance, map.y() + dy * RETURN_STEP / distance,
                                Math.atan2(dy, dx));
                    }
                }
                if (++seconds[0] % 3 == 0 && (sent[0] == null || !Arrays.equals(sent[0], map.toBytes()))) {
                    send.run();
                }
            }
        });
        robot.onTyped("map", new Robot.Typed() {
            @Override
            public String run(String args) {
                return String.format(Locale.ROOT, "at (%.2f, %.2f) heading %.0f deg, dock (%.2f, %.2f), %.2f m2 cleaned",
                        map.x(), map.y(), Math.toDegrees(map.theta()), map.dockX(), map.dockY(), map.cleanedArea());
            }
        });
    }
}
