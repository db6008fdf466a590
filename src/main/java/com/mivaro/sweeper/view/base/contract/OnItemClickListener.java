package com.mivaro.sweeper.view.base.contract;

import android.view.View;

/**
 * A tap on a row of a settings list, with the row's position.
 */
public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
