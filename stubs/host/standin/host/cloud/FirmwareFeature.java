/*
 * Stand-in: the firmware updates of a simulated robot (a robot is not rebuilt), which the cloud's
 * OTA routes (OtaRoutes) read and start. The cloud offers a robot a firmware; a robot older than
 * the newest the app works with (Cloud.FIRMWARE_NEWEST) is offered that one and has fetched it
 * already, in the background. Told to update (OTA check, or upgrade of the offered version) the
 * robot downloads the package (1 MB/s) unless it has it, then installs it, reporting OTA_STATE
 * "OTA start", "sys_info_check", "firmware_info_check" and "OTA reboot" on the way, and runs the
 * new version after INSTALL_S seconds, which it reports (VERSION) and the cloud's device list
 * shows. A bad package fails its check ("OTA File Check Failed") and is dropped. A download can be
 * cancelled, an installation not. Typed:
 *   robot MAC firmware                              what the robot runs and is offered
 *   robot MAC firmware NN.NN [downloaded] [bad]     the cloud offers it a firmware
 *   robot MAC charge N                              it is on its dock, charging at N %
 */
package standin.host.cloud;

import com.google.gson.JsonObject;
import com.iot.cloud.sdk.bean.OTAUpdateProgress;
import com.mivaro.sweeper.bean.CommandKey;

import java.util.Locale;

final class FirmwareFeature implements RobotFeature {

    static final long SIZE = 6L * 1024 * 1024;
    static final long RATE = 1024L * 1024;
    static final int INSTALL_S = 10;

    /** A robot's firmware update; status is one of OTAUpdateProgress's. */
    static final class Firmware {
        /** The firmware the cloud offers, null for none. */
        String offered;
        String description;
        boolean bad;
        int status = OTAUpdateProgress.UN_DOWNLOAD;
        long downloaded;
        /** Told to install it once it has it. */
        boolean install;
        int installSeconds;
    }

    @Override
    public void attach(final Robot robot) {
        final Firmware firmware = state(robot);
        if (robot.version.compareTo(Cloud.FIRMWARE_NEWEST) < 0) {
            offer(robot, Cloud.FIRMWARE_NEWEST, true, false);
        }
        robot.everySecond(new Runnable() {
            @Override
            public void run() {
                tick(robot, firmware);
            }
        });
        robot.onTyped("firmware", new Robot.Typed() {
            @Override
            public String run(String args) {
                String[] words = args.trim().split("\\s+");
                if (!words[0].isEmpty()) {
                    if (!words[0].matches("\\d\\d\\.\\d\\d")) {
                        return "robot MAC firmware NN.NN [downloaded] [bad], e.g. 02.14";
                    }
                    if (firmware.status == OTAUpdateProgress.UPGRADE_ING) {
                        return "the robot is installing " + firmware.offered;
                    }
                    boolean downloaded = false;
                    boolean bad = false;
                    for (int i = 1; i < words.length; i++) {
                        downloaded |= words[i].equals("downloaded");
                        bad |= words[i].equals("bad");
                    }
                    offer(robot, words[0], downloaded, bad);
                }
                return describe(robot, firmware);
            }
        });
        robot.onTyped("charge", new Robot.Typed() {
            @Override
            public String run(String args) {
                int battery;
                try {
                    battery = Integer.parseInt(args.trim());
                } catch (NumberFormatException e) {
                    return "robot MAC charge N (0-100)";
                }
                if (robot.status == Robot.CLEANING || robot.status == Robot.PAUSED || robot.status == Robot.SPOT) {
                    robot.endRun();
                }
                robot.battery = Math.max(0, Math.min(100, battery));
                robot.setStatus(Robot.CHARGING);
                return robot.describe();
            }
        });
    }

    static Firmware state(Robot robot) {
        return robot.state(Firmware.class, Firmware::new);
    }

    /** The cloud offers the robot a firmware; downloaded: the robot has fetched it already. */
    static void offer(Robot robot, String version, boolean downloaded, boolean bad) {
        Firmware firmware = state(robot);
        firmware.offered = version;
        JsonObject description = new JsonObject();
        description.addProperty("cn", "固件 " + version + "：吸力更安静，地图更稳定。");
        description.addProperty("en", "Firmware " + version + ": quieter suction and a steadier map.");
        firmware.description = description.toString();
        firmware.bad = bad;
        firmware.downloaded = downloaded ? SIZE : 0;
        firmware.status = downloaded ? OTAUpdateProgress.DOWNLOADED : OTAUpdateProgress.UN_DOWNLOAD;
        firmware.install = false;
    }

    /** Offered and not the one the robot runs. */
    private static boolean pending(Robot robot, Firmware firmware) {
        return firmware.offered != null && !firmware.offered.equals(robot.version);
    }

    private static void tick(Robot robot, Firmware firmware) {
        switch (firmware.status) {
            case OTAUpdateProgress.DOWNLOADING:
                firmware.downloaded = Math.min(SIZE, firmware.downloaded + RATE);
                if (firmware.downloaded == SIZE) {
                    firmware.status = OTAUpdateProgress.DOWNLOADED;
                }
                break;
            case OTAUpdateProgress.DOWNLOADED:
                if (firmware.install) {
                    firmware.status = OTAUpdateProgress.UPGRADE_ING;
                    firmware.installSeconds = 0;
                    otaState(robot, "OTA start");
                }
                break;
            case OTAUpdateProgress.UPGRADE_ING:
                firmware.installSeconds++;
                if (firmware.installSeconds == 2) {
                    otaState(robot, "sys_info_check");
                } else if (firmware.installSeconds == 4) {
                    otaState(robot, "firmware_info_check");
                } else if (firmware.installSeconds == 5 && firmware.bad) {
                    otaState(robot, "OTA File Check Failed");
                    firmware.status = OTAUpdateProgress.UPGRADE_FAILURE;
                    firmware.downloaded = 0;
                    firmware.install = false;
                } else if (firmware.installSeconds == 7) {
                    otaState(robot, "OTA reboot");
                } else if (firmware.installSeconds >= INSTALL_S) {
                    robot.version = firmware.offered;
                    firmware.status = OTAUpdateProgress.UPGRADE_COMPLETE;
                    firmware.install = false;
                    robot.push(CommandKey.KEY_NET, CommandKey.VERSION, robot.version);
                }
                break;
            default:
                break;
        }
    }

    private static void otaState(Robot robot, String state) {
        robot.push(CommandKey.KEY_OTA, CommandKey.OTA_STATE, state);
    }

    // ---- for the cloud's OTA routes, on the robots' thread ----

    /** OTAInfo: hasNew when the robot has the offered firmware and can install it. */
    static JsonObject info(Robot robot) {
        Firmware firmware = state(robot);
        boolean ready = pending(robot, firmware) && firmware.status == OTAUpdateProgress.DOWNLOADED;
        JsonObject info = new JsonObject();
        info.addProperty("hasNew", ready);
        info.addProperty("newMcuVersion", ready ? firmware.offered : robot.version);
        info.addProperty("otaDesc", ready ? firmware.description : "");
        return info;
    }

    /** OTAUpdateInfo of the offered firmware the robot has not fetched, null for none. */
    static JsonObject undownloaded(Robot robot) {
        Firmware firmware = state(robot);
        if (!pending(robot, firmware) || firmware.downloaded == SIZE || firmware.status == OTAUpdateProgress.UPGRADE_ING) {
            return null;
        }
        JsonObject info = new JsonObject();
        info.addProperty("mcuVersion", firmware.offered);
        info.addProperty("description", firmware.description);
        return info;
    }

    /**
     * The robot is to fetch (unless it has it) and install the offered firmware, that version of
     * it when version is not null; false when it is offered none such.
     */
    static boolean start(Robot robot, String version) {
        Firmware firmware = state(robot);
        if (!pending(robot, firmware) || (version != null && !version.equals(firmware.offered))) {
            return false;
        }
        if (firmware.status != OTAUpdateProgress.UPGRADE_ING) {
            firmware.install = true;
            firmware.status = firmware.downloaded == SIZE ? OTAUpdateProgress.DOWNLOADED : OTAUpdateProgress.DOWNLOADING;
        }
        return true;
    }

    /** OTAUpdateProgress of that version. */
    static JsonObject progress(Robot robot, String version) {
        Firmware firmware = state(robot);
        int status = OTAUpdateProgress.UN_DOWNLOAD;
        long downloaded = 0;
        if (version.equals(firmware.offered)) {
            status = firmware.status;
            downloaded = firmware.downloaded;
        } else if (version.equals(robot.version)) {
            status = OTAUpdateProgress.UPGRADE_COMPLETE;
            downloaded = SIZE;
        }
        JsonObject progress = new JsonObject();
        progress.addProperty("status", status);
        progress.addProperty("totalSizeValue", SIZE);
        progress.addProperty("downloadSizeValue", downloaded);
        return progress;
    }

    /** Stops a download, and an installation that has not begun. */
    static void cancel(Robot robot) {
        Firmware firmware = state(robot);
        if (firmware.status == OTAUpdateProgress.DOWNLOADING) {
            firmware.status = OTAUpdateProgress.UN_DOWNLOAD;
            firmware.downloaded = 0;
        }
        if (firmware.status != OTAUpdateProgress.UPGRADE_ING) {
            firmware.install = false;
        }
    }

    private static String describe(Robot robot, Firmware firmware) {
        if (firmware.offered == null) {
            return "firmware " + robot.version + ", none offered";
        }
        return String.format(Locale.ROOT, "firmware %s, offered %s: status %d, %.1f of %.1f MB%s%s", robot.version,
                firmware.offered, firmware.status, firmware.downloaded / (double) RATE, SIZE / (double) RATE,
                firmware.install ? ", installing" : "", firmware.bad ? ", bad package" : "");
    }
}
