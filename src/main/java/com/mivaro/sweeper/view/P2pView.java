/*
 * Dims everything outside a selection rectangle and records where it was last touched.
 * setSelectRect stores the rectangle and redraws. onDraw paints four translucent rectangles around
 * it, leaving a clear hole padded by mPadding on each side. onTouchEvent keeps the latest touch
 * point for getClickLocalX and getClickLocalY.
 */
package com.mivaro.sweeper.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mivaro.sweeper.R;
import com.mivaro.sweeper.util.CommonUtils;

public class P2pView extends View {
    private int mSelectX, mSelectY, mSelectWidth, mSelectHeight, mBorderColor, mMeasuredWidth, mMeasuredHeight;
    private int mClickLocalX, mClickLocalY;
    private boolean mTouching = false;
    /**
     * Gap between the selection and the dimmed area; the default is 2 dp.
     */
    private int mPadding = CommonUtils.dpToPx(2.0F);

    public P2pView(Context context) {
        super(context);
        init(context);
    }

    public P2pView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public P2pView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public P2pView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        mBorderColor = context.getResources().getColor(R.color.black);
    }

    public void setSelectRect(int selectX, int selectY, int selectWidth, int selectHeight) {
        mSelectX = selectX;
        mSelectY = selectY;
        mSelectWidth = selectWidth;
        mSelectHeight = selectHeight;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint p = new Paint();
        p.setColor(mBorderColor);
        // Keeps the resource colour but sets alpha to 100 of 255, so the area behind shows
        // through.
        p.setAlpha(100);//0-255
        mMeasuredWidth = getMeasuredWidth();
        mMeasuredHeight = getMeasuredHeight();
        // The left strip takes the full height; top and bottom span only the padded selection
        // width or less, so no area is painted twice. Example: selection (100,50,200,100) with
        // padding 4 leaves a clear hole from x 96 to 304 and y 46 to 154.
        canvas.drawRect(new Rect(0, 0, mSelectX - mPadding, mMeasuredHeight), p);//左边
        canvas.drawRect(new Rect(mSelectX - mPadding, 0, mMeasuredWidth, mSelectY - mPadding), p);//顶边
        canvas.drawRect(new Rect(mSelectX + mSelectWidth + mPadding, mSelectY - mPadding, mMeasuredWidth, mMeasuredHeight), p);//右边
        canvas.drawRect(new Rect(mSelectX - mPadding, mSelectY + mSelectHeight + mPadding, mSelectX + mSelectWidth + mPadding, mMeasuredHeight), p);//底边
        super.onDraw(canvas);
    }

    public int getClickLocalX() {
        return mClickLocalX;
    }

    public int getClickLocalY() {
        return mClickLocalY;
    }

    /**
     * Takes effect on the next draw, since no invalidate is called here.
     */
    public void setSelfPadding(int padding) {
        mPadding = padding;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Down, move and up all store the rounded touch position.
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                mClickLocalX = Math.round(event.getX());
                mClickLocalY = Math.round(event.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_DOWN:
                mClickLocalX = Math.round(event.getX());
                mClickLocalY = Math.round(event.getY());
                break;
        }
        // Returning true for every event keeps the following move and up events coming to this
        // view.
        return true;
    }

}
