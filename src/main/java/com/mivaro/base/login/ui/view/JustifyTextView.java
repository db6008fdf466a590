/*
 * Draws the TextView's text itself, without calling the default drawing, so that soft-wrapped
 * lines stretch across the full view width. onDraw walks the lines of the layout that TextView has
 * already computed, moving the shared drawY baseline down one line height per line. Lines ending
 * in a newline, and the last line, are drawn left-aligned. Other lines go to drawJustifiedLine,
 * which spreads the leftover width evenly between characters and keeps a leading two-space indent
 * at its natural width.
 */
package com.mivaro.base.login.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

/**
 * 自定义TextView实现两端对齐功能.
 */
public class JustifyTextView extends AppCompatTextView {

    /**
     * view 宽度
     */
    private int viewWidth;

    /**
     * 当前行绘制的Y坐标
     */
    private int drawY = 0;

    /**
     * paint
     */
   private TextPaint paint;

    public JustifyTextView(Context context) {
        super(context);
        initGlobalVars();
    }

    public JustifyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGlobalVars();
    }

    public JustifyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initGlobalVars();
    }

    /**
     * 初始化画笔内容
     */
    private void initGlobalVars() {
        paint = this.getPaint();
        paint.setColor(this.getCurrentTextColor());
        paint.drawableState = this.getDrawableState();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // drawY is reset on every draw and starts at the text size as the first baseline: with a
        // 42 px text size, line one is drawn at y=42 and line two at 42 plus the line height.
        drawY = 0;
        viewWidth = this.getMeasuredWidth();
        drawY += getTextSize();
        String text = getText().toString();
        Layout layout = this.getLayout();
        int count = layout.getLineCount();
        for (int i = 0; i < count; i++) {
            int lineStart = layout.getLineStart(i);
            int lineEnd = layout.getLineEnd(i);
            // The substring keeps a trailing '\n' when there is one, which is what isSoftWrapped
            // tests.
            String line = text.substring(lineStart, lineEnd);
            if (isSoftWrapped(line)) {
                // The final line is left-aligned even without a newline, so the last line of a
                // paragraph is never stretched.
                if (i == count - 1) {
                    canvas.drawText(line, 0, drawY, paint);
                } else {
                    // Natural width of the whole line, including any leading spaces, measured with
                    // this view's paint.
                    float width = StaticLayout.getDesiredWidth(text, lineStart, lineEnd, paint);
                    drawJustifiedLine(canvas, line, width);
                }
            } else {
                canvas.drawText(line, 0, drawY, paint);
            }
            drawY += getLineHeight();
        }
    }

    /**
     * 对齐每一行
     *
     * @param canvas 画布
     * @param line 字符串
     * @param width 行宽
     */
    private void drawJustifiedLine(Canvas canvas, String line, float width) {
        float x = 0;
        if (hasLeadingSpaces(line)) {
            canvas.drawText("  ", x, drawY, paint);
            x += StaticLayout.getDesiredWidth("  ", paint);
            line = line.substring(2);
        }
        // Leftover width is divided over the gaps between characters: viewWidth 300, width 260 and
        // 11 characters give 40/10 = 4 px per gap.
        float gap = (viewWidth - width) / (line.length() - 1);
        for (int i = 0; i < line.length(); i++) {
            String c = String.valueOf(line.charAt(i));
            float cw = StaticLayout.getDesiredWidth(c, paint);
            canvas.drawText(c, x, drawY, paint);
            // Each character advances by its own width plus the gap, so the last character ends at
            // about viewWidth.
            x += cw + gap;
        }
    }

    /**
     * 是否以两个空格开头
     *
     * @param line line
     * @return 长度大于3且前两个字符为空格时返回true
     */
    private boolean hasLeadingSpaces(String line) {
        // Needs more than 3 characters, so "  a" is not treated as indented and at least two
        // characters remain after the indent is removed.
        if (line.length() > 3) {
            if (line.charAt(0) == ' ' && line.charAt(1) == ' ') {
                return true;
            }
        }
        return false;

    }

    /**
     * 是否为自动换行的行（非空且不以换行符结尾）
     *
     * @param line line
     * @return 需要两端对齐时返回true
     */
    private boolean isSoftWrapped(String line) {
        // An empty line is never justified.
        if (line.length() == 0) {
            return false;
        }
        return line.charAt(line.length() - 1) != '\n';
    }

}
