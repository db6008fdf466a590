/*
 * Stand-in: the features every simulated robot has, in one place. A new feature is a file of its
 * own implementing RobotFeature, added to this list.
 */
package standin.host.cloud;

import java.util.Arrays;
import java.util.List;

final class Features {

    private Features() {
    }

    static List<RobotFeature> all() {
        return Arrays.asList(
                new StatusFeature(),
                new CleaningFeature(),
                new ManualDriveFeature(),
                new VideoFeature(),
                new LogMapFeature(),
                new LiveMapFeature(),
                new SpotCleanFeature(),
                new ManualTaskFeature(),
                new RobotErrorFeature(),
                new RechargeResumeFeature(),
                new VoiceFeature(),
                new RestartCleanFeature(),
                new ScheduleFeature(),
                new NetInfoFeature(),
                new CleanLogFeature(),
                new FirmwareFeature(),
                new WifiSetupFeature(),
                new PartsFeature());
    }
}
