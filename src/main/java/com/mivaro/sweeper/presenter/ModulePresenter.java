/*
 * Connects a ModuleView to the base presenter and adds no behaviour of its own.
 */
package com.mivaro.sweeper.presenter;

import com.mivaro.sweeper.presenter.base.BasePresenter;
import com.mivaro.sweeper.view.base.views.ModuleView;

public class ModulePresenter extends BasePresenter<ModuleView> {

	public ModulePresenter(ModuleView view) {
		super(view);
	}

}
