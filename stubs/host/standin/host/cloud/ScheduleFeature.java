/*
 * Stand-in: the cleaning schedules of a simulated robot (a robot is not rebuilt). CLOCK_INFO
 * under KEY_CONTROL replaces them with the list it carries, JSON {"name":"auto-work","cnt":n,
 * "clockInfoItemList":[{"id","mode","repeat","status","time":"HH:mm"}]} (time of day in UTC,
 * repeat seven '0'/'1' days from Monday); the robot answers under KEY_CONTROL with what it took
 * and reports the list (CLOCK_INFO under KEY_STATUS), as it does when asked. A list it cannot
 * read is not taken and not answered. At the minute of a schedule that is on, on one of its days
 * (no day: once, after which it switches itself off), the robot starts a cleaning run with the
 * schedule's mode as its suction, when it is on its dock and its battery allows.
 * Typed: robot MAC clocks.
 */
package standin.host.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mivaro.sweeper.bean.CommandKey;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.Locale;

final class ScheduleFeature implements RobotFeature {

    /** A robot's schedules as last sent. */
    static final class Schedules {
        JsonObject list = new JsonParser().parse("{\"name\":\"auto-work\",\"cnt\":0,\"clockInfoItemList\":[]}")
                .getAsJsonObject();
        /** The minute (epoch min) last looked at. */
        long checkedMinute;
    }

    @Override
    public void attach(final Robot robot) {
        final Schedules schedules = robot.state(Schedules.class, Schedules::new);
        final Runnable report = new Runnable() {
            @Override
            public void run() {
                robot.push(CommandKey.KEY_STATUS, CommandKey.CLOCK_INFO, schedules.list.toString());
            }
        };
        robot.onQuery(CommandKey.CLOCK_INFO, new Robot.Handler() {
            @Override
            public void handle(String data) {
                report.run();
            }
        });
        robot.onCommand(CommandKey.CLOCK_INFO, new Robot.Handler() {
            @Override
            public void handle(String data) {
                JsonObject list;
                try {
                    list = new JsonParser().parse(data).getAsJsonObject();
                    for (JsonElement item : list.getAsJsonArray("clockInfoItemList")) {
                        JsonObject clock = item.getAsJsonObject();
                        clock.get("id").getAsInt();
                        clock.get("mode").getAsInt();
                        if (!clock.get("time").getAsString().matches("\\d\\d:\\d\\d")
                                || !clock.get("repeat").getAsString().matches("[01]{7}")
                                || !clock.get("status").getAsJsonPrimitive().isBoolean()) {
                            throw new IllegalArgumentException("a schedule without time, repeat days or status");
                        }
                    }
                } catch (RuntimeException e) {
                    System.out.println("[robot " + robot.mac + "] cannot read schedules: " + data);
                    return;
                }
                schedules.list = list;
                robot.answer(CommandKey.CLOCK_INFO, data);
                report.run();
            }
        });
        robot.everySecond(new Runnable() {
            @Override
            public void run() {
                LocalDateTime now = LocalDateTime.now(ZoneOffset.UTC);
                long minute = now.toEpochSecond(ZoneOffset.UTC) / 60;
                if (minute == schedules.checkedMinute) {
                    return;
                }
                schedules.checkedMinute = minute;
                String time = String.format(Locale.ROOT, "%02d:%02d", now.getHour(), now.getMinute());
                int day = now.getDayOfWeek().getValue() - 1;
                boolean changed = false;
                for (JsonElement item : schedules.list.getAsJsonArray("clockInfoItemList")) {
                    JsonObject clock = item.getAsJsonObject();
                    if (!clock.get("status").getAsBoolean() || !time.equals(clock.get("time").getAsString())) {
                        continue;
                    }
                    String repeat = clock.get("repeat").getAsString();
                    if (repeat.equals("0000000")) {
                        clock.addProperty("status", false);
                        changed = true;
                    } else if (repeat.charAt(day) != '1') {
                        continue;
                    }
                    if (robot.onDock() && robot.battery > CleaningFeature.LOW_BATTERY) {
                        int mode = clock.get("mode").getAsInt();
                        if (mode >= 0 && mode <= 2) {
                            robot.blower = String.valueOf(mode);
                        }
                        System.out.println("[robot " + robot.mac + "] schedule " + clock.get("id") + " starts a cleaning run");
                        robot.startRun();
                        robot.setStatus(Robot.CLEANING);
                    }
                }
                if (changed) {
                    report.run();
                }
            }
        });
        robot.onTyped("clocks", new Robot.Typed() {
            @Override
            public String run(String args) {
                StringBuilder out = new StringBuilder();
                for (JsonElement item : schedules.list.getAsJsonArray("clockInfoItemList")) {
                    JsonObject clock = item.getAsJsonObject();
                    out.append("id ").append(clock.get("id")).append("  ").append(clock.get("time").getAsString())
                            .append(" UTC  mode ").append(clock.get("mode")).append("  repeat ")
                            .append(clock.get("repeat").getAsString()).append(clock.get("status").getAsBoolean() ? "  on" : "  off")
                            .append('\n');
                }
                return out.length() == 0 ? "no schedules" : out.toString().trim();
            }
        });
    }
}
