/*
 * Stores the sync flag alone; no request is ever built here.
 */
package com.iot.cloud.sdk.api;

class MultiM2MManagerImpl implements MultiM2MManager {

    private final boolean sync;

    MultiM2MManagerImpl(boolean sync) {
        this.sync = sync;
    }
}
