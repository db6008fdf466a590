/*
 * Stateless static helpers for package queries, time formatting, number parsing, manifest
 * metadata, network type, Wi-Fi band detection and showing the soft keyboard. Many helpers catch
 * their own exceptions and fall back to a default such as 0, null, an empty string or the raw
 * value. Callers therefore need to check for those defaults rather than catch errors.
 */
package com.mivaro.iot.login.lib.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CommonUtils {

    private static final String TAG = "CommonUtils";

    /**
     * 根据包名判断APP是否安装
     *
     * @param context
     * @param packageName
     * @return
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        // Scans every installed package and compares names exactly, so the cost grows with the
        // number of installed packages, and a null packageName never matches.
        PackageManager packageManager = context.getPackageManager();
        // 获取所有已安装程序的包信息
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        if (packageInfos != null) {
            for (int i = 0, size = packageInfos.size(); i < size; ++i) {
                PackageInfo packageInfo = packageInfos.get(i);
                if (packageInfo.packageName.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static long getCurrentTime() {
        // Gives the same value as System.currentTimeMillis(); wrapping it in a Date does not
        // change the result.
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        return curDate.getTime();
    }

    /**
     * Returns 0 when the package is not found, so a missing package can't be told apart from a
     * real version code of 0.
     */
    public static int getPackageCode(Context context, String appPackage) {
        int versionCode = 0;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(appPackage, 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 将long类型的数据按指定格式格式化，格式无效时返回原数值
     *
     * @param formDate
     * @return
     */
    public static String formatLongDate(long formDate, String str) {
        Date date = new Date(formDate);

        try {
            SimpleDateFormat format = new SimpleDateFormat(str, Locale.getDefault());
            return format.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            return String.valueOf(formDate);
        }
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getRelease() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Null, empty, non-numeric or out-of-int-range input all give 0. For example, "42" gives 42,
     * while "4x" and "2147483648" give 0 and log an error.
     */
    public static int parseIntByString(String str) {
        int value = 0;
        try {
            if (TextUtils.isEmpty(str)) {
                return 0;
            } else {
                value = Integer.parseInt(str);
            }
        } catch (Exception e) {
            LogX.e(TAG, "非整型字符串不能转换整型");
        }

        return value;
    }

    /**
     * 从清单文件中获取单个内容
     *
     * @param context 上下文
     * @param key     要获取的key
     * @return 要获取的内容
     */
    public static int getIntMetaData(Context context, String key) {
        LogX.d(TAG, "getIntMetaData | key:" + key);
        int value = 0;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(getPackageName(context), PackageManager.GET_META_DATA);
            Bundle bundle = info.metaData;
            value = bundle.getInt(key);
            LogX.d(TAG, "getIntMetaData | value:" + value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Looks up this app's own package info and returns its name, or null when the lookup fails.
     */
    public static String getPackageName(Context context) {
        String packageName = null;
        try {
            packageName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageName;
    }

    /**
     * 获取当前网络类型："WIFI"、"2G"、"3G"、"4G"、子类型名称，无网络时为null
     */
    public static String getNetworkType(Context context) {
        String networkType = null;
        ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectMgr != null) {
            NetworkInfo wifiNetworkInfo = connectMgr.getActiveNetworkInfo();
            if (wifiNetworkInfo != null && wifiNetworkInfo.isConnected()) {
                if (wifiNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    networkType = "WIFI";
                } else if (wifiNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    // The mobile subtype is mapped by radio technology. For example, LTE (13)
                    // gives "4G" and HSPA (10) gives "3G".
                    int networkClass = wifiNetworkInfo.getSubtype();

                    Log.e("getNetworkType", "手机卡networkType:" + networkClass);

                    switch (networkClass) {

                        case TelephonyManager.NETWORK_TYPE_GPRS://1
                        case TelephonyManager.NETWORK_TYPE_EDGE://2
                        case TelephonyManager.NETWORK_TYPE_CDMA://4
                        case TelephonyManager.NETWORK_TYPE_1xRTT://7
                        case TelephonyManager.NETWORK_TYPE_IDEN://11
                            networkType = "2G";
                            break;

                        case TelephonyManager.NETWORK_TYPE_UMTS://3
                        case TelephonyManager.NETWORK_TYPE_EVDO_0://5
                        case TelephonyManager.NETWORK_TYPE_EVDO_A://6
                        case TelephonyManager.NETWORK_TYPE_HSDPA://8
                        case TelephonyManager.NETWORK_TYPE_HSUPA://9
                        case TelephonyManager.NETWORK_TYPE_HSPA://10
                        case TelephonyManager.NETWORK_TYPE_EVDO_B://12
                        case TelephonyManager.NETWORK_TYPE_EHRPD://14
                        case TelephonyManager.NETWORK_TYPE_HSPAP://15

                            networkType = "3G";
                            break;

                        case TelephonyManager.NETWORK_TYPE_LTE://13
                            networkType = "4G";
                            break;
                        // Unlisted subtypes fall back to the system's subtype name. Three names
                        // are turned into "3G", and any other name, even an empty or null one, is
                        // returned as is.
                        default:
                            // TD-SCDMA、WCDMA和CDMA2000识别为3G网络
                            networkType = wifiNetworkInfo.getSubtypeName();

                            Log.e("getNetworkType", "subtypeName:" + networkType);
                            if (!TextUtils.isEmpty(networkType)) {
                                if (networkType.equalsIgnoreCase("TD-SCDMA") || networkType.equalsIgnoreCase("WCDMA") || networkType.equalsIgnoreCase("CDMA2000")) {
                                    networkType = "3G";
                                }
                            }
                            break;
                    }
                }

            }

        }
        Log.e("getNetworkType", "最终networkType:" + networkType);

        return networkType;
    }


    /**
     * 获取Wifi频率
     *
     * @param context
     * @return
     */
    public static String getFrequency(Context context) {
        String frequency = null;
        try {
            WifiManager application = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // Returns null when the service, the connection info or the SSID is missing. It
            // returns an empty string when no scan result matches or an error is caught.
            if (application == null) {
                return null;
            }
            WifiInfo wifiInfo = application.getConnectionInfo();
            if (wifiInfo == null) {
                return null;
            }
            String wifiSSID = wifiInfo.getSSID();
            if (TextUtils.isEmpty(wifiSSID)) {
                return null;
            }
            LogX.e("wifiSSID--------", wifiSSID);

            // Requiring a length over 2 leaves a bare pair of quotes unchanged.
            if (wifiSSID.startsWith("\"") && wifiSSID.endsWith("\"") && wifiSSID.length() > 2) {
                wifiSSID = wifiSSID.substring(1, wifiSSID.length() - 1);//去掉wifiSSID两端的引号
            }
            LogX.e("wifiSSID--------", wifiSSID);

            List<ScanResult> scanResults = application.getScanResults();
            if (scanResults != null && scanResults.size() > 0) {
                for (int i = 0; i < scanResults.size(); i++) {
                    ScanResult scanResult = scanResults.get(i);
                    if (scanResult != null) {
                        LogX.e("scanResult.SSID--------", scanResult.SSID);
                        // Matching is by name only, so when one SSID is broadcast on several
                        // bands, the first entry in the scan list decides the result.
                        if (wifiSSID.equals(scanResult.SSID)) {
                            frequency = String.valueOf(scanResult.frequency);
                            LogX.e("frequency", frequency);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogX.e("getFrequency", String.valueOf(e));
        }
        // The band is read from the first digit of the MHz value. For example, 2412 gives "2.4G",
        // 5180 gives "5G", and anything else gives an empty string.
        if (TextUtils.isEmpty(frequency)) return "";
        if (frequency.startsWith("2")) {
            return "2.4G";
        } else if (frequency.startsWith("5")) {
            return "5G";
        } else {
            return "";
        }
    }

    /**
     * Uses the same scan lookup and band mapping as getFrequency, but for an SSID the caller
     * supplies. That SSID is compared exactly against scan names, so it must be passed without
     * quotes.
     */
    public static String getFrequencyBySsidName(Context context, String wifiSSID) {
        String frequency = null;
        try {
            WifiManager application = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (application == null) {
                return null;
            }
            // Returns null for an empty SSID, just as it does for a missing Wi-Fi service.
            if (TextUtils.isEmpty(wifiSSID)) {
                LogX.e("getFrequencyBySsidName", "wifiSSID is = " + wifiSSID);
                return null;
            }

            List<ScanResult> scanResults = application.getScanResults();
            if (scanResults != null && scanResults.size() > 0) {
                for (int i = 0; i < scanResults.size(); i++) {
                    ScanResult scanResult = scanResults.get(i);
                    if (scanResult != null) {
                        LogX.e("scanResult.SSID--------", scanResult.SSID);
                        if (wifiSSID.equals(scanResult.SSID)) {
                            frequency = String.valueOf(scanResult.frequency);
                            LogX.e("frequency", frequency);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogX.e("getFrequency", String.valueOf(e));
        }
        if (TextUtils.isEmpty(frequency)) return "";
        if (frequency.startsWith("2")) {
            return "2.4G";
        } else if (frequency.startsWith("5")) {
            return "5G";
        } else {
            return "";
        }
    }

    /**
     * Runs 200 ms later on a Handler bound to the calling thread's Looper, so it must be called
     * from a thread that has a Looper, such as the main thread.
     */
    public static void showSoftInput(final EditText editText) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                editText.requestFocus();
                // Also switches the field to masked password display each time the keyboard is
                // shown.
                editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                InputMethodManager inputManager =
                        (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
            }
        }, 200);
    }
}
