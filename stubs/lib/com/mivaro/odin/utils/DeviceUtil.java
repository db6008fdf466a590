/*
 * Stand-in for the device-id SDK's DeviceUtil (the SDK is not served): the device's odin (its
 * id for the sign-in service) and the hardware ids that the device binding reports (the MAC and
 * IMEI as the fingerprint's DeviceInfoUtils reads them).
 */
package com.mivaro.odin.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.mivaro.fpinterface.DeviceInfoUtils;

import java.security.MessageDigest;

public class DeviceUtil {

    /** The odin: MD5 (hex) of the Android id, maker and model. */
    public static String getDeviceInfo(Context context) {
        String source = getAndroidID(context) + "|" + Build.MANUFACTURER + "|" + Build.MODEL;
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(source.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getWLANMACAddress(Context context) {
        return DeviceInfoUtils.getWifiMac(context);
    }

    public static String getIMEI(Context context) {
        return DeviceInfoUtils.getIMEI(context);
    }
}
