/*
 * Stand-in: the cleaning logs of a simulated robot with their maps (a robot is not rebuilt).
 * Each run that ends becomes a log (its start time in epoch s, area, time); the robot comes with
 * the runs it made before it was switched on, one a day. Asked for LOG_MAP with a log's time, it
 * sends that run's map in packets (the robot's own map, standin.host.robot.RobotMap, as a run of
 * that area leaves it), or an empty LOG_MAP for a time it has no log of. Typed: robot MAC logs
 * (the log times, oldest first, with area and time).
 */
package standin.host.cloud;

import com.mivaro.sweeper.bean.CommandKey;

import standin.host.robot.RobotMap;

import java.util.LinkedHashMap;
import java.util.Map;

final class LogMapFeature implements RobotFeature {

    /** One cleaning log: its cleaned area (m2) and cleaning time (s). */
    static final class CleanLog {
        final float area;
        final int seconds;

        CleanLog(float area, int seconds) {
            this.area = area;
            this.seconds = seconds;
        }
    }

    /** A robot's cleaning logs: start time (epoch s) -> its log, oldest first. */
    static final class CleanLogs extends LinkedHashMap<Long, CleanLog> {
    }

    /** Days of runs a robot has made before it is switched on: more than a page of the log. */
    static final int HISTORY_DAYS = 23;

    /** m2 of the simulated room's floor. */
    static final float ROOM_AREA = (float) cleaned(Double.MAX_VALUE).cleanedArea();

    /** The robot's room after a run that cleaned area m2, cleaning as a run does. */
    static RobotMap cleaned(double area) {
        RobotMap map = new RobotMap();
        while (map.cleanedArea() < area && map.cleanStep(LiveMapFeature.BRUSH)) {
            // one more step of the run
        }
        return map;
    }

    @Override
    public void attach(final Robot robot) {
        final CleanLogs logs = robot.state(CleanLogs.class, CleanLogs::new);
        long now = System.currentTimeMillis() / 1000;
        for (int day = HISTORY_DAYS; day >= 1; day--) {
            // Between half the room and all of it, cleaned at 0.04 m2/s (normal suction).
            float area = ROOM_AREA * (0.5f + 0.05f * (day * 7 % 11));
            logs.put(now - day * 86400L, new CleanLog(area, (int) (area / 0.04f)));
        }
        robot.onRunEnd(new Robot.RunListener() {
            @Override
            public void ended(long startedAt, float area, int seconds) {
                logs.put(startedAt, new CleanLog(area, seconds));
            }
        });
        robot.onTyped("logs", new Robot.Typed() {
            @Override
            public String run(String args) {
                StringBuilder out = new StringBuilder();
                for (Map.Entry<Long, CleanLog> log : logs.entrySet()) {
                    out.append(log.getKey()).append("  ").append(String.format(java.util.Locale.ROOT, "%.1f m2  %d s",
                            log.getValue().area, log.getValue().seconds)).append('\n');
                }
                return out.length() == 0 ? "no logs" : out.toString().trim();
            }
        });
        robot.onQuery(CommandKey.LOG_MAP, new Robot.Handler() {
            @Override
            public void handle(String data) {
                CleanLog log = null;
                try {
                    log = logs.get(Long.parseLong(data.trim()));
                } catch (NumberFormatException e) {
                    // no such log
                }
                if (log == null) {
                    robot.push(CommandKey.KEY_LOG, CommandKey.LOG_MAP, "");
                } else {
                    robot.pushChunked(CommandKey.KEY_LOG, CommandKey.LOG_MAP, cleaned(log.area).toBytes());
                }
            }
        });
    }
}
