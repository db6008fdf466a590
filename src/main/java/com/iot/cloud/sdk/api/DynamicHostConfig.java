package com.iot.cloud.sdk.api;

import android.content.Context;

import com.iot.cloud.sdk.util.StringUtils;

/**
 * An address that replaces the SDK's fixed dispatch address: the host and port of the cloud (the
 * SDK reaches it by host; the IP and app name are not used). The plain constructor makes a
 * disabled config, so the fixed address stays in use.
 */
public class DynamicHostConfig {

    private final String host;
    private final int port;

    public DynamicHostConfig(Context context) {
        this(context, null, null, null, 0);
    }

    public DynamicHostConfig(Context context, String host, String ip, String appName, int port) {
        this.host = host;
        this.port = port;
    }

    public boolean isEnabled() {
        return !StringUtils.isEmpty(host) && port > 0;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }
}
