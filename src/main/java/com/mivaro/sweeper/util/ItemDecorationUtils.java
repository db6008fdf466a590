/*
 * Builds a vertical RecyclerView divider that draws the app's recycle_divider_line drawable
 * between rows; each call returns a new decoration.
 */
package com.mivaro.sweeper.util;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;

import com.mivaro.sweeper.R;

public class ItemDecorationUtils {
    public static DividerItemDecoration createDividerDecoration(Context context) {
        DividerItemDecoration itemDecorationLine = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        itemDecorationLine.setDrawable(ContextCompat.getDrawable(context, R.drawable.recycle_divider_line));
        return itemDecorationLine;
    }
}
