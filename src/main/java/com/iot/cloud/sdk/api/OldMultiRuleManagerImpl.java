/*
 * Only the sync flag is kept; this class issues no requests.
 */
package com.iot.cloud.sdk.api;

class OldMultiRuleManagerImpl implements OldMultiRuleManager {

    private final boolean sync;

    OldMultiRuleManagerImpl(boolean sync) {
        this.sync = sync;
    }
}
