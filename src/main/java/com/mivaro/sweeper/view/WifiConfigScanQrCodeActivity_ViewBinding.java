/*
 * Binds eight view fields of WifiConfigScanQrCodeActivity from its layout and sends clicks on five
 * views to its single onViewClicked, which switches on the view id. The back icon is bound for its
 * click only and has no field. Each clickable view is kept so that unbind can detach its listener.
 * unbind nulls the fields and listeners and then releases the base bindings, and it may run only
 * once.
 */
package com.mivaro.sweeper.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivaro.sweeper.R;
import com.mivaro.sweeper.view.base.BaseActivity_ViewBinding;

import pl.droidsonroids.gif.GifImageView;

public class WifiConfigScanQrCodeActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * A null value marks the bindings as released; a second unbind throws.
   */
  private WifiConfigScanQrCodeActivity target;

  /**
   * These five views are held only so unbind can remove their click listeners.
   */
  private View btnNextView;

  private View relHintView;

  private View tvJumpView;

  private View ivPlayView;

  private View titleBarBackView;

  public WifiConfigScanQrCodeActivity_ViewBinding(WifiConfigScanQrCodeActivity target,
      View source) {
    // The base binding gets the same target and source before this class binds its own fields.
    super(target, source);

    this.target = target;

    View view;
    target.titleBarBack = Utils.findRequiredViewAsType(source, R.id.title_bar_back, "field 'titleBarBack'", TextView.class);
    target.mGifView = Utils.findRequiredViewAsType(source, R.id.gif_step_three, "field 'mGifView'", GifImageView.class);
    target.mImgSmallQrcode = Utils.findRequiredViewAsType(source, R.id.iv_small_qrcode, "field 'mImgSmallQrcode'", GifImageView.class);
    // findRequiredView fails with this description if the layout lacks the id, naming the field
    // and method that need it.
    view = Utils.findRequiredView(source, R.id.btn_config_wifi_next, "field 'mBtnNext' and method 'onViewClicked'");
    target.mBtnNext = Utils.castView(view, R.id.btn_config_wifi_next, "field 'mBtnNext'", Button.class);
    btnNextView = view;
    // Butterknife's debouncing listener ignores a repeat tap that arrives before the current click
    // is handled, so the step logic in onViewClicked runs once per quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rel_hint_press_qrcode, "field 'mRelPopQrCode' and method 'onViewClicked'");
    target.mRelPopQrCode = Utils.castView(view, R.id.rel_hint_press_qrcode, "field 'mRelPopQrCode'", RelativeLayout.class);
    relHintView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_jump_gif, "field 'mTvJumpGif' and method 'onViewClicked'");
    target.mTvJumpGif = Utils.castView(view, R.id.tv_jump_gif, "field 'mTvJumpGif'", TextView.class);
    tvJumpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_play_gif, "field 'mIvPlayGif' and method 'onViewClicked'");
    target.mIvPlayGif = Utils.castView(view, R.id.iv_play_gif, "field 'mIvPlayGif'", ImageView.class);
    ivPlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // This binds the layout's QR image; the activity may later point the field at the dialog's
    // image instead.
    target.mIvQrcodeLarge = Utils.findRequiredViewAsType(source, R.id.iv_qrcode_large, "field 'mIvQrcodeLarge'", ImageView.class);
    // Only a click target: onViewClicked handles this id by calling onBackPressed.
    view = Utils.findRequiredView(source, R.id.title_bar_iv_back, "method 'onViewClicked'");
    titleBarBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The local copy lets the fields be cleared after this.target is nulled.
    WifiConfigScanQrCodeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBarBack = null;
    target.mGifView = null;
    target.mImgSmallQrcode = null;
    target.mBtnNext = null;
    target.mRelPopQrCode = null;
    target.mTvJumpGif = null;
    target.mIvPlayGif = null;
    // This clears whichever image the field points to at the time, including the dialog's if it
    // was replaced.
    target.mIvQrcodeLarge = null;

    // Detaching releases the anonymous listeners, each of which holds the activity through target.
    btnNextView.setOnClickListener(null);
    btnNextView = null;
    relHintView.setOnClickListener(null);
    relHintView = null;
    tvJumpView.setOnClickListener(null);
    tvJumpView = null;
    ivPlayView.setOnClickListener(null);
    ivPlayView = null;
    titleBarBackView.setOnClickListener(null);
    titleBarBackView = null;

    super.unbind();
  }
}
