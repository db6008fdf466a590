package com.mivaro.sweeper.event;

/**
 * Posted when the permission intro page is left, so that the splash screen asks for the runtime
 * permissions.
 */
public class PermissionPageEvent {
    private final boolean done;

    public PermissionPageEvent(boolean done) {
        this.done = done;
    }
}
