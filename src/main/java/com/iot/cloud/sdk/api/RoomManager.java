package com.iot.cloud.sdk.api;

/**
 * The cloud's Room functions; the app uses none of them.
 */
public interface RoomManager {
}
