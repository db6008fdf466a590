/*
 * Keeps the sync flag only; there are no requests to send.
 */
package com.iot.cloud.sdk.api;

class GroupManagerImpl implements GroupManager {

    private final boolean sync;

    GroupManagerImpl(boolean sync) {
        this.sync = sync;
    }
}
