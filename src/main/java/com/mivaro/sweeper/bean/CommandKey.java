package com.mivaro.sweeper.bean;

/**
 * The robot protocol, defined once for the app and the robots. The app sends a robot JSON
 * {"key","cmd","data"}; the robot sends QLRPDataItem JSON {"key","cmd","data","sum","index"}.
 * <ul>
 * <li>key KEY_QUERY asks the robot to report cmd (data narrows it, e.g. the log time of
 * LOG_MAP); the report comes under the cmd's own key below.</li>
 * <li>key KEY_CONTROL is a command; the robot acts on it, answers under KEY_CONTROL with the same
 * cmd and the data it took (or its own answer), and reports its new state.</li>
 * </ul>
 * Free keys (4, 5, 12, 14 and up) are left for further reports.
 */
public interface CommandKey {

    // ---- keys ----
    String KEY_QUERY = "0";
    /** NET_INFO "ssid;ip;mac", VERSION "NN.NN". */
    String KEY_NET = "1";
    /** Commands and their answers. */
    String KEY_CONTROL = "2";
    /**
     * CLEAN_INFO "status;area;time;battery;blower", and the settings: VOICE (the voice mode),
     * RESTART_CLEAN ("1": it cleans when switched on), CLOCK_INFO (the schedules, JSON
     * {"name":"auto-work","cnt","clockInfoItemList":[{"id","mode","repeat","status","time"}]}),
     * PARTS "side brush;main brush;filter" (the life left of each part, percent).
     */
    String KEY_STATUS = "3";
    /** LOG_MAP: the map of one cleaning log, Base64, in packets. */
    String KEY_LOG = "6";
    /** OTA_STATE: the robot's firmware update state. */
    String KEY_OTA = "7";
    /** GET_MAP: the live map, Base64, in packets. */
    String KEY_MAP = "8";
    /** MSG: the robot's error codes, ';'-separated. */
    String KEY_MSG = "9";
    /** RTMP_PARAM "host;authKey;rtspPort", RTMP_THROB, RTSP_THROB. */
    String KEY_VIDEO = "10";
    /**
     * ALL_INFO "status;area;time;battery;ssid;ip;mac;blower;manual-drive blower;error codes;-;
     * recharging to clean on" (the error codes as MSG has them, "-1" for none).
     */
    String KEY_ALL_INFO = "11";
    /** SPIRAL_STATUS: "1" while the robot cleans one spot, "0" when it is done. */
    String KEY_SPIRAL = "13";

    // ---- reports (cmd) ----
    String NET_INFO = "NET_INFO";
    String VERSION = "VERSION";
    String CLEAN_INFO = "CLEAN_INFO";
    String VOICE = "VOICE";
    String RESTART_CLEAN = "RESTART_CLEAN";
    String CLOCK_INFO = "CLOCK_INFO";
    String PARTS = "PARTS";
    String LOG_MAP = "LOG_MAP";
    // Under KEY_LOG too: LOG_COUNT "n"; LOG_TOTALS "area;time;count" of all logs (m2, s);
    // LOG_LIST (asked with "start;end") the logs at places start to end-1, newest first, as JSON
    // [CleanLogItem], "" when there are none.
    String LOG_COUNT = "LOG_COUNT";
    String LOG_TOTALS = "LOG_TOTALS";
    String LOG_LIST = "LOG_LIST";
    String OTA_STATE = "OTA_STATE";
    String GET_MAP = "GET_MAP";
    String MSG = "MSG";
    String RTMP_PARAM = "RTMP_PARAM";
    String RTMP_THROB = "RTMP_THROB";
    String RTSP_THROB = "RTSP_THROB";
    String ALL_INFO = "ALL_INFO";
    String SPIRAL_STATUS = "SPIRAL_STATUS";

    // ---- commands (cmd under KEY_CONTROL) and their data ----
    /** START, PAUSE or STOP a cleaning. */
    String CLEAN = "CLEAN";
    /** ON / OFF: a mapping run. */
    String MAPPING = "MAPPING";
    /** ON: back to the dock; OFF: stop on the way. */
    String RECHARGE = "RECHARGE";
    /** The robot makes itself heard. */
    String LOCATE = "LOCATE";
    /** ON / OFF: remote control. */
    String REMOTE = "REMOTE";
    /** ON / OFF: the video stream (ON: the robot answers RTMP_PARAM). */
    String VIDEO = "VIDEO";
    /**
     * Manual drive: S enters (status 14 follows), E leaves, K keeps alive, ANGLE:n drives towards
     * joystick sector n (1 to 12, sector n centred on (n - 1) * 30 degrees, 90 ahead), ANGLE:0 stops.
     */
    String MANCTRL = "MANCTRL";
    /** Suction: 0 quiet, 1 normal, 2 strong. */
    String BLOWER = "BLOWER";
    /** Manual-drive suction (ManCtrlPresenter's gears): -1 off, 0 low, 1 middle, 2 high. */
    String GEAR = "GEAR";
    /**
     * The manual-drive screen's requests: START reports ALL_INFO and the map, FINISH and PAUSE
     * ALL_INFO (status, address), RESUME starts the video (RTMP_PARAM), CANCEL and RELEASE keep the
     * RTMP or RTSP stream going, RESET cleans the spot around the robot (SPIRAL_STATUS).
     */
    String TASK = "TASK";
    /** Drive to a point of the map: "x;y" in metres (MapGridParser.toCellCoordinates). */
    String MOVE = "MOVE";
    /** Deletes all cleaning logs. */
    String LOG_DELETE = "LOG_DELETE";
    /** Records the robot's voice prompts anew. */
    String VOICE_RECORD = "VOICE_RECORD";
    // VOICE under KEY_CONTROL sets the voice mode: 1 prompts on, 0 quiet (do not disturb).
    // RESTART_CLEAN under KEY_CONTROL sets the clean-on-start switch: 0 or 1.
    // CLOCK_INFO under KEY_CONTROL replaces the schedules with the JSON list it carries.

    String ON = "1";
    String OFF = "0";
    String START = "START";
    String PAUSE = "PAUSE";
    String STOP = "STOP";
    String RESUME = "RESUME";
    String CANCEL = "CANCEL";
    String RELEASE = "RELEASE";
    String FINISH = "FINISH";
    String RESET = "RESET";
}
