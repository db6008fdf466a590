/*
 * Converts dp to whole pixels using the display density.
 */
package com.mivaro.iot.login.lib.util;

import android.content.Context;

public class DensityUtil {

    /**
     * dp 换算为 px（四舍五入）
     */
    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before truncating rounds: 10dp at density 2.75 is 27.5, giving 28.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
