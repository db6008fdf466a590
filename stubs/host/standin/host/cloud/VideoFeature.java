/*
 * Stand-in: the camera of a simulated robot (a robot is not rebuilt). VIDEO ON starts a stream
 * session and reports RTMP_PARAM "host;authKey;rtspPort" (the cloud's stream host, a key made
 * for the session, the robot's LAN RTSP port); VIDEO OFF ends it. The app's heartbeats of the
 * stream, RTMP_THROB and RTSP_THROB, are answered under KEY_VIDEO. No video is sent.
 */
package standin.host.cloud;

import com.mivaro.sweeper.bean.CommandKey;

import java.util.UUID;

final class VideoFeature implements RobotFeature {

    @Override
    public void attach(final Robot robot) {
        robot.onCommand(CommandKey.VIDEO, new Robot.Handler() {
            @Override
            public void handle(String data) {
                robot.answer(CommandKey.VIDEO, data);
                if (CommandKey.ON.equals(data)) {
                    String authKey = UUID.randomUUID().toString().replace("-", "");
                    robot.push(CommandKey.KEY_VIDEO, CommandKey.RTMP_PARAM,
                            Cloud.streamHost() + ";" + authKey + ";" + robot.rtspPort);
                }
            }
        });
        for (final String throb : new String[]{CommandKey.RTMP_THROB, CommandKey.RTSP_THROB}) {
            robot.onCommand(throb, new Robot.Handler() {
                @Override
                public void handle(String data) {
                    robot.push(CommandKey.KEY_VIDEO, throb, CommandKey.ON);
                }
            });
        }
    }
}
