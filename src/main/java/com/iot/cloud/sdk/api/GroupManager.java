package com.iot.cloud.sdk.api;

/**
 * The cloud's Group functions; the app uses none of them.
 */
public interface GroupManager {
}
