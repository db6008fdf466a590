package com.iot.cloud.sdk.api;

/**
 * The cloud's MultiM2M functions; the app uses none of them.
 */
public interface MultiM2MManager {
}
