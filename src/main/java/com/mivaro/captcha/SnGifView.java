/*
 * ImageView for a resource image. init sets CENTER_INSIDE, which scales the image down uniformly
 * to fit and never scales it up. setGifResource only sets the image resource.
 */
package com.mivaro.captcha;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The logo of the captcha loading screen.
 */
public class SnGifView extends ImageView {

    public SnGifView(Context context) {
        super(context);
    }

    public SnGifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init() {
        setScaleType(ScaleType.CENTER_INSIDE);
    }

    public void setGifResource(int resId) {
        setImageResource(resId);
    }
}
