/*
 * Wires the step-one Wi-Fi setup screen's views into its activity's fields and routes their clicks
 * back to the activity. The constructor first lets the base binding look up the optional title-bar
 * views, then finds each required view by ID, assigns the field and keeps the raw View when it
 * also gets a click listener. Six views get a listener, and every listener forwards to the same
 * onViewClicked method. unbind reverses this: it clears the fields, detaches and drops the stored
 * views, then clears the base fields.
 */
package com.mivaro.sweeper.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivaro.sweeper.R;
import com.mivaro.sweeper.view.base.BaseActivity_ViewBinding;

import pl.droidsonroids.gif.GifImageView;

public class WifiConfigStepOneActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Non-null from construction until unbind; unbind sets it to null and uses null to detect a
   * second call.
   */
  private WifiConfigStepOneActivity target;

  /**
   * The listener-bearing views are kept only so that unbind can remove their listeners.
   */
  private View viewBtnNext;

  private View viewTitleBarIvBack;

  private View viewTvStepOne;

  private View viewTvJumpGif;

  private View viewIvPlayGif;

  private View viewIvStepOneInfo;

  public WifiConfigStepOneActivity_ViewBinding(final WifiConfigStepOneActivity target,
      View source) {
    // The base constructor runs first and binds the title-bar views, including mIvBack for
    // title_bar_iv_back, which this class looks up again further down to attach its click handler.
    super(target, source);

    this.target = target;

    View view;
    // A required lookup throws if the ID is missing from the layout or the view has another type;
    // the quoted description appears in that error.
    target.titleBarBack = Utils.findRequiredViewAsType(source, R.id.title_bar_back, "field 'titleBarBack'", TextView.class);
    // Lookup and cast are split so that the untyped View can be stored for listener removal as
    // well as cast into the typed field.
    view = Utils.findRequiredView(source, R.id.btn_next_to_config_wifi, "field 'mBtnConfigWifiNext' and method 'onViewClicked'");
    target.mBtnConfigWifiNext = Utils.castView(view, R.id.btn_next_to_config_wifi, "field 'mBtnConfigWifiNext'", Button.class);
    viewBtnNext = view;
    // The debouncing listener suppresses rapid repeat clicks, so a double tap does not run
    // onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All six listeners call the same method, so the activity must tell the views apart by the
        // ID of v.
        target.onViewClicked(v);
      }
    });
    target.mIvRobotIcon = Utils.findRequiredViewAsType(source, R.id.iv_robot_icon, "field 'mIvRobotIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_wifi_config_step_one, "field 'mTvWifiConfigStepOne' and method 'onViewClicked'");
    target.mTvWifiConfigStepOne = Utils.castView(view, R.id.tv_wifi_config_step_one, "field 'mTvWifiConfigStepOne'", TextView.class);
    viewTvStepOne = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mGifStepOne = Utils.findRequiredViewAsType(source, R.id.gif_step_one, "field 'mGifStepOne'", GifImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_jump_gif, "field 'mTvJumpGif' and method 'onViewClicked'");
    target.mTvJumpGif = Utils.castView(view, R.id.tv_jump_gif, "field 'mTvJumpGif'", TextView.class);
    viewTvJumpGif = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_play_gif, "field 'mIvPlayGif' and method 'onViewClicked'");
    target.mIvPlayGif = Utils.castView(view, R.id.iv_play_gif, "field 'mIvPlayGif'", ImageView.class);
    viewIvPlayGif = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // No field is assigned here; the view is found only to attach the click handler, using the
    // same ID the base class stores as mIvBack.
    viewTitleBarIvBack = Utils.findRequiredView(source, R.id.title_bar_iv_back, "method 'onViewClicked'");
    viewTitleBarIvBack.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    viewIvStepOneInfo = Utils.findRequiredView(source, R.id.iv_wifi_config_step_one_info, "method 'onViewClicked'");
    viewIvStepOneInfo.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    WifiConfigStepOneActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBarBack = null;
    target.mBtnConfigWifiNext = null;
    target.mIvRobotIcon = null;
    target.mTvWifiConfigStepOne = null;
    target.mGifStepOne = null;
    target.mTvJumpGif = null;
    target.mIvPlayGif = null;

    // Removing each listener drops the anonymous class's reference to target, so the view tree no
    // longer reaches the activity through these listeners.
    viewBtnNext.setOnClickListener(null);
    viewBtnNext = null;
    viewTvStepOne.setOnClickListener(null);
    viewTvStepOne = null;
    viewTvJumpGif.setOnClickListener(null);
    viewTvJumpGif = null;
    viewIvPlayGif.setOnClickListener(null);
    viewIvPlayGif = null;
    viewTitleBarIvBack.setOnClickListener(null);
    viewTitleBarIvBack = null;
    viewIvStepOneInfo.setOnClickListener(null);
    viewIvStepOneInfo = null;

    // Base title-bar fields are cleared last, after this class's own fields and listeners.
    super.unbind();
  }
}
