/*
 * Stand-in: the cleaning logs of a simulated robot with their maps (a robot is not rebuilt).
 * Each run that ends becomes a log (its start time in epoch s, area, time); the robot comes with
 * the run it made before it was switched on. Asked for LOG_MAP with a log's time, it sends that
 * run's map in packets (RobotMap's format, the share of the room the run covered cleaned), or
 * an empty LOG_MAP for a time it has no log of. Typed: robot MAC logs (the log times).
 */
package standin.host.cloud;

import com.mivaro.sweeper.bean.CommandKey;

import java.util.LinkedHashMap;
import java.util.Map;

final class LogMapFeature implements RobotFeature {

    /** A robot's cleaning logs: start time (epoch s) -> cleaned area (m2), oldest first. */
    static final class CleanLogs extends LinkedHashMap<Long, Float> {
    }

    /** m2 of the simulated room. */
    static final RobotMap ROOM = new RobotMap(72, 58);
    static final float ROOM_AREA = (float) ((ROOM.width - 2) * (ROOM.height - 2) * RobotMap.CELL * RobotMap.CELL);

    @Override
    public void attach(final Robot robot) {
        final CleanLogs logs = robot.state(CleanLogs.class, CleanLogs::new);
        long now = System.currentTimeMillis() / 1000;
        logs.put(now - 86400, ROOM_AREA * 0.9f);
        robot.onRunEnd(new Robot.RunListener() {
            @Override
            public void ended(long startedAt, float area, int seconds) {
                logs.put(startedAt, area);
            }
        });
        robot.onTyped("logs", new Robot.Typed() {
            @Override
            public String run(String args) {
                StringBuilder out = new StringBuilder();
                for (Map.Entry<Long, Float> log : logs.entrySet()) {
                    out.append(log.getKey()).append("  ").append(String.format(java.util.Locale.ROOT, "%.1f m2", log.getValue())).append('\n');
                }
                return out.length() == 0 ? "no logs" : out.toString().trim();
            }
        });
        robot.onQuery(CommandKey.LOG_MAP, new Robot.Handler() {
            @Override
            public void handle(String data) {
                Float area = null;
                try {
                    area = logs.get(Long.parseLong(data.trim()));
                } catch (NumberFormatException e) {
                    // no such log
                }
                if (area == null) {
                    robot.push(CommandKey.KEY_LOG, CommandKey.LOG_MAP, "");
                } else {
                    robot.pushChunked(CommandKey.KEY_LOG, CommandKey.LOG_MAP, ROOM.bytes(area / ROOM_AREA));
                }
            }
        });
    }
}
