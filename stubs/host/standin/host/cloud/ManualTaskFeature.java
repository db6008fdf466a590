/*
 * Stand-in: the manual-drive screen's requests to a simulated robot (a robot is not rebuilt),
 * TASK with a verb (CommandKey.TASK), which are the dashboard's requests under other names:
 *   START            ALL_INFO and the map        (the dashboard's ALL_INFO and GET_MAP queries)
 *   FINISH, PAUSE    ALL_INFO: status, address   (its status poll, NET_INFO query)
 *   RESUME           the video, RTMP_PARAM       (its VIDEO ON)
 *   CANCEL, RELEASE  RTMP, RTSP stream kept     (its RTMP_THROB, RTSP_THROB)
 *   RESET            spot clean (SpotCleanFeature), answered "ON_DOCK" when it cannot
 * so each is handed to the feature that answers the dashboard's one. Each is also answered under
 * KEY_CONTROL with its verb.
 */
package standin.host.cloud;

import com.google.gson.JsonObject;
import com.mivaro.sweeper.bean.CommandKey;

final class ManualTaskFeature implements RobotFeature {

    @Override
    public void attach(final Robot robot) {
        robot.onCommand(CommandKey.TASK, new Robot.Handler() {
            @Override
            public void handle(String data) {
                String answer = data;
                switch (data) {
                    case CommandKey.START:
                        ask(robot, CommandKey.KEY_QUERY, CommandKey.ALL_INFO, "");
                        ask(robot, CommandKey.KEY_QUERY, CommandKey.GET_MAP, "");
                        break;
                    case CommandKey.FINISH:
                    case CommandKey.PAUSE:
                        ask(robot, CommandKey.KEY_QUERY, CommandKey.ALL_INFO, "");
                        break;
                    case CommandKey.RESUME:
                        ask(robot, CommandKey.KEY_CONTROL, CommandKey.VIDEO, CommandKey.ON);
                        break;
                    case CommandKey.CANCEL:
                        ask(robot, CommandKey.KEY_CONTROL, CommandKey.RTMP_THROB, "");
                        break;
                    case CommandKey.RELEASE:
                        ask(robot, CommandKey.KEY_CONTROL, CommandKey.RTSP_THROB, "");
                        break;
                    case CommandKey.RESET:
                        if (!robot.state(SpotCleanFeature.Spot.class, SpotCleanFeature.Spot::new).start(robot)) {
                            answer = "ON_DOCK";
                        }
                        break;
                    default:
                        break;
                }
                robot.answer(CommandKey.TASK, answer);
            }
        });
    }

    /** Hands a request to the robot as if the app had sent it. */
    private static void ask(Robot robot, String key, String cmd, String data) {
        JsonObject message = new JsonObject();
        message.addProperty("key", key);
        message.addProperty("cmd", cmd);
        message.addProperty("data", data);
        robot.handle(message.toString());
    }
}
