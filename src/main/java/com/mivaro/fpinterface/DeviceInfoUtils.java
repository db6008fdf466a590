/*
 * Static probes that read device, app and environment features for the fingerprint. They cover
 * identifiers (a random install id, an Android-id based id, IMEI, IMSI and MAC addresses),
 * hardware and build facts, storage and memory sizes, running apps, sensors, permission states,
 * and checks for root or a host app. Probes wrapped in try/catch return "", 0 or null on failure,
 * so a denied permission or a missing service gives an empty value. The only stored state is the
 * "device_fp" preferences file holding the install id.
 */
package com.mivaro.fpinterface;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.File;
import java.security.MessageDigest;
import java.util.UUID;

/**
 * The device features the fingerprint collects. Each probe answers "" (or false, 0) when the
 * device does not tell.
 */
public class DeviceInfoUtils {

    /**
     * Preferences file, private to the app, that keeps the install id under "uuid".
     */
    private static final String PREFS = "device_fp";

    /** A random id made once per installation. */
    public static String getUUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uuid = prefs.getString("uuid", "");
        // Empty means no id has been made yet. apply updates the in-memory value at once and
        // writes to disk later, so the next call already sees the id. Clearing app data produces a
        // new id.
        if (uuid.isEmpty()) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }

    /** An id derived from the Android id, the same for every installation on the device. */
    public static String getUUID3(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // nameUUIDFromBytes builds an MD5 name-based UUID, so the same Android id always yields
        // the same result; getBytes uses the default charset.
        return androidId == null ? "" : UUID.nameUUIDFromBytes(androidId.getBytes()).toString();
    }

    /** MD5 (hex) of the app's first signing certificate. */
    @SuppressWarnings("deprecation")
    public static String getSignMd5(Context context) {
        // Only the first signature is hashed, and %02x turns each digest byte into two lowercase
        // hex digits, giving 32 characters.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray())) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getBasebandVersion() {
        // Returns "" when the property is missing or the reflective read fails.
        return getProperty("gsm.version.baseband", "");
    }

    public static String getRadioInfo() {
        String radio = Build.getRadioVersion();
        return radio == null ? "" : radio;
    }

    @SuppressLint("MissingPermission")
    public static String getBluetoothInfo(Context context) {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // getDefaultAdapter returns null on a device without Bluetooth; a refused getAddress
            // call lands in the catch.
            return adapter == null ? "" : adapter.getAddress();
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A denied phone state permission throws a SecurityException, which the catch turns
            // into "".
            String imei = tm == null ? null : tm.getImei();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMSI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm == null ? null : tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    /** True when an su binary lies in one of the usual places. */
    public static boolean hasRoot() {
        // Only tests whether the file exists, not whether it runs.
        String[] places = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su", "/vendor/bin/su"};
        for (String place : places) {
            if (new File(place).exists()) {
                return true;
            }
        }
        return false;
    }

    /** Width and height in pixels and the diagonal in inches. */
    public static double[] getScreenInfo(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // xdpi and ydpi are physical pixels per inch along each axis. For example, 1080 x 2340 at
        // 400 dpi gives sqrt(2.7² + 5.85²), about 6.44 inches.
        double inches = Math.sqrt(Math.pow(metrics.widthPixels / metrics.xdpi, 2)
                + Math.pow(metrics.heightPixels / metrics.ydpi, 2));
        // Pixel counts are stored as doubles in the same array as the inches.
        return new double[]{metrics.widthPixels, metrics.heightPixels, inches};
    }

    /** A system property, read through android.os.SystemProperties. */
    public static String getProperty(String key, String defaultValue) {
        try {
            // SystemProperties is reached by reflection because it is not public SDK API, and any
            // failure returns the default.
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Object value = properties.getMethod("get", String.class, String.class).invoke(null, key, defaultValue);
            return value == null ? defaultValue : value.toString();
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static long getTotalMem(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // totalMem is in bytes.
        am.getMemoryInfo(info);
        return info.totalMem;
    }

    /** Total and available bytes of the external storage, or null when there is none. */
    public static long[] getSdcardStorageInfo() {
        try {
            // Returns null instead of an array when StatFs throws.
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            return new long[]{stat.getTotalBytes(), stat.getAvailableBytes()};
        } catch (Exception e) {
            return null;
        }
    }

    /** Total and available bytes of the system's data partition, as "total/available". */
    public static String getSystemStorageInfo() {
        try {
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            // For example "64000000000/12000000000".
            return stat.getTotalBytes() + "/" + stat.getAvailableBytes();
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getWifiMac(Context context) {
        try {
            // Taking the service from the application context keeps it from holding on to an
            // activity.
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            // getMacAddress is called twice, first to test for null and then for the value.
            return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
        } catch (Exception e) {
            return "";
        }
    }

    /** Process names of the running apps, comma separated. */
    public static String getRunningApps(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        StringBuilder apps = new StringBuilder();
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {
                // The comma is added only once something is already in the builder, so there is no
                // leading comma; no processes gives "".
                apps.append(apps.length() > 0 ? "," : "").append(process.processName);
            }
        }
        return apps.toString();
    }

    public static long getAppVersionCode(Context context) {
        try {
            // Any failure, including an unknown package, gives 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getAppVersionCodeName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static int getNumberOfCPUCores() {
        // Counts the processors available to the runtime, which can be fewer than the device has.
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * True when the app runs inside another app (a virtual environment): its data directory
     * names one of the given host packages.
     */
    public static boolean check(Context context, String[] hostPackages) {
        // For example, host "com.example.host" and data directory
        // "/data/data/com.example.host/virtual/app" give true. Empty host names are skipped
        // because every string contains "".
        String dataDir = context.getApplicationInfo().dataDir;
        for (String host : hostPackages) {
            if (dataDir != null && !host.isEmpty() && dataDir.contains(host)) {
                return true;
            }
        }
        return false;
    }

    /** True when the app's data directory is not where the system puts app data. */
    public static boolean checkFilePath(Context context) {
        String dataDir = context.getApplicationInfo().dataDir;
        // System app data lives under /data/data/ or /data/user/; a null directory is also
        // reported as outside those places.
        return dataDir == null || !(dataDir.startsWith("/data/data/") || dataDir.startsWith("/data/user/"));
    }

    /** Names of the device's sensors, comma separated. */
    public static String getSensorList(Context context) {
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        StringBuilder sensors = new StringBuilder();
        if (sm != null) {
            // Uses the same comma scheme as getRunningApps, with "" when there is no sensor
            // service.
            for (Sensor sensor : sm.getSensorList(Sensor.TYPE_ALL)) {
                sensors.append(sensors.length() > 0 ? "," : "").append(sensor.getName());
            }
        }
        return sensors.toString();
    }

    /** The permissions the app asks for, each as "name:1" (granted) or "name:0". */
    public static String getPermissionStatus(Context context) {
        StringBuilder status = new StringBuilder();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String permission : info.requestedPermissions) {
                    // Checking the app's own requested permissions shows whether this app holds
                    // each one, for example
                    // "android.permission.CAMERA:1,android.permission.INTERNET:0".
                    boolean granted = context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
                    status.append(status.length() > 0 ? "," : "").append(permission).append(granted ? ":1" : ":0");
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Only an unknown package name is caught, and it gives "".
            return "";
        }
        return status.toString();
    }
}
