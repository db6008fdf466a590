/*
 * Wires the bind-success screen's views into WifiConfigBindSuccessActivity's fields, and sends
 * clicks on the back icon and the success button to its onViewClicked. The constructor looks up
 * each view by id in source and casts it to the field's type. It keeps the two clickable views so
 * that unbind can detach their listeners. unbind then nulls the fields, removes the listeners and
 * releases the base bindings, and it may run only once.
 */
package com.mivaro.sweeper.view;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivaro.sweeper.R;
import com.mivaro.sweeper.view.base.BaseActivity_ViewBinding;

public class WifiConfigBindSuccessActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Nulled by unbind; a null here is how a second unbind call is detected and rejected.
   */
  private WifiConfigBindSuccessActivity target;

  /**
   * Held only so unbind can remove the click listener it was given.
   */
  private View ivBackView;

  private View btnConfigWifiSuccessView;

  public WifiConfigBindSuccessActivity_ViewBinding(WifiConfigBindSuccessActivity target,
      View source) {
    // The base binding gets the same target and source before this class binds its own fields.
    super(target, source);

    this.target = target;

    target.textGiveName = Utils.findRequiredViewAsType(source, R.id.text_give_name, "field 'textGiveName'", TextView.class);
    View view;
    // findRequiredView fails with this description if the layout lacks the id, so the message
    // names both the field and the click method that depend on it.
    view = Utils.findRequiredView(source, R.id.title_bar_iv_back, "field 'mIvBack' and method 'onViewClicked'");
    target.mIvBack = Utils.castView(view, R.id.title_bar_iv_back, "field 'mIvBack'", ImageView.class);
    ivBackView = view;
    // Butterknife's debouncing listener ignores a repeat tap that arrives before the current click
    // is handled, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mEditDeviceName = Utils.findRequiredViewAsType(source, R.id.edit_device_name, "field 'mEditDeviceName'", EditText.class);
    target.titleBarBack = Utils.findRequiredViewAsType(source, R.id.title_bar_back, "field 'titleBarBack'", TextView.class);
    target.mIvAddDeviceSuccess = Utils.findRequiredViewAsType(source, R.id.iv_add_device_success, "field 'mIvAddDeviceSuccess'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_config_wifi_success, "field 'btnConfigWifiSuccess' and method 'onViewClicked'");
    target.btnConfigWifiSuccess = Utils.castView(view, R.id.btn_config_wifi_success, "field 'btnConfigWifiSuccess'", Button.class);
    btnConfigWifiSuccessView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.relWifiConfigSuccess = Utils.findRequiredViewAsType(source, R.id.rel_wifi_config_success, "field 'relWifiConfigSuccess'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    WifiConfigBindSuccessActivity target = this.target;
    // The local copy lets the fields be cleared after this.target is nulled; calling again reaches
    // this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textGiveName = null;
    target.mIvBack = null;
    target.mEditDeviceName = null;
    target.titleBarBack = null;
    target.mIvAddDeviceSuccess = null;
    target.btnConfigWifiSuccess = null;
    target.relWifiConfigSuccess = null;

    // Removing the listeners drops the anonymous listeners, each of which holds the activity
    // through target.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    btnConfigWifiSuccessView.setOnClickListener(null);
    btnConfigWifiSuccessView = null;

    super.unbind();
  }
}
