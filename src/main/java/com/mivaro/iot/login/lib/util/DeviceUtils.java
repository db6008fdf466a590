/*
 * Gathers device facts: the Android ID, a local IPv4 address, manufacturer and model from Build,
 * and the app's versionName. The lookups that can fail return an empty string instead of null or
 * an exception, so callers can concatenate results directly. getUserAgentString joins
 * LoginModuleConfig's agent header with the version of the context that SuningIOTLoginFacade
 * holds; if that context is missing, getVersionName catches the failure and the version part is
 * simply empty.
 */
package com.mivaro.iot.login.lib.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.mivaro.iot.login.lib.config.LoginModuleConfig;
import com.mivaro.iot.login.lib.helper.SuningIOTLoginFacade;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 设备信息
 */
public class DeviceUtils {

    @SuppressLint("HardwareIds")
    public static String getAndroidID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Settings.Secure can return null; the empty string spares callers a null check.
        return id == null ? "" : id;
    }

    /**
     * 本机的 IPv4 地址（第一个非回环地址），取不到时为空串
     */
    public static String getIp() {
        try {
            // Interfaces and addresses are visited in the order the system lists them and the
            // first non-loopback IPv4 wins, so with several active networks the result follows
            // that order.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // A SocketException from getNetworkInterfaces, or a null enumeration passed to
            // Collections.list, ends here and yields the empty string.
            LogX.e("DeviceUtils", "getIp: " + e);
        }
        return "";
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * 追加到 WebView 的 User-Agent 之后：客户端标识及版本
     */
    public static String getUserAgentString() {
        // The leading space lets the result be appended straight after the WebView's own user
        // agent.
        return " " + LoginModuleConfig.APP_AGENT_HEADER + getVersionName(SuningIOTLoginFacade.getContext());
    }

    /**
     * 应用的 versionName，取不到时为空串
     */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }
}
