/*
 * Holds the shared string key names that screens use to pass values to one another.
 */
package com.mivaro.sweeper.util;

public class IntentKeys {

    /**
     * Each constant is a lowercase key string; a sender and a receiver must use the same constant
     * for a value to match.
     */
    public static String activityTo = "activityto";

    public static String activityRegister = "activityregister";

    public static String activityResetPassword = "activityresetpassword";

    public static String activityModifyPassword = "activitymodifypassword";

    public static String productId = "productid";

    public static String deviceBean = "devicebean";

    public static String cleanInfo = "clean_info";


    public static String isRtsp = "is_rtsp";

    public static String needPlay = "need_play";

    public static String curAppBackupDeviceList = "cur_app_backup_device_list";

    public static String logCleanInfo = "log_clean_info";

}
