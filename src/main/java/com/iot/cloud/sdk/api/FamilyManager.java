package com.iot.cloud.sdk.api;

/**
 * The cloud's Family functions; the app uses none of them.
 */
public interface FamilyManager {
}
