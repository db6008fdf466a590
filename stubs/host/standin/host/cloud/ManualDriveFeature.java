/*
 * Stand-in: manual drive of a simulated robot (a robot is not rebuilt). MANCTRL S enters it
 * (status 14), E leaves it, K and ANGLE:n keep it alive (without them for 15 s it leaves it by
 * itself); each is answered under KEY_CONTROL with its own data.
 */
package standin.host.cloud;

import com.mivaro.sweeper.bean.CommandKey;

final class ManualDriveFeature implements RobotFeature {

    static final int KEEP_ALIVE_S = 15;

    @Override
    public void attach(final Robot robot) {
        final int[] quiet = {0};
        robot.onCommand(CommandKey.MANCTRL, new Robot.Handler() {
            @Override
            public void handle(String data) {
                quiet[0] = 0;
                if ("S".equals(data)) {
                    robot.setStatus(Robot.MANUAL);
                } else if ("E".equals(data) && robot.status == Robot.MANUAL) {
                    robot.setStatus(Robot.PAUSED);
                }
                robot.answer(CommandKey.MANCTRL, data);
            }
        });
        robot.everySecond(new Runnable() {
            @Override
            public void run() {
                if (robot.status == Robot.MANUAL && ++quiet[0] > KEEP_ALIVE_S) {
                    robot.setStatus(Robot.PAUSED);
                }
            }
        });
    }
}
