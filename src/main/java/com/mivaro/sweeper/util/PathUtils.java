/*
 * Gives paths on shared external storage; apkPath is fixed when the class is first loaded, so
 * later changes to logDir do not move it.
 */
package com.mivaro.sweeper.util;

import android.app.Application;
import android.os.Environment;

import com.mivaro.sweeper.App;

public class PathUtils {
    private static Application application = App.getApplication();
    public static String logDir = "/sweeperlog/";

    public final static String apkPath = PathUtils.getExternalStoragePath()
            + logDir + "sweeper.apk";

    public static String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static String getDcimPath() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
    }

}
