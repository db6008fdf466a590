/*
 * Connects CleanClockActivity's fields to views in its layout and routes clicks on four of them to
 * onViewClicked. The constructor looks up each id in source, failing with the quoted description
 * if the layout lacks it, and keeps the clickable views so unbind can detach their listeners.
 * unbind clears the activity's fields and these listeners once, then runs the base binding's
 * unbind.
 */
package com.mivaro.sweeper.view;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivaro.sweeper.R;
import com.mivaro.sweeper.view.base.BaseActivity_ViewBinding;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

public class CleanClockActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Set to null by unbind, so a second unbind finds nothing and throws.
   */
  private CleanClockActivity target;

  private View btnAddClockView;
  private View ivAddClockView;
  private View btnBackView;
  private View btnReloadView;

  public CleanClockActivity_ViewBinding(final CleanClockActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mRecCleanClock = Utils.findRequiredViewAsType(source, R.id.rec_clean_clock, "field 'mRecCleanClock'", SwipeMenuRecyclerView.class);
    target.mRefreshLayoutCleanClock = Utils.findRequiredViewAsType(source, R.id.refresh_layout_clean_clock, "field 'mRefreshLayoutCleanClock'", SwipeRefreshLayout.class);
    // The bottom add button is both stored in mBtnAddClock and wired to onViewClicked;
    // title_bar_iv_add below is bound the same way as mIvAddClock.
    view = Utils.findRequiredView(source, R.id.btn_add_clock, "field 'mBtnAddClock' and method 'onViewClicked'");
    target.mBtnAddClock = Utils.castView(view, R.id.btn_add_clock, "field 'mBtnAddClock'", ImageView.class);
    btnAddClockView = view;
    // DebouncingOnClickListener drops rapid repeated clicks, then passes the view to
    // onViewClicked, which chooses the action by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.titleBarBack = Utils.findRequiredViewAsType(source, R.id.title_bar_back, "field 'titleBarBack'", TextView.class);
    target.mLinNoClock = Utils.findRequiredViewAsType(source, R.id.lin_no_clock, "field 'mLinNoClock'", LinearLayout.class);
    target.mLinCleanClock = Utils.findRequiredViewAsType(source, R.id.lin_clean_clock, "field 'mLinCleanClock'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.title_bar_iv_add, "field 'mIvAddClock' and method 'onViewClicked'");
    target.mIvAddClock = Utils.castView(view, R.id.title_bar_iv_add, "field 'mIvAddClock'", ImageView.class);
    ivAddClockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Back and reload only need clicks, so the activity has no field for them.
    view = Utils.findRequiredView(source, R.id.title_bar_iv_back, "method 'onViewClicked'");
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_reload, "method 'onViewClicked'");
    btnReloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    CleanClockActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecCleanClock = null;
    target.mRefreshLayoutCleanClock = null;
    target.mBtnAddClock = null;
    target.titleBarBack = null;
    target.mLinNoClock = null;
    target.mLinCleanClock = null;
    target.mIvAddClock = null;

    // Listeners are removed from the kept views so those views stop holding the activity.
    btnAddClockView.setOnClickListener(null);
    btnAddClockView = null;
    ivAddClockView.setOnClickListener(null);
    ivAddClockView = null;
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    btnReloadView.setOnClickListener(null);
    btnReloadView = null;

    // The base binding is cleared last, after this class's own fields and listeners.
    super.unbind();
  }
}
