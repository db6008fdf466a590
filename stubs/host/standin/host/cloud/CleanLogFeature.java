/*
 * Stand-in: the cleaning log of a simulated robot as the app's log screens ask for it (a robot is
 * not rebuilt), over the logs LogMapFeature keeps. LOG_COUNT reports how many there are,
 * LOG_TOTALS "area;time;count" of all of them (m2, s), LOG_LIST the logs at the places
 * "start;end" asks for (newest first, from 0; each {"id","log_time","area","duration"} with its
 * place as id, its start in epoch s, area in m2 and cleaning time in min; "" when none is there),
 * and LOG_DELETE deletes them all.
 */
package standin.host.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mivaro.sweeper.bean.CommandKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class CleanLogFeature implements RobotFeature {

    @Override
    public void attach(final Robot robot) {
        final LogMapFeature.CleanLogs logs = robot.state(LogMapFeature.CleanLogs.class, LogMapFeature.CleanLogs::new);
        robot.onQuery(CommandKey.LOG_COUNT, new Robot.Handler() {
            @Override
            public void handle(String data) {
                robot.push(CommandKey.KEY_LOG, CommandKey.LOG_COUNT, String.valueOf(logs.size()));
            }
        });
        robot.onQuery(CommandKey.LOG_TOTALS, new Robot.Handler() {
            @Override
            public void handle(String data) {
                float area = 0;
                long seconds = 0;
                for (LogMapFeature.CleanLog log : logs.values()) {
                    area += log.area;
                    seconds += log.seconds;
                }
                robot.push(CommandKey.KEY_LOG, CommandKey.LOG_TOTALS, area(area) + ";" + seconds + ";" + logs.size());
            }
        });
        robot.onQuery(CommandKey.LOG_LIST, new Robot.Handler() {
            @Override
            public void handle(String data) {
                List<Map.Entry<Long, LogMapFeature.CleanLog>> newestFirst = new ArrayList<>(logs.entrySet());
                Collections.reverse(newestFirst);
                JsonArray page = new JsonArray();
                String[] range = data.split(";");
                try {
                    int start = Math.max(0, Integer.parseInt(range[0].trim()));
                    int end = Math.min(newestFirst.size(), Integer.parseInt(range[1].trim()));
                    for (int i = start; i < end; i++) {
                        LogMapFeature.CleanLog log = newestFirst.get(i).getValue();
                        JsonObject item = new JsonObject();
                        item.addProperty("id", String.valueOf(i));
                        item.addProperty("log_time", newestFirst.get(i).getKey());
                        item.addProperty("area", area(log.area));
                        item.addProperty("duration", String.valueOf((log.seconds + 59) / 60));
                        page.add(item);
                    }
                } catch (RuntimeException e) {
                    // not a range: no logs
                }
                robot.push(CommandKey.KEY_LOG, CommandKey.LOG_LIST, page.size() == 0 ? "" : page.toString());
            }
        });
        robot.onCommand(CommandKey.LOG_DELETE, new Robot.Handler() {
            @Override
            public void handle(String data) {
                logs.clear();
                robot.answer(CommandKey.LOG_DELETE, data);
            }
        });
    }

    private static String area(float area) {
        return String.format(Locale.ROOT, "%.1f", area);
    }
}
