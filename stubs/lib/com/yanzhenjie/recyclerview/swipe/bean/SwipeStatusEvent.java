/*
 * Stand-in for SwipeStatusEvent of a modified recyclerview-swipe library (the served 1.1.4 has no
 * such class). Not the library's code: the event that a swipe menu opened (1) or closed (0).
 */
package com.yanzhenjie.recyclerview.swipe.bean;

public class SwipeStatusEvent {

    private final int openStatus;

    public SwipeStatusEvent(int openStatus) {
        this.openStatus = openStatus;
    }

    public int getOpenStatus() {
        return openStatus;
    }
}
