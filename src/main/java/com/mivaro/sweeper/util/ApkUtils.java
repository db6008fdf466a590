/*
 * Reports this app's own version name and code, reads the version code of an APK file on disk,
 * starts the system installer for the APK at PathUtils.apkPath, and parses version-check JSON with
 * the app-wide Gson instance. Lookup and parse failures are printed and turned into fallback
 * values ("0.0.0", 0 or null) instead of being thrown.
 */
package com.mivaro.sweeper.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.mivaro.sweeper.App;
import com.mivaro.sweeper.bean.VersionControlBean;

import java.io.File;

public class ApkUtils {


    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo2(context);
        if (info == null)
            return "0.0.0";
        return info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo2(context);
        if (info == null)
            return 0;
        return info.versionCode;
    }

    /**
     * Looks up the running app's own package; any exception gives null, which both public getters
     * turn into their defaults.
     */
    private static PackageInfo getPackageInfo2(Context context) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageInfo;
    }

    public static PackageInfo getApkPackageInfo(Context context, String file) {
        PackageManager pm = context.getPackageManager();
        // Parses an archive that need not be installed; the platform returns null when the file
        // cannot be read, which getApkVersionCode maps to 0.
        return pm.getPackageArchiveInfo(file, PackageManager.GET_ACTIVITIES);
    }

    public static long getApkVersionCode(Context context, String apkPath) {
        PackageInfo packageInfo = getApkPackageInfo(context, apkPath);
        if (packageInfo != null) {
            long longVersionCode = 0;
            try {
                longVersionCode = packageInfo.versionCode;
            } catch (OutOfMemoryError e) {
                Log.e("ApkIconLoader", e.toString());
                return 0;
            }
            return longVersionCode;
        }
        return 0;
    }

    public static void installApk(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(context, "com.mivaro.sweeper.fileprovider",
                    new File(PathUtils.apkPath));
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(new File(PathUtils.apkPath)), "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }

    public static VersionControlBean parseVersionBean(String pageInfo) {
        VersionControlBean versionControlBean = null;
        try {
            versionControlBean = App.getGson().fromJson(pageInfo, VersionControlBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionControlBean;
    }
}
