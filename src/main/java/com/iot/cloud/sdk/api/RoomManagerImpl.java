/*
 * Carries the sync flag and nothing else, so no route is called.
 */
package com.iot.cloud.sdk.api;

class RoomManagerImpl implements RoomManager {

    private final boolean sync;

    RoomManagerImpl(boolean sync) {
        this.sync = sync;
    }
}
