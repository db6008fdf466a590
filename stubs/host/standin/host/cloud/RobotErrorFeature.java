/*
 * Stand-in: the faults of a simulated robot (a robot is not rebuilt). Typed "robot MAC error
 * CODES" makes the robot report the codes (';'-separated, e.g. 9 when it is lifted, 1;8 for a
 * stuck wheel and a full dustbin) as a real robot would: it stops what it was doing (cleaning,
 * spot cleaning, driving home or by hand: PAUSED) and sends MSG with the codes, again every 3 s
 * while they stand; "robot MAC error -1" clears them (MSG "-1"). ALL_INFO carries them too.
 */
package standin.host.cloud;

import com.mivaro.sweeper.bean.CommandKey;

final class RobotErrorFeature implements RobotFeature {

    /** A robot's standing error codes, "-1" for none. */
    static final class Faults {
        String codes = "-1";
    }

    @Override
    public void attach(final Robot robot) {
        final Faults faults = robot.state(Faults.class, Faults::new);
        final int[] seconds = {0};
        robot.onTyped("error", new Robot.Typed() {
            @Override
            public String run(String args) {
                String codes = args.trim().replace(',', ';').replace(' ', ';');
                if (codes.isEmpty()) {
                    return "error " + faults.codes + " (robot MAC error CODES, e.g. 9 or 1;8; -1 clears)";
                }
                for (String code : codes.split(";")) {
                    try {
                        Integer.parseInt(code);
                    } catch (NumberFormatException e) {
                        return "not an error code: " + code;
                    }
                }
                faults.codes = codes;
                if (!codes.equals("-1")) {
                    int status = robot.status;
                    if (status == Robot.CLEANING || status == Robot.SPOT || status == Robot.RETURNING
                            || status == Robot.MANUAL) {
                        robot.setStatus(Robot.PAUSED);
                    }
                }
                robot.push(CommandKey.KEY_MSG, CommandKey.MSG, faults.codes);
                return "error " + faults.codes;
            }
        });
        robot.everySecond(new Runnable() {
            @Override
            public void run() {
                if (++seconds[0] % 3 == 0 && !faults.codes.equals("-1")) {
                    robot.push(CommandKey.KEY_MSG, CommandKey.MSG, faults.codes);
                }
            }
        });
    }
}
