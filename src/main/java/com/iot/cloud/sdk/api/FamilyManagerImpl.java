/*
 * Holds only the sync flag and sends no requests.
 */
package com.iot.cloud.sdk.api;

class FamilyManagerImpl implements FamilyManager {

    private final boolean sync;

    FamilyManagerImpl(boolean sync) {
        this.sync = sync;
    }
}
