/*
 * Connects WifiConfigBindFailureActivity to its layout. Two required views are looked up into the
 * activity's fields. Both the back icon and the result button pass the clicked view to
 * onViewClicked, which tells them apart by id. unbind clears the fields and both listeners, and it
 * throws if run a second time.
 */
package com.mivaro.sweeper.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivaro.sweeper.R;
import com.mivaro.sweeper.view.base.BaseActivity_ViewBinding;

public class WifiConfigBindFailureActivity_ViewBinding extends BaseActivity_ViewBinding {
  private WifiConfigBindFailureActivity activity;

  private View backView;

  private View successButton;

  public WifiConfigBindFailureActivity_ViewBinding(final WifiConfigBindFailureActivity target,
      View source) {
    super(target, source);

    this.activity = target;

    target.titleBarBack = Utils.findRequiredViewAsType(source, R.id.title_bar_back, "field 'titleBarBack'", TextView.class);
    // The failure image field is filled from the view whose id is iv_add_device_success in this
    // layout.
    target.mIvAddDeviceFailure = Utils.findRequiredViewAsType(source, R.id.iv_add_device_success, "field 'mIvAddDeviceFailure'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.title_bar_iv_back, "method 'onViewClicked'");
    backView = view;
    // Passing p0 on lets onViewClicked switch on the view's id; debouncing drops rapid repeat
    // taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_config_wifi_success, "method 'onViewClicked'");
    successButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    WifiConfigBindFailureActivity target = activity;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    activity = null;

    target.titleBarBack = null;
    target.mIvAddDeviceFailure = null;

    // Listeners are removed before the references are dropped, so the views stop calling into the
    // activity.
    backView.setOnClickListener(null);
    backView = null;
    successButton.setOnClickListener(null);
    successButton = null;

    super.unbind();
  }
}
