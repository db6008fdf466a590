package com.iot.cloud.sdk.api;

/**
 * The cloud's OldMultiRule functions; the app uses none of them.
 */
@Deprecated
public interface OldMultiRuleManager {
}
