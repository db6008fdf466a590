/*
 * Stand-in for LoadingView of the yanzhenjie loading library 1.0.2, which recyclerview-swipe 1.1.4
 * and the cleaning log's footer call (setCircleColors); that version is not served and the served
 * 1.0.0 lacks the member. Not the library's code: three dots in the given colours, one after the
 * other drawn larger, going round while the view is shown.
 */
package com.yanzhenjie.loading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class LoadingView extends View {

    private static final long STEP_MS = 150;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] colors = {Color.GRAY, Color.GRAY, Color.GRAY};
    private int step;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            step = (step + 1) % colors.length;
            invalidate();
            if (isShown()) {
                postDelayed(this, STEP_MS);
            }
        }
    };

    public LoadingView(Context context) {
        super(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCircleColors(int color1, int color2, int color3) {
        colors = new int[]{color1, color2, color3};
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (24 * getResources().getDisplayMetrics().density + 0.5f);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / 3f;
        float radius = Math.min(cell, getHeight()) / 4f;
        for (int i = 0; i < colors.length; i++) {
            paint.setColor(colors[i]);
            canvas.drawCircle(cell * i + cell / 2, getHeight() / 2f, i == step ? radius * 1.6f : radius, paint);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restart();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        restart();
    }

    private void restart() {
        removeCallbacks(next);
        if (isShown()) {
            postDelayed(next, STEP_MS);
        }
    }
}
