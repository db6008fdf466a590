/*
 * Stand-in: manual drive of a simulated robot (a robot is not rebuilt). MANCTRL S enters it
 * (status 14), E leaves it, K and ANGLE:n keep it alive (without them for 15 s it leaves it by
 * itself); each is answered under KEY_CONTROL with its own data. While in it, the robot drives on
 * its map once a second: ANGLE:n (joystick sector n, 90 degrees ahead) turns it by up to 30
 * degrees and moves it by up to STEP metres, forwards or backwards, until ANGLE:0; MOVE "x;y"
 * sends it to that point of the map, STEP metres a second, stopping at an obstacle. GEAR sets its
 * suction while driven (-1 off, 0 to 2), reported in ALL_INFO; with suction on it cleans where it
 * drives.
 */
package standin.host.cloud;

import com.mivaro.sweeper.bean.CommandKey;

import standin.host.robot.RobotMap;

final class ManualDriveFeature implements RobotFeature {

    static final int KEEP_ALIVE_S = 15;
    /** m a second. */
    static final double STEP = 0.3;

    /** How the robot is driven: joystick sector (0 stands), target point or null, suction. */
    static final class Drive {
        int sector;
        double[] target;
        String gear = "-1";
    }

    @Override
    public void attach(final Robot robot) {
        final int[] quiet = {0};
        final Drive drive = robot.state(Drive.class, Drive::new);
        robot.onCommand(CommandKey.MANCTRL, new Robot.Handler() {
            @Override
            public void handle(String data) {
                quiet[0] = 0;
                if ("S".equals(data)) {
                    robot.setStatus(Robot.MANUAL);
                } else if ("E".equals(data) && robot.status == Robot.MANUAL) {
                    robot.setStatus(Robot.PAUSED);
                } else if (data.startsWith("ANGLE:") && robot.status == Robot.MANUAL) {
                    try {
                        drive.sector = Integer.parseInt(data.substring(6).trim());
                        drive.target = null;
                    } catch (NumberFormatException e) {
                        drive.sector = 0;
                    }
                }
                robot.answer(CommandKey.MANCTRL, data);
            }
        });
        robot.onCommand(CommandKey.GEAR, new Robot.Handler() {
            @Override
            public void handle(String data) {
                if (data.equals("-1") || data.equals("0") || data.equals("1") || data.equals("2")) {
                    drive.gear = data;
                }
                robot.answer(CommandKey.GEAR, drive.gear);
            }
        });
        robot.onCommand(CommandKey.MOVE, new Robot.Handler() {
            @Override
            public void handle(String data) {
                String[] xy = data.split(";");
                if (robot.status == Robot.MANUAL && xy.length == 2) {
                    try {
                        drive.target = new double[]{Double.parseDouble(xy[0]), Double.parseDouble(xy[1])};
                        drive.sector = 0;
                    } catch (NumberFormatException e) {
                        drive.target = null;
                    }
                }
                robot.answer(CommandKey.MOVE, data);
            }
        });
        robot.onStatus(new Robot.StatusListener() {
            @Override
            public void changed(int from, int to) {
                if (from == Robot.MANUAL) {
                    drive.sector = 0;
                    drive.target = null;
                }
            }
        });
        robot.everySecond(new Runnable() {
            @Override
            public void run() {
                if (robot.status != Robot.MANUAL) {
                    return;
                }
                if (++quiet[0] > KEEP_ALIVE_S) {
                    robot.setStatus(Robot.PAUSED);
                    return;
                }
                RobotMap map = LiveMapFeature.map(robot);
                if (drive.sector > 0) {
                    double angle = Math.toRadians((drive.sector - 1) * 30);
                    map.turn(-Math.cos(angle) * Math.toRadians(30));
                    map.forward(Math.sin(angle) * STEP);
                } else if (drive.target != null) {
                    double dx = drive.target[0] - map.x();
                    double dy = drive.target[1] - map.y();
                    double distance = Math.hypot(dx, dy);
                    double step = Math.min(STEP, distance);
                    if (distance == 0 || !map.moveTo(map.x() + dx * step / distance, map.y() + dy * step / distance)
                            || step == distance) {
                        drive.target = null;
                    }
                } else {
                    return;
                }
                if (!drive.gear.equals("-1")) {
                    map.clean(LiveMapFeature.BRUSH);
                }
            }
        });
    }
}
