/*
 * Stand-in for the picker wheel com.contrarywind.view.WheelView (the served wheel library is not
 * available here): a column of its adapter's items with the selected one in the middle row. A
 * vertical drag turns it an item per row height; a tap turns the tapped row to the middle; a
 * click without a touch (an accessibility click) turns it one item on. It may be cyclic. The
 * selected item's label is its content description.
 */
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.contrarywind.adapter.WheelAdapter;

public class WheelView extends View {

    /** Rows shown: the selected one and two on each side. */
    private static final int ROWS = 5;

    private WheelAdapter adapter;
    private int currentItem;
    private boolean cyclic = true;
    private int gravity = Gravity.CENTER;
    private int paddLeft;
    private int paddRight;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downY;
    private int downItem;
    private boolean dragged;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
        setClickable(true);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        setCurrentItem(0);
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setCurrentItem(int item) {
        int count = count();
        if (count == 0) {
            currentItem = 0;
        } else if (cyclic) {
            currentItem = ((item % count) + count) % count;
        } else {
            currentItem = Math.max(0, Math.min(count - 1, item));
        }
        setContentDescription(count == 0 ? null : String.valueOf(adapter.getItem(currentItem)));
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Where the labels sit in their row: Gravity.LEFT, RIGHT or CENTER. */
    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    /** Space before the labels when they sit left. */
    public void setPaddLeft(int paddLeft) {
        this.paddLeft = paddLeft;
    }

    /** Space after the labels when they sit right. */
    public void setPaddRight(int paddRight) {
        this.paddRight = paddRight;
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private float rowHeight() {
        return getHeight() > 0 ? getHeight() / (float) ROWS : paint.getTextSize() * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (paint.getTextSize() * 2 * ROWS);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = count();
        if (count == 0) {
            return;
        }
        float row = rowHeight();
        for (int i = -ROWS / 2; i <= ROWS / 2; i++) {
            int item = currentItem + i;
            if (cyclic) {
                item = ((item % count) + count) % count;
            } else if (item < 0 || item >= count) {
                continue;
            }
            String label = String.valueOf(adapter.getItem(item));
            paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            float width = paint.measureText(label);
            float x;
            int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
            if (horizontal == Gravity.LEFT) {
                x = paddLeft;
            } else if (horizontal == Gravity.RIGHT) {
                x = getWidth() - paddRight - width;
            } else {
                x = (getWidth() - width) / 2;
            }
            float y = (i + ROWS / 2) * row + (row + paint.getTextSize()) / 2;
            canvas.drawText(label, x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float row = rowHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downItem = currentItem;
                dragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                int moved = Math.round((downY - event.getY()) / row);
                if (moved != 0) {
                    dragged = true;
                }
                setCurrentItem(downItem + moved);
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragged) {
                    setCurrentItem(currentItem + Math.round((event.getY() - getHeight() / 2f) / row));
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        super.performClick();
        setCurrentItem(currentItem + 1);
        return true;
    }
}
