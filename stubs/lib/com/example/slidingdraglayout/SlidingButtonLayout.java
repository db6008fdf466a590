/*
 * Stand-in for the slide-to-verify widget com.example.slidingdraglayout.SlidingButtonLayout (not
 * served): a track with a knob that the user drags to the right end. A drag that reaches the end
 * stays there and reports its track to the listener as Base64 JSON
 * {"track":px,"end":px,"ms":duration}; a shorter one springs back. A click (the accessibility
 * action of the widget) does the whole drag at once.
 */
package com.example.slidingdraglayout;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;

public class SlidingButtonLayout extends FrameLayout {

    public interface OnFinishDragListener {
        void onFinishDrag(String result);
    }

    private final TextView knob;
    private OnFinishDragListener listener;
    private boolean finished;
    private float downX;
    private long downTime;

    public SlidingButtonLayout(Context context) {
        this(context, null);
    }

    public SlidingButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.parseColor("#FFE0E0E0"));
        knob = new TextView(context);
        knob.setText(">>");
        knob.setGravity(Gravity.CENTER);
        knob.setTextColor(Color.WHITE);
        knob.setBackgroundColor(Color.parseColor("#FF30ABEF"));
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        addView(knob, new LayoutParams(size, LayoutParams.MATCH_PARENT));
        setClickable(true);
        setContentDescription("Slide to verify");
    }

    public void setOnFinshDragListener(OnFinishDragListener listener) {
        this.listener = listener;
    }

    /** Puts the knob back at the start, ready for a new drag. */
    public void reset() {
        finished = false;
        knob.setTranslationX(0);
        setContentDescription("Slide to verify");
    }

    private int trackLength() {
        return Math.max(0, getWidth() - knob.getWidth());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (finished) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX() - knob.getTranslationX();
                downTime = SystemClock.uptimeMillis();
                return event.getX() <= knob.getRight() + knob.getTranslationX();
            case MotionEvent.ACTION_MOVE:
                knob.setTranslationX(Math.max(0, Math.min(trackLength(), event.getX() - downX)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float end = knob.getTranslationX();
                if (trackLength() > 0 && end >= trackLength()) {
                    finish(end, SystemClock.uptimeMillis() - downTime);
                } else {
                    knob.setTranslationX(0);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (!finished) {
            knob.setTranslationX(trackLength());
            finish(trackLength(), 0);
        }
        return true;
    }

    private void finish(float end, long ms) {
        finished = true;
        setContentDescription("Verified");
        String track = "{\"track\":" + trackLength() + ",\"end\":" + (int) end + ",\"ms\":" + ms + "}";
        if (listener != null) {
            listener.onFinishDrag(Base64.encodeToString(track.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        }
    }
}
