/*
 * Builds on the base screen by adding a main background color and a tinted status bar.
 */
package com.mivaro.sweeper.view.base;

import android.os.Bundle;

import com.mivaro.sweeper.R;
import com.mivaro.sweeper.presenter.base.BasePresenter;
import com.mivaro.sweeper.util.StatusBarTint;

public abstract class BaseMainAcitivity<E extends BaseView, T extends BasePresenter<E>> extends BaseActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // These run after the base onCreate has finished, so they come after initView and initData,
    // and they rely on resources and activity being set there.
    getWindow().getDecorView().setBackgroundColor(resources.getColor(R.color.main_activity_bg));
    StatusBarTint.fromActivity(activity).setStatusBarColor2(resources.getColor(R.color.base_color)).apply();
  }

}
