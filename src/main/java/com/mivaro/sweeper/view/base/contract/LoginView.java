/*
 * Login screen view, told to hide its loading indicator.
 */
package com.mivaro.sweeper.view.base.contract;

import com.mivaro.sweeper.view.base.BaseView;

public interface LoginView extends BaseView {
    void hideLoading();
}
