/*
 * Connects WifiConfigBindActivity to its layout. The constructor looks up four required views by
 * id into the activity's fields and routes clicks on the back icon to onViewClicked. unbind
 * reverses this by clearing the fields and the listener, and it can run only once per binding.
 */
package com.mivaro.sweeper.view;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivaro.sweeper.R;
import com.mivaro.sweeper.view.base.BaseActivity_ViewBinding;

public class WifiConfigBindActivity_ViewBinding extends BaseActivity_ViewBinding {
  private WifiConfigBindActivity activity;

  private View backView;

  /**
   * Each required lookup fails if the id is missing or the view has the wrong type, so the layout
   * must contain all five ids.
   */
  public WifiConfigBindActivity_ViewBinding(final WifiConfigBindActivity target, View source) {
    super(target, source);

    this.activity = target;

    target.titleBarBack = Utils.findRequiredViewAsType(source, R.id.title_bar_back, "field 'titleBarBack'", TextView.class);
    target.mCircleBindProgress = Utils.findRequiredViewAsType(source, R.id.circle_bind_progress, "field 'mCircleBindProgress'", CircleBindingView.class);
    target.tvWifiConfigWait = Utils.findRequiredViewAsType(source, R.id.tv_wifi_config_wait, "field 'tvWifiConfigWait'", TextView.class);
    target.mTvConifigHint = Utils.findRequiredViewAsType(source, R.id.tv_wifi_config_hint, "field 'mTvConifigHint'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.title_bar_iv_back, "method 'onViewClicked'");
    backView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap opens one quit
    // dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    WifiConfigBindActivity target = activity;
    // A second unbind throws, because the first one set activity to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    activity = null;

    target.titleBarBack = null;
    target.mCircleBindProgress = null;
    target.tvWifiConfigWait = null;
    target.mTvConifigHint = null;

    backView.setOnClickListener(null);
    backView = null;

    super.unbind();
  }
}
