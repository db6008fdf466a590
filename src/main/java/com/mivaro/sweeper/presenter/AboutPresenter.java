package com.mivaro.sweeper.presenter;

import com.mivaro.sweeper.presenter.base.BasePresenter;
import com.mivaro.sweeper.view.base.contract.AboutView;

/**
 * Adds nothing to BasePresenter: the about screen does its work (update check, cache) itself.
 */
public class AboutPresenter extends BasePresenter<AboutView> {
    public AboutPresenter(AboutView view) {
        super(view);
    }
}
