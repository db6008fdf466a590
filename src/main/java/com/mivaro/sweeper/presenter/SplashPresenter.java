package com.mivaro.sweeper.presenter;

import com.mivaro.sweeper.presenter.base.BasePresenter;
import com.mivaro.sweeper.view.base.contract.ISplashView;

/**
 * Presenter of the splash screen; the screen drives its own start-up steps.
 */
public class SplashPresenter extends BasePresenter<ISplashView> {

    public SplashPresenter(ISplashView view) {
        super(view);
    }
}
