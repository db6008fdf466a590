/*
 * Constructed with FirmwareUpdateActivty and its root view, it finds each required view by id,
 * checks its type and stores it in the activity's field. It wires the start button and the
 * title-bar back arrow to the activity's onViewClicked through debouncing listeners. It keeps the
 * activity and those two views so unbind can null every field, detach both listeners and then let
 * the base binding clear its share. The constructor needs the layout already set on the activity,
 * and unbind can run only once per binding.
 */
package com.mivaro.sweeper.view;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivaro.sweeper.R;
import com.mivaro.sweeper.view.base.BaseActivity_ViewBinding;

/**
 * Binds FirmwareUpdateActivty's views by id and routes the start button and the title-bar back to
 * onViewClicked; unbind reverses this.
 */
public class FirmwareUpdateActivty_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Set in the constructor and nulled by unbind, which checks it to detect a second call.
   */
  private FirmwareUpdateActivty target;

  /**
   * Kept only so unbind can take its click listener off again.
   */
  private View startFirmUpdateView;
  private View backView;

  public FirmwareUpdateActivty_ViewBinding(final FirmwareUpdateActivty target, View source) {
    // The base binding handles the views shared with every BaseActivity before this class binds
    // its own.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws with this description when the id is absent from the layout, so a
    // missing view fails at bind time rather than later.
    view = Utils.findRequiredView(source, R.id.btn_start_firm_update, "field 'mBtnStartFirmUpdate' and method 'onViewClicked'");
    // castView checks that the found view is a Button and names the field in the exception if it
    // is not.
    target.mBtnStartFirmUpdate = Utils.castView(view, R.id.btn_start_firm_update, "field 'mBtnStartFirmUpdate'", Button.class);
    startFirmUpdateView = view;
    // The debouncing listener drops taps that follow one still being handled, so a fast double tap
    // starts one call of onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Views with no click handling are found and type-checked in one call.
    target.mTvNoNeedUpgrade = Utils.findRequiredViewAsType(source, R.id.tv_no_need_upgrade, "field 'mTvNoNeedUpgrade'", TextView.class);
    target.titleBarBack = Utils.findRequiredViewAsType(source, R.id.title_bar_back, "field 'titleBarBack'", TextView.class);
    target.mTvCurFirmVersion = Utils.findRequiredViewAsType(source, R.id.tv_cur_firm_version, "field 'mTvCurFirmVersion'", TextView.class);
    target.linCurFirmVersion = Utils.findRequiredViewAsType(source, R.id.lin_cur_firm_version, "field 'linCurFirmVersion'", LinearLayout.class);
    target.viewLineCurFirmVersion = Utils.findRequiredView(source, R.id.view_line_cur_firm_version, "field 'viewLineCurFirmVersion'");
    target.linNewFirmVersion = Utils.findRequiredViewAsType(source, R.id.lin_new_firm_version, "field 'linNewFirmVersion'", LinearLayout.class);
    target.mTvUpgradeResult = Utils.findRequiredViewAsType(source, R.id.tv_upgrade_result, "field 'mTvUpgradeResult'", TextView.class);
    target.mTvUpgradeNotShutdown = Utils.findRequiredViewAsType(source, R.id.tv_upgrade_not_shutdown, "field 'mTvUpgradeNotShutdown'", TextView.class);
    target.mTvNewFirmVersion = Utils.findRequiredViewAsType(source, R.id.tv_new_firm_version, "field 'mTvNewFirmVersion'", TextView.class);
    target.mCircleProgressView = Utils.findRequiredViewAsType(source, R.id.circle_progress_view, "field 'mCircleProgressView'", CircleLoadingView.class);
    target.mLinProgressInfo = Utils.findRequiredViewAsType(source, R.id.lin_progress_info, "field 'mLinProgressInfo'", LinearLayout.class);
    target.mLinBtnUpgrade = Utils.findRequiredViewAsType(source, R.id.lin_btn_upgrade, "field 'mLinBtnUpgrade'", LinearLayout.class);
    target.mLinFirmInfoShow = Utils.findRequiredViewAsType(source, R.id.lin_firm_info_show, "field 'mLinFirmInfoShow'", LinearLayout.class);
    target.getmTvUpgradeResultFailure = Utils.findRequiredViewAsType(source, R.id.tv_upgrade_result_failure, "field 'getmTvUpgradeResultFailure'", TextView.class);
    target.mTvUpgradeDesc = Utils.findRequiredViewAsType(source, R.id.tv_upgrade_desc, "field 'mTvUpgradeDesc'", TextView.class);
    target.mScrollViewUpgradeDesc = Utils.findRequiredViewAsType(source, R.id.scroll_view_upgrade_desc, "field 'mScrollViewUpgradeDesc'", ScrollView.class);
    target.mLinVersionInfo = Utils.findRequiredViewAsType(source, R.id.lin_version_info, "field 'mLinVersionInfo'", LinearLayout.class);
    // The back arrow gets no activity field; it only forwards its clicks, and backView keeps it
    // for unbind.
    view = Utils.findRequiredView(source, R.id.title_bar_iv_back, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    FirmwareUpdateActivty target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so the check above stops any later call.
    this.target = null;

    // After this the activity's view fields are null, so code running after unbind must not touch
    // them.
    target.mBtnStartFirmUpdate = null;
    target.mTvNoNeedUpgrade = null;
    target.titleBarBack = null;
    target.mTvCurFirmVersion = null;
    target.linCurFirmVersion = null;
    target.viewLineCurFirmVersion = null;
    target.linNewFirmVersion = null;
    target.mTvUpgradeResult = null;
    target.mTvUpgradeNotShutdown = null;
    target.mTvNewFirmVersion = null;
    target.mCircleProgressView = null;
    target.mLinProgressInfo = null;
    target.mLinBtnUpgrade = null;
    target.mLinFirmInfoShow = null;
    target.getmTvUpgradeResultFailure = null;
    target.mTvUpgradeDesc = null;
    target.mScrollViewUpgradeDesc = null;
    target.mLinVersionInfo = null;

    // The listeners are cleared so the views no longer hold the activity.
    startFirmUpdateView.setOnClickListener(null);
    startFirmUpdateView = null;
    backView.setOnClickListener(null);
    backView = null;

    // The base binding clears its own fields last.
    super.unbind();
  }
}
