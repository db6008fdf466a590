/*
 * Stand-in: how a simulated robot cleans (a robot is not rebuilt). CLEAN START starts a run (or
 * goes on with a paused one), PAUSE pauses it, STOP ends it; while cleaning the area and time
 * grow and the battery drains, and at 15 % the robot ends the run and returns to its dock, where
 * it charges to 100 %. RECHARGE ON sends it to the dock, OFF stops it on the way. BLOWER sets the
 * suction (0, 1, 2).
 */
package standin.host.cloud;

import com.mivaro.sweeper.bean.CommandKey;

final class CleaningFeature implements RobotFeature {

    static final int LOW_BATTERY = 15;

    @Override
    public void attach(final Robot robot) {
        final int[] returning = {0};
        robot.onCommand(CommandKey.CLEAN, new Robot.Handler() {
            @Override
            public void handle(String data) {
                if (CommandKey.START.equals(data)) {
                    if (robot.battery <= LOW_BATTERY) {
                        robot.answer(CommandKey.CLEAN, "LOW_BATTERY");
                        return;
                    }
                    if (robot.status != Robot.PAUSED || robot.cleanSeconds == 0) {
                        robot.startRun();
                    }
                    robot.setStatus(Robot.CLEANING);
                } else if (CommandKey.PAUSE.equals(data)) {
                    if (robot.status == Robot.CLEANING) {
                        robot.setStatus(Robot.PAUSED);
                    }
                } else if (CommandKey.STOP.equals(data)) {
                    if (robot.status == Robot.CLEANING || robot.status == Robot.PAUSED) {
                        robot.endRun();
                        robot.cleanSeconds = 0;
                        robot.setStatus(Robot.PAUSED);
                    }
                }
                robot.answer(CommandKey.CLEAN, data);
            }
        });
        robot.onCommand(CommandKey.RECHARGE, new Robot.Handler() {
            @Override
            public void handle(String data) {
                if (CommandKey.ON.equals(data) && !robot.onDock()) {
                    if (robot.status == Robot.CLEANING || robot.status == Robot.PAUSED) {
                        robot.endRun();
                    }
                    returning[0] = 0;
                    robot.setStatus(Robot.RETURNING);
                } else if (CommandKey.OFF.equals(data) && robot.status == Robot.RETURNING) {
                    robot.setStatus(Robot.PAUSED);
                }
                robot.answer(CommandKey.RECHARGE, data);
            }
        });
        robot.onCommand(CommandKey.BLOWER, new Robot.Handler() {
            @Override
            public void handle(String data) {
                if (data.equals("0") || data.equals("1") || data.equals("2")) {
                    robot.blower = data;
                }
                robot.answer(CommandKey.BLOWER, robot.blower);
            }
        });
        robot.everySecond(new Runnable() {
            @Override
            public void run() {
                switch (robot.status) {
                    case Robot.CLEANING:
                        robot.cleanSeconds++;
                        robot.area += 0.04f * (2 + Integer.parseInt(robot.blower)) / 3;
                        if (robot.cleanSeconds % 20 == 0) {
                            robot.battery--;
                        }
                        if (robot.battery <= LOW_BATTERY) {
                            robot.endRun();
                            returning[0] = 0;
                            robot.setStatus(Robot.RETURNING);
                        }
                        break;
                    case Robot.RETURNING:
                        if (++returning[0] >= 10) {
                            robot.setStatus(Robot.CHARGING);
                        }
                        break;
                    case Robot.CHARGING:
                        if (robot.battery < 100) {
                            robot.battery++;
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }
}
