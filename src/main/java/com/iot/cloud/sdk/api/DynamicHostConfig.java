package com.iot.cloud.sdk.api;

import android.content.Context;

import com.iot.cloud.sdk.util.StringUtils;

/**
 * An address that replaces the SDK's fixed dispatch address: the host (and its IP) and port of
 * the cloud. The plain constructor makes a disabled config, so the fixed address stays in use.
 */
public class DynamicHostConfig {

    private final String host;
    private final String ip;
    private final String appName;
    private final int port;

    public DynamicHostConfig(Context context) {
        this(context, null, null, null, 0);
    }

    public DynamicHostConfig(Context context, String host, String ip, String appName, int port) {
        this.host = host;
        this.ip = ip;
        this.appName = appName;
        this.port = port;
    }

    public boolean isEnabled() {
        return !StringUtils.isEmpty(host) && port > 0;
    }

    public String getHost() {
        return host;
    }

    public String getIp() {
        return ip;
    }

    public String getAppName() {
        return appName;
    }

    public int getPort() {
        return port;
    }
}
