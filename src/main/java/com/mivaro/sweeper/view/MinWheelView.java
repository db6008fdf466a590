/*
 * A WheelView from the contrarywind library that switches to left gravity and 30 dp left and right
 * padding shortly after it is built.
 */
package com.mivaro.sweeper.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import com.contrarywind.view.WheelView;
import com.mivaro.sweeper.util.CommonUtils;

public class MinWheelView extends WheelView {

    public MinWheelView(Context context) {
        super(context);
        setupWheel();
    }

    public MinWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupWheel();
    }

    private void setupWheel() {
        // These settings are posted 100 ms later, not applied in the constructor; until they run,
        // the wheel draws with the library's defaults.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setGravity(Gravity.LEFT);
                setPaddLeft(CommonUtils.dpToPx(30.0F));
                setPaddRight(CommonUtils.dpToPx(30.0F));
                invalidate();
            }
        }, 100);
    }
}
