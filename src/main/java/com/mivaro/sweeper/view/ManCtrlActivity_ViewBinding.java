/*
 * Constructed with ManCtrlActivity and its root view, it finds each required view by id, checks it
 * against the type of the activity's field and stores it there. Thirteen of those views also get a
 * debouncing click listener that forwards the tapped view to the activity's single onViewClicked,
 * which has to tell them apart from the view it is given. Each of the thirteen is kept in a field
 * of this binding so unbind can detach it. unbind nulls every activity field, takes the listeners
 * off, then lets the base binding clear its own share; it may run only once.
 */
package com.mivaro.sweeper.view;

import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivaro.sweeper.R;
import com.mivaro.sweeper.view.base.BaseActivity_ViewBinding;

import gcrobot.perceptin.photoview.PhotoView;

/**
 * Binds ManCtrlActivity's views by id and routes the taps on its video, map, point-to-point, spot
 * clean, back/close and tips views to onViewClicked; unbind reverses this.
 */
public class ManCtrlActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Set in the constructor; unbind nulls it and reads the null as a sign the bindings are already
   * cleared.
   */
  private ManCtrlActivity target;

  /**
   * Each of these thirteen holds a view given a listener in the constructor, kept only so unbind
   * can remove it; all are null after unbind.
   */
  private View ivManCtrlCloseView;
  private View ivManCtrlBackView;
  private View ivManCtrlCaptureImgView;
  private View ivManCtrlRecordView;
  private View surManCtrlPlayVideoView;
  private View ivManCtrlPlayStopView;
  private View relVideoViewView;
  private View relMapViewView;
  private View ivP2pStartView;
  private View ivManctrlPhotoView;
  private View relTipsMainView;
  private View tvKnowTipsView;
  private View relManctrlFixCleanView;

  public ManCtrlActivity_ViewBinding(final ManCtrlActivity target, View source) {
    // The base binding handles the views every BaseActivity shares before this class binds its
    // own.
    super(target, source);

    this.target = target;

    View view;
    // The blower menu icons and other display-only views are found and type-checked in one call,
    // which throws when the id is absent or the view has another type.
    target.mManBlowerCtrlOpen = Utils.findRequiredViewAsType(source, R.id.man_ctrl_circle_menu_open, "field 'mManBlowerCtrlOpen'", ImageView.class);
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'mRootView'", RelativeLayout.class);
    target.mManBlowerCtrlclose = Utils.findRequiredViewAsType(source, R.id.circle_menu_modeclose, "field 'mManBlowerCtrlclose'", ImageView.class);
    target.mManBlowerCtrll = Utils.findRequiredViewAsType(source, R.id.circle_menu_model, "field 'mManBlowerCtrll'", ImageView.class);
    target.mManBlowerCtrlm = Utils.findRequiredViewAsType(source, R.id.circle_menu_modem, "field 'mManBlowerCtrlm'", ImageView.class);
    target.mManBlowerCtrlh = Utils.findRequiredViewAsType(source, R.id.circle_menu_modeh, "field 'mManBlowerCtrlh'", ImageView.class);
    target.mIvRecoverySurfaceView = Utils.findRequiredViewAsType(source, R.id.iv_recovery_surface_view, "field 'mIvRecoverySurfaceView'", ImageView.class);
    // The close icon fills mIvBack, the field other screens fill with their title-bar back arrow,
    // so code that uses mIvBack on this screen acts on this icon.
    view = Utils.findRequiredView(source, R.id.iv_man_ctrl_close, "field 'mIvBack' and method 'onViewClicked'");
    target.mIvBack = Utils.castView(view, R.id.iv_man_ctrl_close, "field 'mIvBack'", ImageView.class);
    ivManCtrlCloseView = view;
    // The debouncing listener drops a tap that follows one still being handled, so a quick double
    // tap yields one onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the tapped view, the only thing onViewClicked has for telling which control was
        // used.
        target.onViewClicked(p0);
      }
    });
    // The back icon is a separate view from the close icon, with its own field and listener.
    view = Utils.findRequiredView(source, R.id.iv_man_ctrl_back, "field 'mIvManCtrlBack' and method 'onViewClicked'");
    target.mIvManCtrlBack = Utils.castView(view, R.id.iv_man_ctrl_back, "field 'mIvManCtrlBack'", ImageView.class);
    ivManCtrlBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // No click listener: JoystickView takes its own touches in onTouchEvent and reports them
    // through its OnMoveListener.
    target.mJoystickView = Utils.findRequiredViewAsType(source, R.id.joystick_view, "field 'mJoystickView'", JoystickView.class);
    view = Utils.findRequiredView(source, R.id.iv_man_ctrl_capture_img, "field 'mIvManCtrlCaptureImg' and method 'onViewClicked'");
    target.mIvManCtrlCaptureImg = Utils.castView(view, R.id.iv_man_ctrl_capture_img, "field 'mIvManCtrlCaptureImg'", ImageView.class);
    ivManCtrlCaptureImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_man_ctrl_record, "field 'mIvManCtrlRecord' and method 'onViewClicked'");
    target.mIvManCtrlRecord = Utils.castView(view, R.id.iv_man_ctrl_record, "field 'mIvManCtrlRecord'", ImageView.class);
    ivManCtrlRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Taps on the video surface itself also reach onViewClicked, not only taps on the icons.
    view = Utils.findRequiredView(source, R.id.sur_man_ctrl_play_video, "field 'mSurManCtrlPlayVideo' and method 'onViewClicked'");
    target.mSurManCtrlPlayVideo = Utils.castView(view, R.id.sur_man_ctrl_play_video, "field 'mSurManCtrlPlayVideo'", SurfaceView.class);
    surManCtrlPlayVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_man_ctrl_play_stop, "field 'mIvManCtrlPlayStop' and method 'onViewClicked'");
    target.mIvManCtrlPlayStop = Utils.castView(view, R.id.iv_man_ctrl_play_stop, "field 'mIvManCtrlPlayStop'", ImageView.class);
    ivManCtrlPlayStopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The video panel is a click source of its own as well, bound to the same handler.
    view = Utils.findRequiredView(source, R.id.rel_video_view, "field 'mRelVideoView' and method 'onViewClicked'");
    target.mRelVideoView = Utils.castView(view, R.id.rel_video_view, "field 'mRelVideoView'", RelativeLayout.class);
    relVideoViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The recording duration, stream label, record dot and capture preview are found without
    // listeners; this binding routes no taps from them.
    target.mTvRecDuration = Utils.findRequiredViewAsType(source, R.id.tv_rec_duration, "field 'mTvRecDuration'", TextView.class);
    target.mTvRtspRtmp = Utils.findRequiredViewAsType(source, R.id.tv_rtsp_rtmp, "field 'mTvRtspRtmp'", TextView.class);
    target.mImgReocordDot = Utils.findRequiredViewAsType(source, R.id.img_reocord_dot, "field 'mImgReocordDot'", ImageView.class);
    target.mLinRec = Utils.findRequiredViewAsType(source, R.id.lin_rec, "field 'mLinRec'", LinearLayout.class);
    target.mIvCapturePicShow = Utils.findRequiredViewAsType(source, R.id.iv_capture_pic_show, "field 'mIvCapturePicShow'", ImageView.class);
    // The map panel forwards taps the same way the video panel does.
    view = Utils.findRequiredView(source, R.id.rel_map_view, "field 'mRelMapView' and method 'onViewClicked'");
    target.mRelMapView = Utils.castView(view, R.id.rel_map_view, "field 'mRelMapView'", RelativeLayout.class);
    relMapViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mRelMainView = Utils.findRequiredViewAsType(source, R.id.rel_main_view, "field 'mRelMainView'", RelativeLayout.class);
    // The point-to-point start icon; the P2pView just below it gets no listener.
    view = Utils.findRequiredView(source, R.id.iv_p2p_start, "field 'mIvP2pStart' and method 'onViewClicked'");
    target.mIvP2pStart = Utils.castView(view, R.id.iv_p2p_start, "field 'mIvP2pStart'", ImageView.class);
    ivP2pStartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // P2pView and MapBitmapView live in this package, hence no import; the cast fails if the
    // layout declares another type at these ids.
    target.mViewP2p = Utils.findRequiredViewAsType(source, R.id.view_p2p, "field 'mViewP2p'", P2pView.class);
    view = Utils.findRequiredView(source, R.id.iv_manctrl_photo, "field 'mIvManctrlPhoto' and method 'onViewClicked'");
    // PhotoView comes from the gcrobot photoview library; the field is typed to it, so the layout
    // must use that class.
    target.mIvManctrlPhoto = Utils.castView(view, R.id.iv_manctrl_photo, "field 'mIvManctrlPhoto'", PhotoView.class);
    ivManctrlPhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The map bitmap, back hint, location logo and position label are display-only here.
    target.mManctrlMapview = Utils.findRequiredViewAsType(source, R.id.manctrl_mapview, "field 'mManctrlMapview'", MapBitmapView.class);
    target.mTvBackHint = Utils.findRequiredViewAsType(source, R.id.tv_back_hint, "field 'mTvBackHint'", TextView.class);
    target.mIvLocatLogoOnMap = Utils.findRequiredViewAsType(source, R.id.iv_locat_logo_on_map, "field 'mIvLocatLogoOnMap'", ImageView.class);
    target.mTvSelectPosition = Utils.findRequiredViewAsType(source, R.id.tv_select_position, "field 'mTvSelectPosition'", TextView.class);
    target.mIvJoyStickBg = Utils.findRequiredViewAsType(source, R.id.iv_joy_stick_bg, "field 'mIvJoyStickBg'", ImageView.class);
    // The tip panels are fields only; the tips overlay and the tv_know_tips label further down are
    // the clickable parts.
    target.mLinTipsp2p = Utils.findRequiredViewAsType(source, R.id.lin_tipsp2p, "field 'mLinTipsp2p'", LinearLayout.class);
    target.mLinTipsCtrl = Utils.findRequiredViewAsType(source, R.id.lin_tips_ctrl, "field 'mLinTipsCtrl'", LinearLayout.class);
    target.mLinTipspBlower = Utils.findRequiredViewAsType(source, R.id.lin_tipsp_blower, "field 'mLinTipspBlower'", LinearLayout.class);
    target.mLinTipspOpenVideo = Utils.findRequiredViewAsType(source, R.id.lin_tipsp_open_video, "field 'mLinTipspOpenVideo'", LinearLayout.class);
    target.mLinTipsTakePicture = Utils.findRequiredViewAsType(source, R.id.lin_tips_take_picture, "field 'mLinTipsTakePicture'", LinearLayout.class);
    target.mLinTipsRecord = Utils.findRequiredViewAsType(source, R.id.lin_tips_record, "field 'mLinTipsRecord'", LinearLayout.class);
    // The whole tips overlay takes taps, so a tap on its area reaches onViewClicked, besides the
    // tap on the confirm label.
    view = Utils.findRequiredView(source, R.id.rel_tips_main, "field 'mRelTipsMain' and method 'onViewClicked'");
    target.mRelTipsMain = Utils.castView(view, R.id.rel_tips_main, "field 'mRelTipsMain'", RelativeLayout.class);
    relTipsMainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mRelTipsMiddle = Utils.findRequiredViewAsType(source, R.id.rel_tips_middle, "field 'mRelTipsMiddle'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_know_tips, "field 'mTvTipsKnow' and method 'onViewClicked'");
    target.mTvTipsKnow = Utils.castView(view, R.id.tv_know_tips, "field 'mTvTipsKnow'", TextView.class);
    tvKnowTipsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The spot clean panel is the last click source; its image and tip below are display-only.
    view = Utils.findRequiredView(source, R.id.rel_manctrl_fix_clean, "field 'mRelFixClean' and method 'onViewClicked'");
    target.mRelFixClean = Utils.castView(view, R.id.rel_manctrl_fix_clean, "field 'mRelFixClean'", RelativeLayout.class);
    relManctrlFixCleanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mImgFixPointClean = Utils.findRequiredViewAsType(source, R.id.img_fix_point_clean, "field 'mImgFixPointClean'", ImageView.class);
    target.mLinTipsFixPointClean = Utils.findRequiredViewAsType(source, R.id.lin_tips_fix_point_clean, "field 'mLinTipsFixPointClean'", LinearLayout.class);
    // By here every field is set, since a missing id or a wrong type would have thrown earlier in
    // the constructor.
    target.mFraBlower = Utils.findRequiredViewAsType(source, R.id.fra_blower, "field 'mFraBlower'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    ManCtrlActivity target = this.target;
    // A second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls each field the constructor set, in the same order, so code on the activity after
    // unbind finds these views null.
    target.mManBlowerCtrlOpen = null;
    target.mRootView = null;
    target.mManBlowerCtrlclose = null;
    target.mManBlowerCtrll = null;
    target.mManBlowerCtrlm = null;
    target.mManBlowerCtrlh = null;
    target.mIvRecoverySurfaceView = null;
    target.mIvBack = null;
    target.mIvManCtrlBack = null;
    target.mJoystickView = null;
    target.mIvManCtrlCaptureImg = null;
    target.mIvManCtrlRecord = null;
    target.mSurManCtrlPlayVideo = null;
    target.mIvManCtrlPlayStop = null;
    target.mRelVideoView = null;
    target.mTvRecDuration = null;
    target.mTvRtspRtmp = null;
    target.mImgReocordDot = null;
    target.mLinRec = null;
    target.mIvCapturePicShow = null;
    target.mRelMapView = null;
    target.mRelMainView = null;
    target.mIvP2pStart = null;
    target.mViewP2p = null;
    target.mIvManctrlPhoto = null;
    target.mManctrlMapview = null;
    target.mTvBackHint = null;
    target.mIvLocatLogoOnMap = null;
    target.mTvSelectPosition = null;
    target.mIvJoyStickBg = null;
    target.mLinTipsp2p = null;
    target.mLinTipsCtrl = null;
    target.mLinTipspBlower = null;
    target.mLinTipspOpenVideo = null;
    target.mLinTipsTakePicture = null;
    target.mLinTipsRecord = null;
    target.mRelTipsMain = null;
    target.mRelTipsMiddle = null;
    target.mTvTipsKnow = null;
    target.mRelFixClean = null;
    target.mImgFixPointClean = null;
    target.mLinTipsFixPointClean = null;
    target.mFraBlower = null;

    // Listeners come off before the views are dropped; each anonymous listener holds the activity,
    // so a view left with one would keep the activity reachable.
    ivManCtrlCloseView.setOnClickListener(null);
    ivManCtrlCloseView = null;
    ivManCtrlBackView.setOnClickListener(null);
    ivManCtrlBackView = null;
    ivManCtrlCaptureImgView.setOnClickListener(null);
    ivManCtrlCaptureImgView = null;
    ivManCtrlRecordView.setOnClickListener(null);
    ivManCtrlRecordView = null;
    surManCtrlPlayVideoView.setOnClickListener(null);
    surManCtrlPlayVideoView = null;
    ivManCtrlPlayStopView.setOnClickListener(null);
    ivManCtrlPlayStopView = null;
    relVideoViewView.setOnClickListener(null);
    relVideoViewView = null;
    relMapViewView.setOnClickListener(null);
    relMapViewView = null;
    ivP2pStartView.setOnClickListener(null);
    ivP2pStartView = null;
    ivManctrlPhotoView.setOnClickListener(null);
    ivManctrlPhotoView = null;
    relTipsMainView.setOnClickListener(null);
    relTipsMainView = null;
    tvKnowTipsView.setOnClickListener(null);
    tvKnowTipsView = null;
    relManctrlFixCleanView.setOnClickListener(null);
    relManctrlFixCleanView = null;

    // The base binding clears its fields last.
    super.unbind();
  }
}
