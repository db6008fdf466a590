/*
 * Checks and requests the runtime permissions for shared storage and location. Each request method
 * asks only when a check fails, and the user's answer arrives in the activity's
 * onRequestPermissionsResult under the given result code.
 */
package com.mivaro.sweeper.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

public class PermissionUtils {

    /**
     * 检查SD卡相关的的权限是否有
     *
     * @return true表示有权限
     */
    public static boolean hasStoragePermission(Activity activity) {
        // Only write access is checked here, although the request method asks for read and write
        // together.
        int storagePermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (storagePermission == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    /**
     * 请求SD卡相关的权限
     */
    public static void requestStoragePermission(Context context, int permissionsResultCode) {
        int storagePermission = ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (storagePermission != PackageManager.PERMISSION_GRANTED) {
            String[] permissions = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE};
            // The context must be an Activity; anything else fails this cast with a
            // ClassCastException.
            ActivityCompat.requestPermissions((Activity) context, permissions, permissionsResultCode);
        }
    }

    /**
     * 检查定位权限是否有
     *
     * @return true表示有定位权限
     */
    public static boolean hasLocationPermission(Activity activity) {
        int fineLocationPer = ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);
        int coarseLocationPer = ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION);
        // True only when both fine and coarse location are granted.
        if (fineLocationPer == PackageManager.PERMISSION_GRANTED
                && coarseLocationPer == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    /**
     * 请求获取定位权限
     */
    public static void requestLocationPermission(Context context, int permissionsResultCode) {
        int fineLocationPer = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        int coarseLocationPer = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Asks for both when either is missing; as with storage, the Context must be an Activity.
        if (fineLocationPer != PackageManager.PERMISSION_GRANTED
                || coarseLocationPer != PackageManager.PERMISSION_GRANTED) {
            String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION};
            ActivityCompat.requestPermissions((Activity) context, permissions, permissionsResultCode);
        }
    }
}
