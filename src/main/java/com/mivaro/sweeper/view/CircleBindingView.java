package com.mivaro.sweeper.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 配网绑定进度圆环: the ring of CircleLoadingView counting in percent (0 to 100).
 */
public class CircleBindingView extends CircleLoadingView {

    public CircleBindingView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        maxProgress = 100;
    }
}
