/*
 * Stand-in: the voice prompts of a simulated robot (a robot is not rebuilt). Its voice mode is
 * "1" (it speaks its prompts) or "0" (quiet: do not disturb); VOICE sets it, and the robot
 * reports it (VOICE under KEY_STATUS) after a change and when asked. While it speaks, its prompts
 * (cleaning, returning to the dock, charging) are printed. Typed: robot MAC voice [0|1].
 */
package standin.host.cloud;

import com.mivaro.sweeper.bean.CommandKey;

final class VoiceFeature implements RobotFeature {

    /** A robot's voice mode. */
    static final class Voice {
        String mode = CommandKey.ON;
    }

    @Override
    public void attach(final Robot robot) {
        final Voice voice = robot.state(Voice.class, Voice::new);
        final Runnable report = new Runnable() {
            @Override
            public void run() {
                robot.push(CommandKey.KEY_STATUS, CommandKey.VOICE, voice.mode);
            }
        };
        robot.onQuery(CommandKey.VOICE, new Robot.Handler() {
            @Override
            public void handle(String data) {
                report.run();
            }
        });
        robot.onCommand(CommandKey.VOICE, new Robot.Handler() {
            @Override
            public void handle(String data) {
                if (CommandKey.ON.equals(data) || CommandKey.OFF.equals(data)) {
                    voice.mode = data;
                }
                robot.answer(CommandKey.VOICE, voice.mode);
                report.run();
            }
        });
        robot.onStatus(new Robot.StatusListener() {
            @Override
            public void changed(int from, int to) {
                String prompt = to == Robot.CLEANING ? "Starting to clean"
                        : to == Robot.RETURNING ? "Returning to the dock"
                        : to == Robot.CHARGING ? "Charging" : null;
                if (prompt != null && CommandKey.ON.equals(voice.mode)) {
                    System.out.println("[robot " + robot.mac + "] says: " + prompt);
                }
            }
        });
        robot.onTyped("voice", new Robot.Typed() {
            @Override
            public String run(String args) {
                String mode = args.trim();
                if (CommandKey.ON.equals(mode) || CommandKey.OFF.equals(mode)) {
                    voice.mode = mode;
                    report.run();
                }
                return "voice " + (CommandKey.ON.equals(voice.mode) ? "1 (prompts on)" : "0 (quiet)");
            }
        });
    }
}
