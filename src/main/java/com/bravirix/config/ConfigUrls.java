package com.bravirix.config;

/**
 * Routes of the cloud's configuration items, relative to the SDK's base URL.
 */
public class ConfigUrls {

    /** -> the app's configuration items. */
    public static final String CONFIG_URL = "/iot/config";
}
