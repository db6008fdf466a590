/*
 * Binds an ISplashView to the base presenter and adds no behaviour of its own.
 */
package com.mivaro.sweeper.presenter;

import com.mivaro.sweeper.presenter.base.BasePresenter;
import com.mivaro.sweeper.view.base.contract.ISplashView;

public class PlaceholderPresenter extends BasePresenter<ISplashView> {

	public PlaceholderPresenter(ISplashView view) {
		super(view);
	}

}
