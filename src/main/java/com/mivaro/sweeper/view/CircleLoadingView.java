/*
 * Draws a ring of tickCount short radial ticks with a percentage in the middle, colouring as many
 * ticks as progress covers of maxProgress. Colours and text size come from the CircleLoading
 * attributes when the view is built, and the paints are made from them right after. onMeasure
 * stores viewWidth and viewHeight, which onDraw uses as the centre for both the ring and the text;
 * setProgress stores a value and asks for a redraw.
 */
package com.mivaro.sweeper.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.mivaro.sweeper.R;
import com.mivaro.sweeper.util.CommonUtils;

/**
 * 圆环进度条
 */

public class CircleLoadingView extends View {

    /**
     * Each tick is followed by a 4.5 degree turn, so 80 ticks make exactly one 360 degree circle;
     * changing this alone leaves a gap or an overlap.
     */
    public static int tickCount = 80;
    /**
     * Value shown as a full ring and 100%; setProgress does not clamp, so larger values colour
     * every tick and show more than 100%.
     */
    public int maxProgress = 300;
    private int normalColor;
    private int progressColor;
    private int textColor;
    private int textSize;
    private int progress;
    private int activeTicks;

    private Context context;
    private Paint linePaint;
    private Paint textPaint;

    private int viewWidth;
    private int viewHeight;


    private Resources resources;

    public CircleLoadingView(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public CircleLoadingView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        readAttributes(context, attributeSet);
    }

    public CircleLoadingView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        readAttributes(context, attributeSet);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        resources = context.getResources();
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CircleLoading);

        this.normalColor = ta.getColor(R.styleable.CircleLoading_normalColor,
                resources.getColor(R.color.edit_hint_color));
        this.progressColor = ta.getColor(R.styleable.CircleLoading_progressColor,
                resources.getColor(R.color.base_green_color));
        this.textColor = ta.getColor(R.styleable.CircleLoading_textColor,
                resources.getColor(R.color.base_green_color));
        // Without the attribute the size is 90 raw pixels, not dp; initPaints must run after these
        // reads because it copies the colours and size into the paints.
        this.textSize = ta.getDimensionPixelSize(R.styleable.CircleLoading_textSize, 90);

        ta.recycle();
        initPaints();
    }

    private void initPaints() {
        context = getContext();
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(CommonUtils.dipToPx(context, 2.0F));
        linePaint.setColor(normalColor);
        linePaint.setStyle(Paint.Style.STROKE);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setStrokeWidth(CommonUtils.dipToPx(context, 2.0F));
        textPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //画dial
        drawTicks(canvas);
        //画文字
        drawCenterText(canvas);

    }

    private void drawTicks(Canvas canvas) {
        // Restoring drops the accumulated rotations, so drawCenterText starts on an unrotated
        // canvas.
        canvas.save();
        for (int i = 0; i < tickCount; i++) {
            // Example: progress 150 of 300 gives 150*80 = 12000, divided by 300.0 is 40 coloured
            // ticks; a negative progress colours none.
            activeTicks = Math.round(progress * tickCount / (maxProgress * 1.0f));

            if (activeTicks > i) {
                linePaint.setColor(progressColor);
            } else {
                linePaint.setColor(normalColor);
            }

            // Each tick runs 10dp down from the top edge at the horizontal centre; the positive
            // rotation turns the canvas clockwise about the centre, so coloured ticks fill
            // clockwise from twelve o'clock.
            canvas.drawLine(viewWidth / 2, 0,
                    viewWidth / 2, CommonUtils.dipToPx(context, 10.0F), linePaint);

            canvas.rotate(4.5f, viewWidth / 2, viewHeight / 2);

        }
        canvas.restore();
    }

    private void drawCenterText(Canvas canvas) {
        canvas.save();

        // Rounded percentage: 150 of 300 gives 50, 1 of 300 gives 0.
        int progressStr = Math.round(progress * 100f / (maxProgress));
        textPaint.setTextAlign(Paint.Align.CENTER);


        String showStr = String.valueOf(progressStr);

        // Progress -1 shows a larger "!" in the normal colour instead of a number. Both branches
        // set colour and size because the one text paint is shared between draws.
        if (progress == -1) {
            textPaint.setColor(normalColor);
            textPaint.setTextSize(CommonUtils.dpToPx(60.0F));
            showStr = "!";
        } else {
            showStr = showStr + "%";
            textPaint.setColor(textColor);
            textPaint.setTextSize(textSize);
        }

        Rect bound = new Rect();
        textPaint.getTextBounds(showStr, 0, showStr.length(), bound);
        int textWidth = bound.right - bound.left;
        int textHeight = bound.bottom - bound.top;

        // The baseline sits half the measured glyph height below the centre, so the glyphs appear
        // vertically centred.
        canvas.drawText(showStr, viewWidth / 2, viewHeight / 2 + textHeight / 2f, textPaint);

        canvas.restore();
    }


    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);

        // Only an exact spec is used; any other mode gets a 120dp side.
        if (widthMode == View.MeasureSpec.EXACTLY) {
            viewWidth = widthSize;
        } else {
            viewWidth = CommonUtils.dpToPx(120f);
        }

        if (heightMode == View.MeasureSpec.EXACTLY) {
            viewHeight = heightSize;
        } else {
            viewHeight = CommonUtils.dpToPx(120f);
        }
        setMeasuredDimension(viewWidth, viewHeight);
    }


}
