/*
 * Draws an animated check mark inside a partial circle outline. onDraw schedules another frame 50
 * ms later on every pass. Each pass moves a progress counter through stages that widen the arc and
 * fade the check mark in, until the arc holds at 300 degrees. The same Path object is kept across
 * frames, and each frame appends the same three points to it.
 */
package com.mivaro.captcha;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class SnView extends View {

    /**
     * Arc radius in px, set from 12 dp at every draw.
     */
    private int size;
    /**
     * Arc sweep in degrees; its value also selects the stage in onDraw.
     */
    private int progress;
    private Path checkPath;
    // 背景圆圈
    private Paint arcPaint;
    private Paint checkPaint;
    /**
     * Check mark opacity on Paint's 0 to 255 scale, raised frame by frame.
     */
    private int alpha;
    private Context context;

    public SnView(Context context) {
        super(context);
        this.initPaints(context);
    }

    public SnView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initPaints(context);
    }

    public SnView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initPaints(context);
    }

    private void initPaints(final Context context) {
        this.context = context;

        checkPath = new Path();

        arcPaint = new Paint(1536);
        arcPaint.setAntiAlias(true);
        arcPaint.setColor(0xff80d6ab);
        arcPaint.setStrokeWidth(CaptchaUtils.dpToPx(context, 2));
        arcPaint.setStyle(Paint.Style.STROKE);
        // Starts almost invisible; onDraw raises it before the first frame is drawn.
        this.alpha = 1;

        checkPaint = new Paint(1536);
        checkPaint.setAntiAlias(true);
        checkPaint.setColor(0xff80d6ab);
        checkPaint.setStrokeWidth(CaptchaUtils.dpToPx(context, 3));
        checkPaint.setStyle(Paint.Style.STROKE);


    }

    @Override
    protected void onDraw(Canvas canvas) {
        size = CaptchaUtils.dpToPx(context, 12);

        // Requests the next frame on every pass, the last stage included, so drawing keeps
        // repeating while the view is shown.
        this.postInvalidateDelayed(50);
        super.onDraw(canvas);

        // Trace from 0: progress goes 0, 80, 160, 200, 240, 320, then rises by 60 to 620, where it
        // stops. Alpha goes 31, 61, 101, 141, 171 and is then held at 255.
        if (progress <= 100) {
            alpha += 30;
            // alpha 就是我们需要画的对勾的渐变颜色
            checkPaint.setAlpha(alpha);
            // 第1段--绘制对勾
            checkPath.moveTo(getWidth() / 2 - size * 13 / 22, getHeight() / 2 - size * 2 / 22);
            // Points relative to the view centre in units of size/22: start (-13, -2), bend (-2,
            // 10), end (22, -16), with y growing downward.
            checkPath.lineTo(getWidth() / 2 - size * 2 / 22, getHeight() / 2 + size * 10 / 22);
            checkPath.lineTo(getWidth() / 2 + size * 22 / 22, getHeight() / 2 - size * 16 / 22);
            canvas.drawPath(checkPath, checkPaint);

            // 第2段--绘制背景圆弧
            canvas.translate(getWidth() / 2, getHeight() / 2);
            RectF oval = new RectF(-size, -size, size, size);
            // Starts at 300 degrees and, because the sweep is negative, runs counter-clockwise by
            // progress degrees.
            canvas.drawArc(oval, 300, -progress, false, arcPaint);
            progress = progress + 80;

        } else if (progress > 100 && progress <= 200) {
            alpha += 40;
            // alpha 就是我们需要画的对勾的渐变颜色
            checkPaint.setAlpha(alpha);
            // 第1段--绘制对勾
            checkPath.moveTo(getWidth() / 2 - size * 13 / 22, getHeight() / 2 - size * 2 / 22);
            checkPath.lineTo(getWidth() / 2 - size * 2 / 22, getHeight() / 2 + size * 10 / 22);
            checkPath.lineTo(getWidth() / 2 + size * 22 / 22, getHeight() / 2 - size * 16 / 22);
            canvas.drawPath(checkPath, checkPaint);

            // 第2段--绘制背景圆弧
            canvas.translate(getWidth() / 2, getHeight() / 2);
            RectF oval = new RectF(-size, -size, size, size);
            canvas.drawArc(oval, 300, -progress, false, arcPaint);
            progress = progress + 40;

        } else if (progress > 200 && progress <= 300) {
            alpha += 30;
            // alpha 就是我们需要画的对勾的渐变颜色
            checkPaint.setAlpha(alpha);
            // 第1段--绘制对勾
            checkPath.moveTo(getWidth() / 2 - size * 13 / 22, getHeight() / 2 - size * 2 / 22);
            checkPath.lineTo(getWidth() / 2 - size * 2 / 22, getHeight() / 2 + size * 10 / 22);
            checkPath.lineTo(getWidth() / 2 + size * 22 / 22, getHeight() / 2 - size * 16 / 22);
            canvas.drawPath(checkPath, checkPaint);

            // 第2段--绘制背景圆弧
            canvas.translate(getWidth() / 2, getHeight() / 2);
            RectF oval = new RectF(-size, -size, size, size);
            canvas.drawArc(oval, 300, -progress, false, arcPaint);
            progress = progress + 80;

        } else if (progress > 300 && progress < 600) {
            // From this stage on, the arc keeps its full 300-degree sweep and the check mark is
            // fully opaque; progress only counts on to leave the stage.
            alpha = 255;
            // alpha 就是我们需要画的对勾的渐变颜色
            checkPaint.setAlpha(alpha);
            // 第1段--绘制对勾
            checkPath.moveTo(getWidth() / 2 - size * 13 / 22, getHeight() / 2 - size * 2 / 22);
            checkPath.lineTo(getWidth() / 2 - size * 2 / 22, getHeight() / 2 + size * 10 / 22);
            checkPath.lineTo(getWidth() / 2 + size * 22 / 22, getHeight() / 2 - size * 16 / 22);
            canvas.drawPath(checkPath, checkPaint);

            // 第2段--绘制背景圆弧
            canvas.translate(getWidth() / 2, getHeight() / 2);
            RectF oval = new RectF(-size, -size, size, size);
            canvas.drawArc(oval, 300, -300, false, arcPaint);
            progress = progress + 60;

        } else {

            // 第1段--绘制对勾
            checkPath.moveTo(getWidth() / 2 - size * 13 / 22, getHeight() / 2 - size * 2 / 22);
            checkPath.lineTo(getWidth() / 2 - size * 2 / 22, getHeight() / 2 + size * 10 / 22);
            checkPath.lineTo(getWidth() / 2 + size * 22 / 22, getHeight() / 2 - size * 16 / 22);
            canvas.drawPath(checkPath, checkPaint);

            // 第2段--绘制背景圆弧
            canvas.translate(getWidth() / 2, getHeight() / 2);
            RectF oval = new RectF(-size, -size, size, size);
            canvas.drawArc(oval, 300, -300, false, arcPaint);
        }
    }
}
