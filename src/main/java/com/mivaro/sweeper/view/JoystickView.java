/*
 * Keeps the pad's centre and radius from the last size change and the knob's position from the
 * latest touch. onTouchEvent moves the knob, works out angle and strength, reports them straight
 * away and asks for a redraw. onDraw then paints the outline, and a knob a quarter of the radius
 * in size at that position. Touches are not taken until the view has a size.
 */
package com.mivaro.sweeper.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mivaro.sweeper.R;

/**
 * 摇杆: a round pad with a knob that follows the finger. Each touch reports the knob's direction
 * (0 to 359 degrees, 0 to the right, 90 up) and its distance from the centre (strength 0 to 100,
 * 100 at the pad's edge). Letting go puts the knob back in the centre and reports strength 0.
 */
public class JoystickView extends View {

    public interface OnMoveListener {
        void onMove(int angle, int strength);
    }

    /**
     * Null until set; moves are then still computed and drawn, but not reported.
     */
    private OnMoveListener moveListener;

    private Paint borderPaint;
    private Paint buttonPaint;

    /**
     * Pixel coordinates inside the view; posX and posY equal the centre while the knob is at rest.
     */
    private float centerX;
    private float centerY;
    private float posX;
    private float posY;
    private float radius;

    public JoystickView(Context context) {
        this(context, null);
    }

    public JoystickView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JoystickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(4);
        borderPaint.setColor(getResources().getColor(R.color.joystick_border));
        buttonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        buttonPaint.setColor(getResources().getColor(R.color.joystick_button));
    }

    public void setOnMoveListener(OnMoveListener listener) {
        this.moveListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w / 2f;
        centerY = h / 2f;
        posX = centerX;
        posY = centerY;
        // Half the shorter side, so the pad fits a non-square view: a 300 by 200 view gives centre
        // (150, 100) and radius 100.
        radius = Math.min(w, h) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Inset by the stroke width so the outline's outer edge stays inside the view.
        canvas.drawCircle(centerX, centerY, radius - borderPaint.getStrokeWidth(), borderPaint);
        canvas.drawCircle(posX, posY, radius / 4f, buttonPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A zero radius would make the strength divide by zero; returning false leaves the gesture
        // unconsumed.
        if (radius <= 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE: {
                float dx = event.getX() - centerX;
                float dy = event.getY() - centerY;
                float distance = (float) Math.hypot(dx, dy);
                // The knob stops at the edge of the pad.
                if (distance > radius) {
                    // Scaling by radius over distance keeps the direction: (300, 400) with radius
                    // 100 has distance 500 and becomes (60, 80).
                    dx = dx * radius / distance;
                    dy = dy * radius / distance;
                    distance = radius;
                }
                posX = centerX + dx;
                posY = centerY + dy;
                // Screen y grows downwards, so it is turned round for the angle.
                int angle = (int) Math.toDegrees(Math.atan2(-dy, dx));
                // atan2 gives -180 to 180 degrees and the cast truncates toward zero; negative
                // values move up by 360, so a finger straight below the centre (dy 50) gives -90,
                // then 270.
                if (angle < 0) {
                    angle += 360;
                }
                // Distance over radius as a rounded percentage: 37.6 of 100 gives 38.
                notifyMove(angle, Math.round(100 * distance / radius));
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                posX = centerX;
                posY = centerY;
                notifyMove(0, 0);
                break;
            default:
                break;
        }
        // Returning true, including for ACTION_DOWN, keeps the rest of the gesture coming to this
        // view.
        invalidate();
        return true;
    }

    private void notifyMove(int angle, int strength) {
        if (moveListener != null) {
            moveListener.onMove(angle, strength);
        }
    }
}
