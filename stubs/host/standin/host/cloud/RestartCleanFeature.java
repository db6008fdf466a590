/*
 * Stand-in: the clean-on-start switch of a simulated robot (a robot is not rebuilt): "1" and the
 * robot starts a cleaning run each time it is switched on (if its battery allows), "0" and it
 * waits. RESTART_CLEAN sets it, and the robot reports it (RESTART_CLEAN under KEY_STATUS) after
 * a change and when asked. Typed: robot MAC restart [0|1].
 */
package standin.host.cloud;

import com.mivaro.sweeper.bean.CommandKey;

final class RestartCleanFeature implements RobotFeature {

    /** A robot's clean-on-start switch. */
    static final class RestartClean {
        String on = CommandKey.OFF;
    }

    @Override
    public void attach(final Robot robot) {
        final RestartClean restart = robot.state(RestartClean.class, RestartClean::new);
        final Runnable report = new Runnable() {
            @Override
            public void run() {
                robot.push(CommandKey.KEY_STATUS, CommandKey.RESTART_CLEAN, restart.on);
            }
        };
        robot.onQuery(CommandKey.RESTART_CLEAN, new Robot.Handler() {
            @Override
            public void handle(String data) {
                report.run();
            }
        });
        robot.onCommand(CommandKey.RESTART_CLEAN, new Robot.Handler() {
            @Override
            public void handle(String data) {
                if (CommandKey.ON.equals(data) || CommandKey.OFF.equals(data)) {
                    restart.on = data;
                }
                robot.answer(CommandKey.RESTART_CLEAN, restart.on);
                report.run();
            }
        });
        robot.onPowerOn(new Runnable() {
            @Override
            public void run() {
                if (CommandKey.ON.equals(restart.on) && robot.status != Robot.CLEANING
                        && robot.battery > CleaningFeature.LOW_BATTERY) {
                    robot.startRun();
                    robot.setStatus(Robot.CLEANING);
                }
            }
        });
        robot.onTyped("restart", new Robot.Typed() {
            @Override
            public String run(String args) {
                String on = args.trim();
                if (CommandKey.ON.equals(on) || CommandKey.OFF.equals(on)) {
                    restart.on = on;
                    report.run();
                }
                return "clean on start " + restart.on;
            }
        });
    }
}
