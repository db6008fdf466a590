/*
 * Stand-in: a simulated robot that ran low while cleaning (a robot is not rebuilt) goes home,
 * charges and then cleans on by itself, a new run. While it is on its way home or charging for
 * that, ALL_INFO says so (its last field "1"). Any other status change (a command, a fault)
 * drops the plan.
 */
package standin.host.cloud;

final class RechargeResumeFeature implements RobotFeature {

    /** Whether the robot will clean on once it is charged. */
    static final class Resume {
        boolean pending;
    }

    @Override
    public void attach(final Robot robot) {
        final Resume resume = robot.state(Resume.class, Resume::new);
        robot.onStatus(new Robot.StatusListener() {
            @Override
            public void changed(int from, int to) {
                if (from == Robot.CLEANING && to == Robot.RETURNING
                        && robot.battery <= CleaningFeature.LOW_BATTERY) {
                    resume.pending = true;
                } else if (!(from == Robot.RETURNING && to == Robot.CHARGING)) {
                    resume.pending = false;
                }
            }
        });
        robot.everySecond(new Runnable() {
            @Override
            public void run() {
                if (resume.pending && robot.status == Robot.CHARGING && robot.battery == 100) {
                    resume.pending = false;
                    robot.startRun();
                    robot.setStatus(Robot.CLEANING);
                }
            }
        });
    }
}
