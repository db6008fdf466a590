/*
 * Lays out a 200×200 joystick, feeds it touches through dispatchTouchEvent and records every angle
 * and strength its listener receives, in order.
 */
package com.mivaro.sweeper.view;

import static org.junit.Assert.assertArrayEquals;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.device.HostRunner;

/**
 * The joystick reports the direction (0 right, 90 up) and the strength that ManCtrlActivity turns
 * into drive sectors; the knob stops at the edge and letting go reports strength 0.
 */
@RunWith(HostRunner.class)
public class JoystickViewTest {

    @Test
    public void reportsAngleAndStrength() {
        JoystickView joystick = new JoystickView(RuntimeEnvironment.getApplication());
        // Centre (100,100), radius 100 px.
        joystick.layout(0, 0, 200, 200);
        List<int[]> moves = new ArrayList<>();
        joystick.setOnMoveListener((angle, strength) -> moves.add(new int[]{angle, strength}));

        // 100 px right of centre, at the edge: angle 0, strength 100.
        touch(joystick, MotionEvent.ACTION_DOWN, 200, 100);
        // 50 px up, half the radius: angle 90, strength 50.
        touch(joystick, MotionEvent.ACTION_MOVE, 100, 50);
        touch(joystick, MotionEvent.ACTION_MOVE, 30, 100);
        // 300 px down is clamped to the edge: angle 270, strength 100.
        touch(joystick, MotionEvent.ACTION_MOVE, 100, 400);
        // About 100.4 px down-right is clamped: angle 315, strength 100.
        touch(joystick, MotionEvent.ACTION_MOVE, 171, 171);
        // Letting go reports angle 0, strength 0.
        touch(joystick, MotionEvent.ACTION_UP, 171, 171);

        assertArrayEquals(new int[][]{{0, 100}, {90, 50}, {180, 70}, {270, 100}, {315, 100}, {0, 0}},
                moves.toArray(new int[0][]));
    }

    private static void touch(JoystickView view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
