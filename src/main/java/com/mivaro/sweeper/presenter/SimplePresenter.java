/*
 * Gives a PermissionView a presenter with no logic of its own, only what BasePresenter provides.
 */
package com.mivaro.sweeper.presenter;

import com.mivaro.sweeper.presenter.base.BasePresenter;
import com.mivaro.sweeper.view.base.contract.PermissionView;

public class SimplePresenter extends BasePresenter<PermissionView> {
    public SimplePresenter(PermissionView view) {
        super(view);
    }
}
