/*
 * Walks network interfaces in the order the system lists them and returns the first non-loopback
 * IPv4 address as dotted text.
 */
package com.mivaro.base.login.flow;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 本机 IP（第一个非回环的 IPv4 地址），取不到时为空串
 */
public class IpUtils {

    public static String getIp(Context context) {
        try {
            // A SocketException, or a null interface list failing inside Collections.list, is
            // caught below, logged, and gives "".
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            AppLogger.logError("IpUtils", e.toString());
        }
        return "";
    }
}
