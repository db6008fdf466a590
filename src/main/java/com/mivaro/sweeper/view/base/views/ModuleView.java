/*
 * Marker view for the module screen, adding nothing to BaseView.
 */
package com.mivaro.sweeper.view.base.views;

import com.mivaro.sweeper.view.base.BaseView;

public interface ModuleView extends BaseView {
}
