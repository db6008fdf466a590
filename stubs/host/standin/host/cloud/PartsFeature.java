/*
 * Stand-in: the wearing parts of a simulated robot (a robot is not rebuilt): the side brush, the
 * main brush and the filter last LIFE_HOURS of cleaning each; every cleaning run wears them by
 * its time. The robot reports the life left, in percent, as PARTS "side;main;filter" under
 * KEY_STATUS when asked. Typed: robot MAC parts [HOURS] (shows them, or first wears them by
 * HOURS of cleaning, as that much use would).
 */
package standin.host.cloud;

import com.mivaro.sweeper.bean.CommandKey;

final class PartsFeature implements RobotFeature {

    /** Hours of cleaning each part lasts: side brush, main brush, filter. */
    static final int[] LIFE_HOURS = {200, 300, 150};

    /** The cleaning time the parts have had, s. */
    static final class Wear {
        long seconds;
    }

    @Override
    public void attach(final Robot robot) {
        final Wear wear = robot.state(Wear.class, Wear::new);
        robot.onQuery(CommandKey.PARTS, new Robot.Handler() {
            @Override
            public void handle(String data) {
                robot.push(CommandKey.KEY_STATUS, CommandKey.PARTS, lifeLeft(wear));
            }
        });
        robot.onRunEnd(new Robot.RunListener() {
            @Override
            public void ended(long startedAt, float area, int seconds) {
                wear.seconds += seconds;
            }
        });
        robot.onTyped("parts", new Robot.Typed() {
            @Override
            public String run(String args) {
                if (args.trim().matches("\\d+")) {
                    wear.seconds += Long.parseLong(args.trim()) * 3600;
                }
                return "parts life left (side brush;main brush;filter, %): " + lifeLeft(wear);
            }
        });
    }

    private static String lifeLeft(Wear wear) {
        StringBuilder out = new StringBuilder();
        for (int hours : LIFE_HOURS) {
            long left = Math.max(0, 100 - wear.seconds * 100 / (hours * 3600L));
            out.append(out.length() == 0 ? "" : ";").append(left);
        }
        return out.toString();
    }
}
