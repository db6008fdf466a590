/*
 * Connects RobotDetailActivity's fields to its layout. Most views are only looked up and cast.
 * Sixteen controls also get a click listener and are kept in fields of their own. Lookups run in
 * the constructor after the base binding, and each is required, so the layout has to provide every
 * id with a compatible type. unbind nulls the activity's fields, takes each listener off its kept
 * view and then lets the base binding tear down; it may be called only once.
 */
package com.mivaro.sweeper.view;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivaro.sweeper.R;
import com.mivaro.sweeper.view.base.BaseActivity_ViewBinding;

import gcrobot.perceptin.photoview.PhotoView;

/**
 * Binds RobotDetailActivity's views by id and routes the taps on its controls, the map, the video
 * and the title bar to onViewClicked; unbind reverses this. The title bar itself is bound by the
 * base class.
 */
public class RobotDetailActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Holds the activity until unbind; null marks a binding already torn down.
   */
  private RobotDetailActivity target;

  /**
   * One untyped reference per clickable view, kept apart from the activity's typed fields so
   * unbind can still remove each listener after those fields are nulled.
   */
  private View linChargeControlView;
  private View linCleanControlView;
  private View ivFixPointCleanView;
  private View ivManctrolView;
  private View ivCapturePicView;
  private View ivCaptureVideoView;
  private View ivPlayBackView;
  private View ivPhotoView;
  private View ivSwitchHalfFullSreenView;
  private View linPlayControlView;
  private View relMapViewView;
  private View relAppUseTipsView;
  private View surPlayVideoView;
  private View titleBarIvAddView;
  private View tvKnowTipsView;
  /**
   * The back icon is clickable but has no activity field; this is the only reference unbind has to
   * it.
   */
  private View titleBarIvBackView;

  public RobotDetailActivity_ViewBinding(final RobotDetailActivity target, View source) {
    // The base binding runs with the same target and source before any lookup here.
    super(target, source);

    this.target = target;

    View view;
    // Utils throws IllegalStateException, quoting the description string, when an id is missing;
    // castView throws the same way when the view is not of the requested class, so a layout
    // lacking any of these ids or using another view type fails during binding.
    view = Utils.findRequiredView(source, R.id.lin_charge_control, "field 'linChargeControl' and method 'onViewClicked'");
    target.linChargeControl = Utils.castView(view, R.id.lin_charge_control, "field 'linChargeControl'", LinearLayout.class);
    linChargeControlView = view;
    // DebouncingOnClickListener drops a click that comes before the re-enable it posted after the
    // last accepted one; the flag is shared by every such listener, so quick taps on two controls
    // reach the activity once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The captured final parameter, not this.target, is called here, so clearing this.target
        // alone would not stop clicks; unbind has to remove the listener as well.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lin_clean_control, "field 'linCleanControl' and method 'onViewClicked'");
    target.linCleanControl = Utils.castView(view, R.id.lin_clean_control, "field 'linCleanControl'", LinearLayout.class);
    linCleanControlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without listeners are found and cast in one call; nothing needs detaching later.
    target.mFrmBlowerControl = Utils.findRequiredViewAsType(source, R.id.frm_blower_control, "field 'mFrmBlowerControl'", RelativeLayout.class);
    target.mImgBlowerTips = Utils.findRequiredViewAsType(source, R.id.img_blower_tips, "field 'mImgBlowerTips'", ImageView.class);
    // Field names differ from ids here (iv_fix_point_clean into mImgFixPointClean); descriptions
    // quote the field name, so error messages name the field, not the id.
    view = Utils.findRequiredView(source, R.id.iv_fix_point_clean, "field 'mImgFixPointClean' and method 'onViewClicked'");
    target.mImgFixPointClean = Utils.castView(view, R.id.iv_fix_point_clean, "field 'mImgFixPointClean'", ImageView.class);
    ivFixPointCleanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // iv_manctrol is stored as mImgManctrl; the id has to match the layout and the field the
    // activity, so each keeps its own spelling.
    view = Utils.findRequiredView(source, R.id.iv_manctrol, "field 'mImgManctrl' and method 'onViewClicked'");
    target.mImgManctrl = Utils.castView(view, R.id.iv_manctrol, "field 'mImgManctrl'", ImageView.class);
    ivManctrolView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The ImageViews from img_manctrl_tips through circle_menu_modem get no listener.
    target.mImgManctrlTips = Utils.findRequiredViewAsType(source, R.id.img_manctrl_tips, "field 'mImgManctrlTips'", ImageView.class);
    target.mImgReocordDot = Utils.findRequiredViewAsType(source, R.id.img_reocord_dot, "field 'mImgReocordDot'", ImageView.class);
    target.mImgReocordDotSmall = Utils.findRequiredViewAsType(source, R.id.img_reocord_dot_small, "field 'mImgReocordDotSmall'", ImageView.class);
    target.mIvBatteryStatus = Utils.findRequiredViewAsType(source, R.id.iv_battery_status, "field 'mIvBatteryStatus'", ImageView.class);
    // Pairing to keep when renaming ids: circle_menu_modeh goes to mIvBlowerH, circle_menu_model
    // to mIvBlowerL and circle_menu_modem to mIvBlowerM.
    target.mIvBlowerH = Utils.findRequiredViewAsType(source, R.id.circle_menu_modeh, "field 'mIvBlowerH'", ImageView.class);
    target.mIvBlowerL = Utils.findRequiredViewAsType(source, R.id.circle_menu_model, "field 'mIvBlowerL'", ImageView.class);
    target.mIvBlowerM = Utils.findRequiredViewAsType(source, R.id.circle_menu_modem, "field 'mIvBlowerM'", ImageView.class);
    // The capture buttons are clickable; the image bound after the first one is not.
    view = Utils.findRequiredView(source, R.id.iv_capture_pic, "field 'mIvCapturePic' and method 'onViewClicked'");
    target.mIvCapturePic = Utils.castView(view, R.id.iv_capture_pic, "field 'mIvCapturePic'", ImageView.class);
    ivCapturePicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mIvCapturePicShow = Utils.findRequiredViewAsType(source, R.id.iv_capture_pic_show, "field 'mIvCapturePicShow'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_capture_video, "field 'mIvCaptureVideo' and method 'onViewClicked'");
    target.mIvCaptureVideo = Utils.castView(view, R.id.iv_capture_video, "field 'mIvCaptureVideo'", ImageView.class);
    ivCaptureVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These icons get no listener; the taps near them are wired on linChargeControl and
    // linCleanControl above.
    target.mIvChargeControl = Utils.findRequiredViewAsType(source, R.id.iv_charge_control, "field 'mIvChargeControl'", ImageView.class);
    target.mIvCircleMenuOpen = Utils.findRequiredViewAsType(source, R.id.circle_menu_open, "field 'mIvCircleMenuOpen'", ImageView.class);
    target.mIvCleanControl = Utils.findRequiredViewAsType(source, R.id.iv_clean_control, "field 'mIvCleanControl'", ImageView.class);
    target.mIvDeviceUpgradeDot = Utils.findRequiredViewAsType(source, R.id.iv_device_upgrade_dot, "field 'mIvDeviceUpgradeDot'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_play_back, "field 'mIvPlayBack' and method 'onViewClicked'");
    target.mIvPlayBack = Utils.castView(view, R.id.iv_play_back, "field 'mIvPlayBack'", ImageView.class);
    ivPlayBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mIvPlayStatus = Utils.findRequiredViewAsType(source, R.id.iv_play_status, "field 'mIvPlayStatus'", ImageView.class);
    // iv_photo is cast to PhotoView rather than ImageView and stored as mIvScaleMap, so the layout
    // must place a PhotoView at that id or castView throws.
    view = Utils.findRequiredView(source, R.id.iv_photo, "field 'mIvScaleMap' and method 'onViewClicked'");
    target.mIvScaleMap = Utils.castView(view, R.id.iv_photo, "field 'mIvScaleMap'", PhotoView.class);
    ivPhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_switch_half_full_sreen, "field 'mIvSwitchHalfFullSreen' and method 'onViewClicked'");
    target.mIvSwitchHalfFullSreen = Utils.castView(view, R.id.iv_switch_half_full_sreen, "field 'mIvSwitchHalfFullSreen'", ImageView.class);
    ivSwitchHalfFullSreenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // lin_clean_info, lin_control and lin_map_display are LinearLayouts bound without listeners.
    target.mLinCleanInfo = Utils.findRequiredViewAsType(source, R.id.lin_clean_info, "field 'mLinCleanInfo'", LinearLayout.class);
    target.mLinControl = Utils.findRequiredViewAsType(source, R.id.lin_control, "field 'mLinControl'", LinearLayout.class);
    target.mLinMapDisplay = Utils.findRequiredViewAsType(source, R.id.lin_map_display, "field 'mLinMapDisplay'", LinearLayout.class);
    // lin_play_control is clickable as a whole; mIvPlayStatus bound above has no listener.
    view = Utils.findRequiredView(source, R.id.lin_play_control, "field 'mLinPlayControl' and method 'onViewClicked'");
    target.mLinPlayControl = Utils.castView(view, R.id.lin_play_control, "field 'mLinPlayControl'", LinearLayout.class);
    linPlayControlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mLinRec = Utils.findRequiredViewAsType(source, R.id.lin_rec, "field 'mLinRec'", LinearLayout.class);
    target.mLinRecSmall = Utils.findRequiredViewAsType(source, R.id.lin_rec_small, "field 'mLinRecSmall'", LinearLayout.class);
    target.mLinVideoPlay = Utils.findRequiredViewAsType(source, R.id.lin_video_play, "field 'mLinVideoPlay'", RelativeLayout.class);
    // mLineCleanControl, like mViewForAbnormalPop later, is bound through findRequiredView alone,
    // so it stays a plain View and any view class is accepted at that id.
    target.mLineCleanControl = Utils.findRequiredView(source, R.id.line_clean_control, "field 'mLineCleanControl'");
    // MapBitmapView is a type of this package, so the map_view element must be that class.
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.map_view, "field 'mMapView'", MapBitmapView.class);
    // Three ProgressBar fields, bound without listeners.
    target.mProChargeControl = Utils.findRequiredViewAsType(source, R.id.pro_charge_control, "field 'mProChargeControl'", ProgressBar.class);
    target.mProCleanControl = Utils.findRequiredViewAsType(source, R.id.pro_clean_control, "field 'mProCleanControl'", ProgressBar.class);
    target.mProFixPointClean = Utils.findRequiredViewAsType(source, R.id.pro_fix_point_clean, "field 'mProFixPointClean'", ProgressBar.class);
    // rel_map_view has its own listener besides the one on iv_photo, so a tap on either reaches
    // onViewClicked with that view's own id.
    view = Utils.findRequiredView(source, R.id.rel_map_view, "field 'mRelMapView' and method 'onViewClicked'");
    target.mRelMapView = Utils.castView(view, R.id.rel_map_view, "field 'mRelMapView'", RelativeLayout.class);
    relMapViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The tips container and tv_know_tips both take taps, each arriving with its own id.
    view = Utils.findRequiredView(source, R.id.rel_app_use_tips, "field 'mRelTips' and method 'onViewClicked'");
    target.mRelTips = Utils.castView(view, R.id.rel_app_use_tips, "field 'mRelTips'", RelativeLayout.class);
    relAppUseTipsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mRelVideoViewCopy = Utils.findRequiredViewAsType(source, R.id.rel_video_view_copy, "field 'mRelVideoViewCopy'", RelativeLayout.class);
    // Cast to SurfaceView, so any other view class at sur_play_video makes castView throw.
    view = Utils.findRequiredView(source, R.id.sur_play_video, "field 'mSurfaceView' and method 'onViewClicked'");
    target.mSurfaceView = Utils.castView(view, R.id.sur_play_video, "field 'mSurfaceView'", SurfaceView.class);
    surPlayVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // title_bar_back is bound here as a TextView field with no listener; the back tap is wired
    // separately on title_bar_iv_back at the end.
    target.mTitleBarBack = Utils.findRequiredViewAsType(source, R.id.title_bar_back, "field 'mTitleBarBack'", TextView.class);
    view = Utils.findRequiredView(source, R.id.title_bar_iv_add, "field 'mTitleBarIvAdd' and method 'onViewClicked'");
    target.mTitleBarIvAdd = Utils.castView(view, R.id.title_bar_iv_add, "field 'mTitleBarIvAdd'", ImageView.class);
    titleBarIvAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The TextViews from here to tv_video_control are bound for the activity's use only, without
    // listeners.
    target.mTvBatteryCapacity = Utils.findRequiredViewAsType(source, R.id.tv_battery_capacity, "field 'mTvBatteryCapacity'", TextView.class);
    target.mTvBatteryCapacityUnit = Utils.findRequiredViewAsType(source, R.id.tv_battery_capacity_unit, "field 'mTvBatteryCapacityUnit'", TextView.class);
    target.mTvBlowerTips = Utils.findRequiredViewAsType(source, R.id.tv_blower_tips, "field 'mTvBlowerTips'", TextView.class);
    target.mTvChargeControl = Utils.findRequiredViewAsType(source, R.id.tv_charge_control, "field 'mTvChargeControl'", TextView.class);
    target.mTvCleanArea = Utils.findRequiredViewAsType(source, R.id.tv_clean_area, "field 'mTvCleanArea'", TextView.class);
    target.mTvCleanAreaText = Utils.findRequiredViewAsType(source, R.id.tv_clean_area_text, "field 'mTvCleanAreaText'", TextView.class);
    target.mTvCleanControl = Utils.findRequiredViewAsType(source, R.id.tv_clean_control, "field 'mTvCleanControl'", TextView.class);
    target.mTvCleanTime = Utils.findRequiredViewAsType(source, R.id.tv_clean_time, "field 'mTvCleanTime'", TextView.class);
    target.mTvCleanTimeText = Utils.findRequiredViewAsType(source, R.id.tv_clean_time_text, "field 'mTvCleanTimeText'", TextView.class);
    target.mTvCleanTimeUnit = Utils.findRequiredViewAsType(source, R.id.tv_clean_time_unit, "field 'mTvCleanTimeUnit'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_know_tips, "field 'mTvKnowTips' and method 'onViewClicked'");
    target.mTvKnowTips = Utils.castView(view, R.id.tv_know_tips, "field 'mTvKnowTips'", TextView.class);
    tvKnowTipsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvLeftBatteryText = Utils.findRequiredViewAsType(source, R.id.tv_left_battery_text, "field 'mTvLeftBatteryText'", TextView.class);
    target.mTvManctrlTips = Utils.findRequiredViewAsType(source, R.id.tv_manctrl_tips, "field 'mTvManctrlTips'", TextView.class);
    target.mTvRecDuration = Utils.findRequiredViewAsType(source, R.id.tv_rec_duration, "field 'mTvRecDuration'", TextView.class);
    target.mTvRecDurationSmall = Utils.findRequiredViewAsType(source, R.id.tv_rec_duration_small, "field 'mTvRecDurationSmall'", TextView.class);
    target.mTvSquareMeter = Utils.findRequiredViewAsType(source, R.id.tv_square_meter, "field 'mTvSquareMeter'", TextView.class);
    target.mTvVideoControl = Utils.findRequiredViewAsType(source, R.id.tv_video_control, "field 'mTvVideoControl'", TextView.class);
    target.mViewForAbnormalPop = Utils.findRequiredView(source, R.id.view_for_abnormal_pop, "field 'mViewForAbnormalPop'");
    // The description names only the method, since no activity field takes this view.
    view = Utils.findRequiredView(source, R.id.title_bar_iv_back, "method 'onViewClicked'");
    titleBarIvBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RobotDetailActivity target = this.target;
    // A second unbind throws here, since the first nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field the constructor assigned is set back to null, 60 in all, so the activity stops
    // pointing into the released view tree.
    target.linChargeControl = null;
    target.linCleanControl = null;
    target.mFrmBlowerControl = null;
    target.mImgBlowerTips = null;
    target.mImgFixPointClean = null;
    target.mImgManctrl = null;
    target.mImgManctrlTips = null;
    target.mImgReocordDot = null;
    target.mImgReocordDotSmall = null;
    target.mIvBatteryStatus = null;
    target.mIvBlowerH = null;
    target.mIvBlowerL = null;
    target.mIvBlowerM = null;
    target.mIvCapturePic = null;
    target.mIvCapturePicShow = null;
    target.mIvCaptureVideo = null;
    target.mIvChargeControl = null;
    target.mIvCircleMenuOpen = null;
    target.mIvCleanControl = null;
    target.mIvDeviceUpgradeDot = null;
    target.mIvPlayBack = null;
    target.mIvPlayStatus = null;
    target.mIvScaleMap = null;
    target.mIvSwitchHalfFullSreen = null;
    target.mLinCleanInfo = null;
    target.mLinControl = null;
    target.mLinMapDisplay = null;
    target.mLinPlayControl = null;
    target.mLinRec = null;
    target.mLinRecSmall = null;
    target.mLinVideoPlay = null;
    target.mLineCleanControl = null;
    target.mMapView = null;
    target.mProChargeControl = null;
    target.mProCleanControl = null;
    target.mProFixPointClean = null;
    target.mRelMapView = null;
    target.mRelTips = null;
    target.mRelVideoViewCopy = null;
    target.mSurfaceView = null;
    target.mTitleBarBack = null;
    target.mTitleBarIvAdd = null;
    target.mTvBatteryCapacity = null;
    target.mTvBatteryCapacityUnit = null;
    target.mTvBlowerTips = null;
    target.mTvChargeControl = null;
    target.mTvCleanArea = null;
    target.mTvCleanAreaText = null;
    target.mTvCleanControl = null;
    target.mTvCleanTime = null;
    target.mTvCleanTimeText = null;
    target.mTvCleanTimeUnit = null;
    target.mTvKnowTips = null;
    target.mTvLeftBatteryText = null;
    target.mTvManctrlTips = null;
    target.mTvRecDuration = null;
    target.mTvRecDurationSmall = null;
    target.mTvSquareMeter = null;
    target.mTvVideoControl = null;
    target.mViewForAbnormalPop = null;

    // Listeners come off before the kept references go, because each holds the activity and would
    // keep it reachable from its view.
    linChargeControlView.setOnClickListener(null);
    linChargeControlView = null;
    linCleanControlView.setOnClickListener(null);
    linCleanControlView = null;
    ivFixPointCleanView.setOnClickListener(null);
    ivFixPointCleanView = null;
    ivManctrolView.setOnClickListener(null);
    ivManctrolView = null;
    ivCapturePicView.setOnClickListener(null);
    ivCapturePicView = null;
    ivCaptureVideoView.setOnClickListener(null);
    ivCaptureVideoView = null;
    ivPlayBackView.setOnClickListener(null);
    ivPlayBackView = null;
    ivPhotoView.setOnClickListener(null);
    ivPhotoView = null;
    ivSwitchHalfFullSreenView.setOnClickListener(null);
    ivSwitchHalfFullSreenView = null;
    linPlayControlView.setOnClickListener(null);
    linPlayControlView = null;
    relMapViewView.setOnClickListener(null);
    relMapViewView = null;
    relAppUseTipsView.setOnClickListener(null);
    relAppUseTipsView = null;
    surPlayVideoView.setOnClickListener(null);
    surPlayVideoView = null;
    titleBarIvAddView.setOnClickListener(null);
    titleBarIvAddView = null;
    tvKnowTipsView.setOnClickListener(null);
    tvKnowTipsView = null;
    // The back icon, reachable only through titleBarIvBackView, is detached last.
    titleBarIvBackView.setOnClickListener(null);
    titleBarIvBackView = null;

    // Base teardown runs after this class has released everything it bound.
    super.unbind();
  }
}
