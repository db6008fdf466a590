/*
 * Marker view for the about screen, adding nothing to BaseView.
 */
package com.mivaro.sweeper.view.base.contract;

import com.mivaro.sweeper.view.base.BaseView;

public interface AboutView extends BaseView {
}
