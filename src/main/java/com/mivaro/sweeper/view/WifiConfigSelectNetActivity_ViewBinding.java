/*
 * Connects WifiConfigSelectNetActivity's view fields to views in the root layout and sends clicks
 * on the SSID field, Next button, password-eye icon and back icon to the activity's onViewClicked.
 * The constructor looks up each view by id and fails if a required view is missing or has the
 * wrong type. It keeps the four clickable views so unbind can detach their listeners. unbind
 * clears the activity fields and listeners, then lets the base class clear its own bindings; a
 * second call throws.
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

import pl.droidsonroids.gif.GifImageView;

public class WifiConfigSelectNetActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Non-null until unbind; a null value is how a repeated unbind is detected.
   */
  private WifiConfigSelectNetActivity activityRef;
  private View wifiSsidView;
  private View nextButtonView;
  private View passwordVisibleView;
  private View backView;

  public WifiConfigSelectNetActivity_ViewBinding(WifiConfigSelectNetActivity activity, View root) {
    super(activity, root);
    this.activityRef = activity;
    activity.titleBarBack = Utils.findRequiredViewAsType(root, R.id.title_bar_back, "field 'titleBarBack'", TextView.class);
    // The description names both the field and the method, so a failed lookup reports what needed
    // this view.
    View view = Utils.findRequiredView(root, R.id.edit_list_wifi, "field 'mEditWifiSsid' and method 'onViewClicked'");
    activity.mEditWifiSsid = Utils.castView(view, R.id.edit_list_wifi, "field 'mEditWifiSsid'", EditText.class);
    wifiSsidView = view;
    // ButterKnife's DebouncingOnClickListener ignores a click that follows another too closely, so
    // a quick double tap on Next opens one scan screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onViewClicked(p0);
      }
    });
    activity.mEditInputWifiPassword = Utils.findRequiredViewAsType(root, R.id.edit_input_wifi_password, "field 'mEditInputWifiPassword'", EditText.class);
    activity.mLinSelectWifi = Utils.findRequiredViewAsType(root, R.id.rel_select_wifi, "field 'mLinSelectWifi'", LinearLayout.class);
    view = Utils.findRequiredView(root, R.id.btn_config_wifi_next, "field 'mBtnConfigWifiNext' and method 'onViewClicked'");
    activity.mBtnConfigWifiNext = Utils.castView(view, R.id.btn_config_wifi_next, "field 'mBtnConfigWifiNext'", Button.class);
    nextButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onViewClicked(p0);
      }
    });
    activity.mIvConnectWifi = Utils.findRequiredViewAsType(root, R.id.iv_connect_wifi, "field 'mIvConnectWifi'", ImageView.class);
    view = Utils.findRequiredView(root, R.id.iv_wifi_password_visable, "field 'mIvWifiPasswordVisable' and method 'onViewClicked'");
    activity.mIvWifiPasswordVisable = Utils.castView(view, R.id.iv_wifi_password_visable, "field 'mIvWifiPasswordVisable'", ImageView.class);
    passwordVisibleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onViewClicked(p0);
      }
    });
    activity.mGifView = Utils.findRequiredViewAsType(root, R.id.gif_step_two, "field 'mGifView'", GifImageView.class);
    // The back icon is wired for clicks only; no activity field holds it.
    view = Utils.findRequiredView(root, R.id.title_bar_iv_back, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    WifiConfigSelectNetActivity activity = this.activityRef;
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before anything else, so any later unbind reaches the IllegalStateException above.
    this.activityRef = null;

    activity.titleBarBack = null;
    activity.mEditWifiSsid = null;
    activity.mEditInputWifiPassword = null;
    activity.mLinSelectWifi = null;
    activity.mBtnConfigWifiNext = null;
    activity.mIvConnectWifi = null;
    activity.mIvWifiPasswordVisable = null;
    activity.mGifView = null;

    // Listeners are removed so these views no longer call into the activity after unbinding.
    wifiSsidView.setOnClickListener(null);
    wifiSsidView = null;
    nextButtonView.setOnClickListener(null);
    nextButtonView = null;
    passwordVisibleView.setOnClickListener(null);
    passwordVisibleView = null;
    backView.setOnClickListener(null);
    backView = null;

    // The base class unbinds last, after this class's own fields are cleared.
    super.unbind();
  }
}
