/*
 * Runs a full-screen manual-control screen for a device, combining a joystick, a radial fan-level
 * menu, a live RTMP or RTSP video player and a zoomable map on which a tap picks a target point.
 * The presenter pushes device info, stream parameters, fan state and raw map data into the
 * ManCtrlView callbacks. Map bytes are parsed on a TaskExecutor thread and come back to the main
 * thread as message 19. Most timing lives in handleMessage, where numbered messages form
 * self-rescheduling loops (stream keep-alive every 10 s, URL request every 3 s, sendKey every 5 s,
 * finishTask every 3 s) and one-shot layout or stop steps. EventBus events for stream type,
 * network change and online status all feed the same dealStartPlay decision, and onDestroy tears
 * down the handler, presenter connection, receiver and EventBus registration.
 */
package com.mivaro.sweeper.view;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.mivaro.sweeper.App;
import com.mivaro.sweeper.R;
import com.mivaro.sweeper.bean.FixPointStatusValue;
import com.mivaro.sweeper.bean.MapGrid;
import com.mivaro.sweeper.broadcastreceiver.NetBroadcastReceiver;
import com.mivaro.sweeper.event.DeviceOnlineEvent;
import com.mivaro.sweeper.listener.MapDrawListener;
import com.mivaro.sweeper.event.NetChangeEvent;
import com.mivaro.sweeper.event.UdpRtspOrRtmpEvent;
import com.mivaro.sweeper.player.VideoPlayer;
import com.mivaro.sweeper.presenter.ManCtrlPresenter;
import com.mivaro.sweeper.qinglian.bean.DeviceBean;
import com.mivaro.sweeper.util.AppPrefs;
import com.mivaro.sweeper.util.BitmapUtils;
import com.mivaro.sweeper.util.CommonUtils;
import com.mivaro.sweeper.util.DeviceCache;
import com.mivaro.sweeper.util.IntentKeys;
import com.mivaro.sweeper.util.LogFileUtil;
import com.mivaro.sweeper.util.LogHelper;
import com.mivaro.sweeper.util.MapGridParser;
import com.mivaro.sweeper.util.Md5Utils;
import com.mivaro.sweeper.util.NetworkUtils;
import com.mivaro.sweeper.util.PathUtils;
import com.mivaro.sweeper.util.PermissionUtils;
import com.mivaro.sweeper.util.TaskExecutor;
import com.mivaro.sweeper.util.TimeFormatter;
import com.mivaro.sweeper.view.base.BaseActivity;
import com.mivaro.sweeper.view.base.contract.ManCtrlView;
import com.mivaro.sweeper.widget.dialog.CommonDialog;

import gcrobot.perceptin.photoview.OnMatrixChangedListener;
import gcrobot.perceptin.photoview.PhotoView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements ManCtrlView so the presenter can call back into it. All callbacks and handler
 * messages touch views directly, so they are expected on the main thread; EventBus subscribers
 * here ask for ThreadMode.MAIN for that reason.
 */
public class ManCtrlActivity extends BaseActivity<ManCtrlView, ManCtrlPresenter> implements ManCtrlView {

    /**
     * Toggles the fan menu open or closed. onBlowerState swaps its background to show the reported
     * fan level.
     */
    ImageView mManBlowerCtrlOpen;

    RelativeLayout mRootView;

    /**
     * The four fan-level buttons. They start transparent at their resting spot and are moved out
     * and faded in by expandBlower. Their clicks map close to setGearReverse, l to setGearNeutral,
     * m to setGearForward and h to setGearTurbo.
     */
    ImageView mManBlowerCtrlclose;
    ImageView mManBlowerCtrll;
    ImageView mManBlowerCtrlm;
    ImageView mManBlowerCtrlh;

    /**
     * Cover image over the video area. startPlay and fetchDeviceList hide it; stopPlay and
     * switchToVideoMode show it.
     */
    ImageView mIvRecoverySurfaceView;

    ImageView mIvBack;

    ImageView mIvManCtrlBack;

    JoystickView mJoystickView;

    ImageView mIvManCtrlCaptureImg;

    ImageView mIvManCtrlRecord;

    /**
     * Render target handed to every VideoPlayer instance that startPlay creates.
     */
    SurfaceView mSurManCtrlPlayVideo;

    ImageView mIvManCtrlPlayStop;

    RelativeLayout mRelVideoView;

    /**
     * Shows the elapsed recording time as mm:ss, refreshed each second by message 7.
     */
    TextView mTvRecDuration;

    TextView mTvRtspRtmp;

    /**
     * Red dot that message 18 blinks every 500 ms while recording.
     */
    ImageView mImgReocordDot;

    /**
     * Recording bar. setBackHintTop reads its height to push the back hint below it.
     */
    LinearLayout mLinRec;

    ImageView mIvCapturePicShow;

    RelativeLayout mRelMapView;

    RelativeLayout mRelMainView;

    ImageView mIvP2pStart;

    P2pView mViewP2p;

    /**
     * Displays the map bitmaps rendered by mManctrlMapview. Its matrix callbacks keep mDisplayRect
     * and mScale current, and tap conversion depends on them.
     */
    PhotoView mIvManctrlPhoto;

    /**
     * Draws the map grid into bitmaps delivered through MapDrawListener. It also converts view
     * points into map positions and holds the current MapGrid.
     */
    MapBitmapView mManctrlMapview;

    /**
     * Back-movement hint. updateBackHint shows it only for joystick sectors 8 to 12.
     */
    TextView mTvBackHint;

    ImageView mIvLocatLogoOnMap;

    /**
     * Its visibility doubles as the point-selection mode flag. Map taps are handled only while it
     * is VISIBLE, and the back button then leaves the mode instead of closing the screen.
     */
    TextView mTvSelectPosition;

    /**
     * Joystick background that updateJoystickBackground swaps to highlight the active direction.
     */
    ImageView mIvJoyStickBg;

    /**
     * Tutorial panels. The layout listener adds them to mTipsViews in a fixed order, and they are
     * stepped through one at a time.
     */
    LinearLayout mLinTipsp2p;
    LinearLayout mLinTipsCtrl;
    LinearLayout mLinTipspBlower;
    LinearLayout mLinTipspOpenVideo;
    LinearLayout mLinTipsTakePicture;
    LinearLayout mLinTipsRecord;

    /**
     * mRelTipsMain is the full-screen tutorial overlay, and taps on it advance the tips.
     * mRelTipsMiddle is sized to match mRelMainView.
     */
    RelativeLayout mRelTipsMain;
    RelativeLayout mRelTipsMiddle;
    TextView mTvTipsKnow;

    /**
     * Button that triggers presenter.resetTask, gated by the device module version.
     */
    RelativeLayout mRelFixClean;
    ImageView mImgFixPointClean;

    ProgressBar mProFixPointClean;

    LinearLayout mLinTipsFixPointClean;

    /**
     * Container of the fan menu, hidden together with the other controls in point-selection mode.
     */
    FrameLayout mFraBlower;

    /**
     * Drives scaleX and scaleY of mIvLocatLogoOnMap from the value animated by the location_scale
     * animator resource.
     */
    private ValueAnimator mLocatLogoAnimator;

    /**
     * Last map tap after undoing pan and zoom. It is handed to the map view as the location logo
     * position.
     */
    private int mTouchX;
    private int mTouchY;

    /**
     * Fan menu views in circleMenuIds order. Index 0 is the open button, which never moves;
     * indexes 1 to 4 are paired with blowerAngle_bak[i].
     */
    private ArrayList<ImageView> mCircleMenus = new ArrayList<>();

    /**
     * Order must match blowerAngle_bak, because expandBlower and collapseBlower use the same index
     * for view and angle.
     */
    private static int circleMenuIds[] = {R.id.man_ctrl_circle_menu_open, R.id.circle_menu_modeclose,
            R.id.circle_menu_model, R.id.circle_menu_modem, R.id.circle_menu_modeh};

    /**
     * Capture and record buttons in captureRecordIds order, paired by index with recordAngle_bak.
     */
    private ArrayList<ImageView> mVideoIcons = new ArrayList<>();

    private static int captureRecordIds[] = {R.id.iv_man_ctrl_capture_img, R.id.iv_man_ctrl_record};

    /**
     * Fan menu expanded state. It is set at the moment expandBlower or collapseBlower starts its
     * animation, not when the animation ends.
     */
    private boolean mIsOpen = false;

    /**
     * Replaced by a new instance on every startPlay, so never keep a reference to an older player.
     */
    private VideoPlayer mDnPlayer;
    /**
     * Also selects which keep-alive message, 1 or 2, is kept running and which URL is copied into
     * mPlayUrl.
     */
    private int mCurPlaySourceType = 1;//1:RTMP   2:RTSP

    /**
     * mPlayUrl always holds a copy of one of the two URLs below. An empty string means it is not
     * known yet, and message 3 keeps requesting until all three are filled.
     */
    private String mPlayUrl = "";   //默认是rtmp的播放地址
    private String mRtmpPlayUrl = "";
    private String mRtspPlayUrl = "";
    /**
     * Both are filled by onDeviceInfo. onRtmpUrl refuses to build URLs while either is empty.
     */
    private String mDeviceIp = ""; //设备IP
    private String mDeviceMac = ""; //设备MAC

    /**
     * Start time in ms, from which message 7 derives the elapsed time.
     */
    private long mRecordingTimeStart = 0L;
    /**
     * The first NetChangeEvent reporting a change only clears this flag. Every later one resets
     * the stream URLs.
     */
    private boolean mIsSkipNextNetChanged = true;

    /**
     * Whether video should be playing. dealStartPlay starts or adjusts playback only while this is
     * true, and stopPlay, showTips and the flow dialog clear it.
     */
    private boolean mNeedPlay = false;

    private DeviceBean mDeviceBean;
    private NetBroadcastReceiver netBroadcastReceiver;

    /**
     * Once true, being on a mobile network no longer stops playback. dealStartPlay sets it back to
     * false when it sees a non-mobile network while playing.
     */
    private boolean mIsLiuliangMode = false;//流量模式下是否允许继续播放
    /**
     * Tells the flow dialog's dismiss listener whether the dismissal came from the confirm button.
     * Only confirm sets it to false, and the listener restores it to true.
     */
    private boolean mIsNeedShowLiuliangConfirm = true;

    /**
     * Last joystick sector sent, 1 to 12, or 0 when the stick is at rest. Only a change of sector
     * posts message 10, so a move within one sector sends nothing new.
     */
    private int mLastDealAngle = 0;
    private int mLastStrength = 0;

    /**
     * Scales applied on touch down and touch up to the fan-level buttons.
     */
    private float mPressScale = 1.3f;
    private float mNormalScale = 1.0f;

    private CommonDialog mFlowCustomDialog;

    /**
     * Result code that stopDeviceScan passes to setResult.
     */
    private int mResultCode = 1;//manctrl回首页传参
    private String mExitCode = "0";

    /**
     * When true, the next fan state report may fold the menu. Message 14 sets it 1.5 s after a
     * level tap, and onBlowerState sets it when the state really changes.
     */
    private boolean mBlowerIsClick = false; //鼓风机是否被点击
    /**
     * "-2" is only the initial value, meaning no state has been reported yet; onBlowerState does
     * not treat the first report as a change.
     */
    private String mBlowerState = "-2";  //-1是关闭状态   0,1,2风机低，中，高

    /**
     * Converted with dpToPx at each use, e.g. 69 dp becomes 207 px at density 3.
     */
    private int mAnimDistance = 69;//菜单滑动距离dp
    private CommonDialog mUpdateDialog;
    /**
     * True lets all 12 sectors drive. False lets only sectors 1 to 7 drive and turns the others
     * into stop commands in message 10.
     */
    private boolean mShowOneDirection = true;
    /**
     * Angle value passed to presenter.setAngle to stop movement.
     */
    private int mStopCmd = 0;
    /**
     * Size in pixels of whichever of video or map is shown as the small corner window.
     */
    private int mSmallVideoWidth = CommonUtils.dpToPx(120.0f);
    private int mSmallVideoHeight = CommonUtils.dpToPx(90.0f);

    private int mViewMode = 0; //默认是0， 0:地图全屏， 1：视频全屏
    /**
     * Only the first parsed map resets the photo zoom in message 19; later maps keep the user's
     * zoom.
     */
    private boolean mIsFirstDrawMap = true;
    /**
     * Compared with String.compareTo, so versions must share this zero-padded format. For example,
     * "02.10" compares above "02.09" because '1' is greater than '0', while "02.08" falls below
     * and opens the update dialog.
     */
    private String mMinFixPointCleanVersion = "02.09"; //最低定点清扫协议版本号
    /**
     * Map padding in map-full mode; switchToVideoMode uses 5 for the small map.
     */
    private int mEdgeValue = 20;
    /**
     * Infinite 2 s linear spin of mImgFixPointClean, built in initAnimator.
     */
    private ObjectAnimator mFixCleanAnime = null;

    /**
     * Index of the tip currently shown; the mRelTipsMain click advances it.
     */
    private int mCurTipIndex = 0;
    /**
     * mOriginRect is the first display rect reported by the photo view and serves as the unzoomed
     * reference. mDisplayRect and mScale are the latest values. Tap conversion needs all three, so
     * taps must come after the first matrix callback.
     */
    private RectF mOriginRect = null;
    private RectF mDisplayRect = null;
    private float mScale = 1.0f;

    /**
     * Order here is the order the tutorial shows the panels; the last entry is the dismiss button.
     */
    private ArrayList<View> mTipsViews = new ArrayList<>();

    /**
     * Direction in radians for each fan menu index; index 0 is unused because the loops start at
     * 1. The offset is (-cos a, -sin a) times the distance. For 28° and 207 px that is about
     * (-183, -97), i.e. left and up, since screen y grows downward.
     */
    private double[] blowerAngle_bak = new double[]{0.0, Math.toRadians(-4.5), Math.toRadians(28.0), Math.toRadians(61.0), Math.toRadians(93.5)};
    /**
     * For 72° the capture icon ends near (-64, -197) px at 207 px, up and to the left. For 108°
     * the record icon ends near (+64, -197), up and to the right.
     */
    private double[] recordAngle_bak = new double[]{Math.toRadians(72.0), Math.toRadians(108.0)};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registering for EventBus can deliver sticky events at once. A sticky UdpRtspOrRtmpEvent
        // arriving here finds empty URLs, so dealStartPlay only queues message 3.
        super.onCreate(savedInstanceState);
        // Hides the status bar so App screen sizes match the usable area used in the layout code.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        EventBus.getDefault().register(this);//注册EvenBus
        mDeviceBean = DeviceCache.getDevice();
    }

    /**
     * Performs the screen's main setup, despite the name. It needs all view fields and the
     * presenter to be non-null, and it starts the repeating handler loops.
     */
    @Override
    protected void stopWifiScan() {
        // The intent decides the first stream type, which in turn decides whether keep-alive
        // message 1 or 2 starts below.
        boolean isRtsp = getIntent().getBooleanExtra(IntentKeys.isRtsp, false);
        mNeedPlay = getIntent().getBooleanExtra(IntentKeys.needPlay, false);
        if (mNeedPlay) {
            mRelVideoView.setVisibility(View.VISIBLE);
        } else {
            mRelVideoView.setVisibility(View.GONE);
        }

        if (isRtsp) {
            mCurPlaySourceType = 2;
        } else {
            mCurPlaySourceType = 1;   //默认显示RTMP
        }

        if (mCurPlaySourceType == 1) { //先播放rtmp
            // Removing before sending keeps at most one pending copy of the self-rescheduling
            // loop.
            handler.removeMessages(1);
            handler.sendEmptyMessage(1);
        } else if (mCurPlaySourceType == 2) { //先播放rtsp
            handler.removeMessages(2);
            handler.sendEmptyMessage(2);
        }

        presenter.listenPush();

        // presenter.resumeTask runs 200 ms later, posted through a view.
        mIvManCtrlBack.postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.resumeTask();
            }
        }, 200);

        presenter.startTask();

        // Message 9 calls sendKey now and every 5 s. Message 11 calls startTask once and does not
        // reschedule.
        handler.sendEmptyMessage(9);
        handler.sendEmptyMessage(11);

        // Message 3 first runs after 3 s and then every 3 s. Messages 22 and 24 put the video in
        // the corner and the map full screen after 100 ms.
        handler.sendEmptyMessageDelayed(3, 3000);
        handler.sendEmptyMessageDelayed(22, 100);
        handler.sendEmptyMessageDelayed(24, 100);

        initJoystickView();

        // Message 21 calls presenter.finishTask now and every 3 s until onDestroy.
        handler.sendEmptyMessage(21);

        // Created here so later isPlaying and isRecording calls have an instance even before the
        // first startPlay.
        mDnPlayer = new VideoPlayer(ManCtrlActivity.this, mSurManCtrlPlayVideo);

        initBlowerParams();
        initNet();
        mManctrlMapview.setInitScaleLv(2.5f);
        mManctrlMapview.setDefinePadding(mEdgeValue);

        // Each rendered map bitmap is shown in the photo view, which is made visible again after
        // mode switches hid it. The P2P overlay is then realigned to the new map bounds.
        mManctrlMapview.setmDrawBitmapListen(new MapDrawListener() {
            @Override
            public void onDrawBitmap(Bitmap bitmap) {
                if (mIvManctrlPhoto.getVisibility() != View.VISIBLE) {
                    mIvManctrlPhoto.setVisibility(View.VISIBLE);
                }
                mIvManctrlPhoto.setImageBitmap(bitmap);
                registerViewCoordinateSystem();
            }
        });

        // The first rect ever reported is frozen as mOriginRect. Later rects only update the
        // current pan and zoom.
        mIvManctrlPhoto.setOnMatrixChangeListener(new OnMatrixChangedListener() {
            @Override
            public void onMatrixChanged(RectF rect) {
                System.out.println("mTranXmTranY displayRect = " + rect.toString());
                if (mOriginRect == null) {
                    mOriginRect = new RectF(rect.left, rect.top, rect.right, rect.bottom);
                }
                mDisplayRect = rect;

                mScale = mIvManctrlPhoto.getScale();
            }
        });

        addSelfTouchListenerOnPhotoView();
        registerLayoutListener();
        initAnimator();

    }

    /**
     * Sets up the two animators in one place. The fixed-point spin animator restarts from 0° after
     * each 2 s turn.
     */
    private void initAnimator() {
        mFixCleanAnime = ObjectAnimator.ofFloat(mImgFixPointClean, "rotation", 0, 359);
        mFixCleanAnime.setDuration(2000);
        mFixCleanAnime.setRepeatCount(ValueAnimator.INFINITE);
        mFixCleanAnime.setRepeatMode(ValueAnimator.RESTART);
        mFixCleanAnime.setInterpolator(new LinearInterpolator());


        // The cast requires location_scale to inflate to a single ValueAnimator. An animator set
        // resource would throw ClassCastException here.
        mLocatLogoAnimator = (ValueAnimator) AnimatorInflater.loadAnimator(this, R.animator.location_scale);

        mLocatLogoAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float update = (float) animation.getAnimatedValue();

                mIvLocatLogoOnMap.setScaleX(update);
                mIvLocatLogoOnMap.setScaleY(update);
            }
        });

    }

    /**
     * Converts a finger lift on the map into a target cell and sends it to the presenter. Rejected
     * points hide the location logo and show a toast.
     */
    private void addSelfTouchListenerOnPhotoView() {

        mIvManctrlPhoto.setOnSelfTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {


                // Only active in point-selection mode, and only the ACTION_UP of a gesture counts
                // as a pick.
                if (mTvSelectPosition.getVisibility() == View.VISIBLE) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        mTouchX = Math.round(event.getX());
                        mTouchY = Math.round(event.getY());

                        // Undoes pan and zoom. For example, with origin left 0, display left -200,
                        // scale 2 and a tap at x 300, the result is (300 + 200) / 2 = 250.
                        mTouchX = (int) ((mTouchX - (mDisplayRect.left - mOriginRect.left)) / mScale);
                        mTouchY = (int) ((mTouchY - (mDisplayRect.top - mOriginRect.top)) / mScale);

                        // Adds a zoom-dependent correction: 0 at scale 1. At scale 2 with 3 dp
                        // equal to 9 px, it is (2 - 1) * 2 * 9 = 18 px on both axes.
                        int tempValue = (int) ((mScale - 1) * mScale * CommonUtils.dpToPx(3));
                        mTouchX += tempValue;
                        mTouchY += tempValue;

                        // Uses -10000 on both axes as the sentinel for off-map. Because the test
                        // uses ||, a point is rejected only when both coordinates carry the
                        // sentinel.
                        float[] positionF = mManctrlMapview.screenToMapPosition(mTouchX, mTouchY);

                        if (positionF[0] != -10000 || positionF[1] != -10000) {
                            MapGrid mapGrid = mManctrlMapview.getMapGrid();
                            List<Integer> gridList = mapGrid.getGridValueMidList();
                            if (mapGrid != null) {
                                int mapWidth = mManctrlMapview.getMapMidWidth();
                                mManctrlMapview.getMapMidHeight();
                                // Row-major index into the mid grid list. For example, with width
                                // 100, mid start (10, 20) and position (15, 22), the index is 5 +
                                // 100 * 2 = 205.
                                int index = Math.round(positionF[0]) - mapGrid.getMidStartX() + mapWidth * (Math.round(positionF[1]) - mapGrid.getMidStartY());
                                // Accepts only indexes inside the list whose cell value differs
                                // from gridColors[5]; anything else goes to the rejection branch.
                                if (index <= gridList.size() - 1 && gridList.get(index) != MapGridParser.gridColors[5]) { //空白区域
                                    if (mapGrid != null) {
                                        // Converts the map position into the cell coordinates the
                                        // presenter sends as the move target.
                                        float[] calculatedFloats = MapGridParser.getInstance().toCellCoordinates(positionF[0], positionF[1], mapGrid);
                                        presenter.moveJoystick(calculatedFloats[0], calculatedFloats[1]);
                                        mManctrlMapview.setLocatLogoPosX(mTouchX);
                                        mManctrlMapview.setLocatLogoPosY(mTouchY);
                                        // Redraws with the location logo at the tapped view point.
                                        mManctrlMapview.refreshMapWithOptions(false, true, true);
                                    }
                                } else { //障碍物或超出地图
                                    mIvLocatLogoOnMap.setVisibility(View.GONE);
                                    showToast(resources.getString(R.string.hint_not_select_valid_postion));
                                }
                            }
                        }
                    }

                }
                return false; //默认是false，保证手势的操作
            }
        });
    }


    /**
     * Quantizes the stick angle into 12 sectors and sends a command only when the sector changes
     * or the stick crosses the strength threshold.
     */
    private void initJoystickView() {
        mJoystickView.setOnMoveListener(new JoystickView.OnMoveListener() {
            @Override
            public void onMove(int angle, int strength) {

                // Sector = (angle + 45) / 30 % 13 with divisor 30, so sector k covers 30k-45 to
                // 30k-15 degrees. For example, 0° gives 1, 90° gives 4, 180° gives 7 and 270°
                // gives 10. 350° gives 395 / 30 = 13, then 13 % 13 = 0, which the check below
                // turns into 1.
                int divisor = 360 / 12;
                int curDealAngle = (angle + divisor + divisor / 2) / divisor % 13;


                // Any stick movement removes the location logo left by a map pick.
                hideLocatLogo();

                if (curDealAngle == 0) {
                    curDealAngle = 1;
                }

                // handler is set to null in onDestroy, so this guard calls ensureHandler before
                // the sends below.
                if (handler == null) {
                    ensureHandler();
                }

                // Strength above 42 counts as driving. Message 10 goes through the handler 2 ms
                // later and reads mLastDealAngle and mLastStrength from there.
                if (strength > 42.0) {
                    if (mLastDealAngle != curDealAngle) {
                        mLastDealAngle = curDealAngle;
                        mLastStrength = strength;
                        updateJoystickBackground(curDealAngle);
                        handler.sendEmptyMessageDelayed(10, 2);
                    }
                } else {
                    // Falling to the threshold or below resets to sector 0 once and posts the stop
                    // path of message 10; staying at rest sends nothing more.
                    if (mLastDealAngle != 0) {
                        mLastDealAngle = 0;
                        mLastStrength = 0;
                        updateJoystickBackground(mLastDealAngle);
                        handler.sendEmptyMessageDelayed(10, 2);

                    }
                }

                // Uses the last sent sector, so the hint is shown while driving in sectors 8 to 12
                // and is hidden at rest.
                updateBackHint(mLastDealAngle);

                LogHelper.getInstance().log("aaaaaaaaaaaaa mJoystickView angle = " + angle + " curDealAngle = " + curDealAngle + " strength = " + strength);
            }

        });
    }

    private void hideLocatLogo() {
        if (mManctrlMapview.isShowLocatLogo()) {
            mManctrlMapview.refreshMapWithOptions(false, false, false);
        }
    }


    /**
     * Single-direction mode groups the sectors three per direction: 12, 1 and 2 are right; 3 to 5
     * are up; 6 to 8 are left; 9 to 11 are down. The other mode highlights only sectors 1 to 7 and
     * shows the neutral image for the rest, matching the sectors message 10 lets drive there.
     */
    private void updateJoystickBackground(int angle) {
        if (mShowOneDirection) {

            if (angle == 12 || angle == 1 || angle == 2) {
                mIvJoyStickBg.setImageResource(R.mipmap.joystick_background_right);
            } else if (angle == 3 || angle == 4 || angle == 5) {
                mIvJoyStickBg.setImageResource(R.mipmap.joystick_background_up);
            } else if (angle == 6 || angle == 7 || angle == 8) {
                mIvJoyStickBg.setImageResource(R.mipmap.joystick_background_left);
            } else if (angle == 9 || angle == 10 || angle == 11) {
                mIvJoyStickBg.setImageResource(R.mipmap.joystick_background_down);
            } else {
                mIvJoyStickBg.setImageResource(R.mipmap.joystick_background);
            }

        } else {
            if (angle == 1 || angle == 2) {
                mIvJoyStickBg.setImageResource(R.mipmap.joystick_background_right);
            }  else if (angle == 3 || angle == 4 || angle == 5) {
                mIvJoyStickBg.setImageResource(R.mipmap.joystick_background_up);
            } else if (angle == 6 || angle == 7) {
                mIvJoyStickBg.setImageResource(R.mipmap.joystick_background_left);
            } else {
                mIvJoyStickBg.setImageResource(R.mipmap.joystick_background);
            }
        }
    }


    /**
     *
     * @param angle
     * 角度在0~7之间时隐藏后退提示
     */
    private void updateBackHint(int angle) {
        // For example, sector 10 (straight down) shows the hint, while sector 0 (at rest) and
        // sector 4 (up) hide it.
        if (angle >= 0 && angle <= 7) {
            mTvBackHint.setVisibility(View.GONE);
        } else {
            mTvBackHint.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initPresenter() {
        presenter = new ManCtrlPresenter(this);
    }

    /**
     * Listens for connectivity broadcasts for the lifetime of the screen; onDestroy unregisters
     * the receiver.
     */
    private void initNet() {
        netBroadcastReceiver = new NetBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        //注册广播接收
        registerReceiver(netBroadcastReceiver, filter);
    }

    @Override
    public void onExitCode(String exitCode) {
        mExitCode = exitCode;
        if (!"14".equals(exitCode)) {
            if ("20".equals(exitCode)) {
                showMessage(resources.getString(R.string.error_manctrl_exit_ed));
            } else {
                showMessage(resources.getString(R.string.manctrl_exit_ed));
            }
            stopDeviceScan();
        }
    }

    @Override
    public void onDeviceInfo(String info) {
        String ipAndMac[] = info.split(";");
        mDeviceIp = ipAndMac[1];
        this.mDeviceMac = ipAndMac[2];
        this.mDeviceMac = this.mDeviceMac.replaceAll(":", "");
        this.mDeviceMac = this.mDeviceMac.toUpperCase();
    }

    @Override
    public void onRtmpUrl(String rtmpUrl) {
        Logger.d("xxxxxxxxxxxxxxxxxxxxxx update rtmp play url = " + rtmpUrl);
        String rtmpUrlAndAes[] = rtmpUrl.split(";");
        String aes = rtmpUrlAndAes[1];
        String rtspPort = rtmpUrlAndAes[2];

        String deviceIP = this.mDeviceIp;
        String timestamp = (System.currentTimeMillis() / 1000) + "";

        String deviceMac = this.mDeviceMac;


        // pauseTask runs before resumeTask, and no URL is stored, so message 3 keeps asking again.
        if (TextUtils.isEmpty(deviceMac) || TextUtils.isEmpty(deviceIP)) { //获取不到设备mac或ip时复位
            presenter.pauseTask();
            presenter.resumeTask();
            return;
        }


        // The auth_key is "T-0-0-" followed by md5("/app-name/MAC-T-0-0-key"), where T is the
        // current Unix time in seconds, so the URL carries the time it was built.
        this.mRtmpPlayUrl = "rtmp://" + rtmpUrlAndAes[0] + "/app-name/" + deviceMac + "?auth_key=";
        this.mRtmpPlayUrl = this.mRtmpPlayUrl + timestamp + "-0-" + "0-" + Md5Utils.md5("/app-name/" + deviceMac + "-" + timestamp + "-" + "0-" + "0-" + aes);


        // RTSP goes straight to the device's IP on the port from the third field, using the MAC as
        // the path.
        this.mRtspPlayUrl = "rtsp://" + deviceIP + ":" + rtspPort + "/" + deviceMac;

        if (mCurPlaySourceType == 1) { //先播放rtmp
            mPlayUrl = this.mRtmpPlayUrl;
        } else if (mCurPlaySourceType == 2) { //先播放rtsp
            mPlayUrl = this.mRtspPlayUrl;
        }

        dealStartPlay();
    }


    @Override
    public void onBlowerState(String blowerState) {
        if (!mBlowerState.equals("-2") && !mBlowerState.equals(blowerState)) {
            mBlowerIsClick = true;
            handler.removeMessages(14);
        }
        mBlowerState = blowerState;
        if (!TextUtils.isEmpty(blowerState)) {
            if (blowerState.equals("2")) {
                collapseBlower();
                mManBlowerCtrlOpen.setBackgroundResource(R.drawable.btn_man_ctrl_blower_used_h_selector);
            } else if (blowerState.equals("1")) {
                collapseBlower();
                mManBlowerCtrlOpen.setBackgroundResource(R.drawable.btn_man_ctrl_blower_used_m_selector);
            } else if (blowerState.equals("0")) {
                collapseBlower();
                mManBlowerCtrlOpen.setBackgroundResource(R.drawable.btn_man_ctrl_blower_used_l_selector);
            } else if (blowerState.equals("-1")) {
                collapseBlower();
                mManBlowerCtrlOpen.setBackgroundResource(R.drawable.btn_man_ctrl_blower_used_close_selector);
            } else {
                mManBlowerCtrlOpen.setBackgroundResource(R.drawable.btn_man_ctrl_blower_selector);
            }
        } else {
            mManBlowerCtrlOpen.setBackgroundResource(R.drawable.btn_man_ctrl_blower_selector);
        }
        mBlowerIsClick = false;
    }

    /**
     * Parses one map payload off the main thread and posts the result to the handler as message
     * 19.
     */
    class MapDataTask implements Runnable {
        private String mData;

        public MapDataTask(String data) {
            this.mData = data;
        }

        @Override
        public void run() {

            if (TextUtils.isEmpty(mData)) {
                return;
            }
            byte[] gridBytes = new byte[0];
            // ISO-8859-1 maps each char 0 to 255 to exactly one byte, so binary map data carried
            // in a String comes back unchanged.
            try {
                gridBytes = mData.getBytes("ISO-8859-1");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            MapGrid parsedMapData = MapGridParser.getInstance().parseMapGrid(gridBytes);

            // Reads the field once, so a handler cleared by onDestroy is seen as null and the
            // result is dropped.
            final Handler mapHandler = handler;
            if (mapHandler != null && parsedMapData != null) {
                Message msg = mapHandler.obtainMessage();
                msg.what = 19;
                msg.obj = parsedMapData;
                mapHandler.sendMessage(msg);
            }
        }
    }

    @Override
    public void onMapData(final String data) {
        TaskExecutor.getInstance().execute(new MapDataTask(data));
    }


    @Override
    public void onFixPointStatus(String fixPointStatus) {
        if (fixPointStatus.equalsIgnoreCase(FixPointStatusValue.FIX_POINT_ING)) { //定点清扫
            showFixPointIcon(true);
        } else {
            showFixPointIcon(false);
        }
    }


    /**
     * 点击设置鼓风机后收到状态变化，且菜单处于展开状态时收起菜单
     */
    private void collapseBlower() {
        // Needs both an open menu and an armed click flag. Clearing the flag stops the next report
        // from trying to collapse again.
        if (mIsOpen && mBlowerIsClick) {
            mBlowerIsClick = false;
            collapseBlower(mAnimDistance);
        }
    }

    private void setBackHintTop(boolean isShow) {
        // Puts the back hint 5 dp below the recording bar while recording, or 15 dp from the top
        // otherwise. It runs from message 16, 50 ms after the bar's visibility changed, and reads
        // the bar's current height.
        RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) mTvBackHint.getLayoutParams();
        layoutParam.topMargin = isShow ? (mLinRec.getHeight() + CommonUtils.dpToPx(5)) : CommonUtils.dpToPx(15);
        mTvBackHint.setLayoutParams(layoutParam);
    }


    /**
     * Wires the fan menu and the capture/record icons. All of them start VISIBLE but with alpha 0,
     * so the expand animations can fade them in from their resting spot.
     */
    private void initBlowerParams() {

        mManBlowerCtrlh.setVisibility(View.VISIBLE);
        mManBlowerCtrlm.setVisibility(View.VISIBLE);
        mManBlowerCtrll.setVisibility(View.VISIBLE);
        mManBlowerCtrlclose.setVisibility(View.VISIBLE);

        mManBlowerCtrlh.setAlpha(0);
        mManBlowerCtrlm.setAlpha(0);
        mManBlowerCtrll.setAlpha(0);
        mManBlowerCtrlclose.setAlpha(0);

        for (int i = 0; i < circleMenuIds.length; i++) {
            // Lookup order follows circleMenuIds, which keeps list index and angle index aligned.
            ImageView img = (ImageView) findViewById(circleMenuIds[i]);
            img.setOnClickListener(this);
            mCircleMenus.add(img);
        }

        mManBlowerCtrlOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels a pending arm from an earlier level tap before toggling.
                handler.removeMessages(14);
                if (!mIsOpen) {
                    expandBlower(mAnimDistance);
                } else {
                    collapseBlower(mAnimDistance);
                }
            }
        });


        // Press feedback only. Returning false lets the click listener below still fire.
        mManBlowerCtrlh.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mManBlowerCtrlh.setScaleX(mPressScale);
                    mManBlowerCtrlh.setScaleY(mPressScale);
                    break;
                case MotionEvent.ACTION_UP:
                    mManBlowerCtrlh.setScaleX(mNormalScale);
                    mManBlowerCtrlh.setScaleY(mNormalScale);
                    break;
                default:
                    break;
                }
                return false;
            }
        });


        mManBlowerCtrlh.setOnClickListener(new View.OnClickListener() {
            // Restarts the 1.5 s timer that arms menu folding, then sends the high level
            // (setGearTurbo). A differing state report arriving first cancels this timer itself.
            @Override
            public void onClick(View v) {
                handler.removeMessages(14);
                handler.sendEmptyMessageDelayed(14, 1500);
                presenter.setGearTurbo();
            }
        });

        mManBlowerCtrlm.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mManBlowerCtrlm.setScaleX(mPressScale);
                    mManBlowerCtrlm.setScaleY(mPressScale);
                    break;
                case MotionEvent.ACTION_UP:
                    mManBlowerCtrlm.setScaleX(mNormalScale);
                    mManBlowerCtrlm.setScaleY(mNormalScale);
                    break;
                default:
                    break;
                }
                return false;
            }
        });

        mManBlowerCtrlm.setOnClickListener(new View.OnClickListener() {
            // Same arm-then-send pattern for the medium level (setGearForward).
            @Override
            public void onClick(View v) {
                handler.removeMessages(14);
                handler.sendEmptyMessageDelayed(14, 1500);
                presenter.setGearForward();
            }
        });

        mManBlowerCtrll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mManBlowerCtrll.setScaleX(mPressScale);
                    mManBlowerCtrll.setScaleY(mPressScale);
                    break;
                case MotionEvent.ACTION_UP:
                    mManBlowerCtrll.setScaleX(mNormalScale);
                    mManBlowerCtrll.setScaleY(mNormalScale);
                    break;
                default:
                    break;
                }
                return false;
            }
        });

        mManBlowerCtrll.setOnClickListener(new View.OnClickListener() {
            // Same pattern for the low level (setGearNeutral).
            @Override
            public void onClick(View v) {
                handler.removeMessages(14);
                handler.sendEmptyMessageDelayed(14, 1500);
                presenter.setGearNeutral();
            }
        });

        mManBlowerCtrlclose.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mManBlowerCtrlclose.setScaleX(mPressScale);
                    mManBlowerCtrlclose.setScaleY(mPressScale);
                    break;
                case MotionEvent.ACTION_UP:
                    mManBlowerCtrlclose.setScaleX(mNormalScale);
                    mManBlowerCtrlclose.setScaleY(mNormalScale);
                    break;
                default:
                    break;
                }
                return false;
            }
        });

        mManBlowerCtrlclose.setOnClickListener(new View.OnClickListener() {
            // Same pattern for turning the fan off (setGearReverse).
            @Override
            public void onClick(View v) {
                handler.removeMessages(14);
                handler.sendEmptyMessageDelayed(14, 1500);
                presenter.setGearReverse();
            }
        });


        // Same invisible-but-present setup for the capture and record icons that expandSelected
        // reveals.
        mIvManCtrlCaptureImg.setVisibility(View.VISIBLE);
        mIvManCtrlRecord.setVisibility(View.VISIBLE);

        mIvManCtrlCaptureImg.setAlpha(0);
        mIvManCtrlRecord.setAlpha(0);

        for (int i = 0; i < captureRecordIds.length; i++) {
            ImageView img = (ImageView) findViewById(captureRecordIds[i]);
            mVideoIcons.add(img);
        }
    }

    /**
     * 展开摄像头录制菜单
     */
    private void expandSelected(int distance) {
        for (int i = 0; i < captureRecordIds.length; i++) {
            AnimatorSet animatorSetsnew = new AnimatorSet();

            double translateXAnim = -Math.cos(recordAngle_bak[i]) * CommonUtils.dpToPx(distance);
            double translateYAnim = -Math.sin(recordAngle_bak[i]) * CommonUtils.dpToPx(distance);

            ObjectAnimator translateXAnimator = ObjectAnimator.ofFloat(mVideoIcons.get(i), "translationX", 0.0F, (float) (1.0 * translateXAnim));
            ObjectAnimator translateYAnimator = ObjectAnimator.ofFloat(mVideoIcons.get(i), "translationY", (float) (0.25 * translateYAnim), (float) (translateYAnim)); //0.25
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(mVideoIcons.get(i), "alpha", 0.0F, 1.0F);
            alphaAnimator.setDuration(2000);

            animatorSetsnew.playTogether(translateXAnimator, translateYAnimator, alphaAnimator);
            // 动画时间
            animatorSetsnew.setDuration(300).setStartDelay(0);
            animatorSetsnew.start();
        }
    }

    private void expandBlower(int initialOffset) {
        // Starts at 1, so the open button itself never moves. mIsOpen is set immediately, and
        // message 25 folds the menu again after 3 s unless a collapse cancels it first.
        for (int i = 1; i < circleMenuIds.length; i++) {
            AnimatorSet animatorSetsnew = new AnimatorSet();

            double translateXAnim = -Math.cos(blowerAngle_bak[i]) * CommonUtils.dpToPx(initialOffset);
            double translateYAnim = -Math.sin(blowerAngle_bak[i]) * CommonUtils.dpToPx(initialOffset);

            ObjectAnimator translateXAnimator = ObjectAnimator.ofFloat(mCircleMenus.get(i), "translationX", 0.0F, (float) (1.0 * translateXAnim));
            ObjectAnimator translateYAnimator = ObjectAnimator.ofFloat(mCircleMenus.get(i), "translationY", (float) (0.25 * translateYAnim), (float) (translateYAnim)); //0.25
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(mCircleMenus.get(i), "alpha", 0.0F, 1.0F);
            alphaAnimator.setDuration(2000);

            animatorSetsnew.playTogether(translateXAnimator, translateYAnimator, alphaAnimator);


            // 动画时间
            animatorSetsnew.setDuration(300).setStartDelay(0);
            animatorSetsnew.start();
        }

        mIsOpen = true;
        handler.sendEmptyMessageDelayed(25, 3000);

    }

    private void collapseBlower(int initialOffset) {
        // Cancels the pending auto-fold so a manual collapse is not followed by a second, reversed
        // animation.
        handler.removeMessages(25);
        for (int i = 1; i < circleMenuIds.length; i++) {
            AnimatorSet animatorSetsnew = new AnimatorSet();

            double translateXAnim = -Math.cos(blowerAngle_bak[i]) * CommonUtils.dpToPx(initialOffset);
            double translateYAnim = -Math.sin(blowerAngle_bak[i]) * CommonUtils.dpToPx(initialOffset);

            ObjectAnimator translateXAnimator = ObjectAnimator.ofFloat(mCircleMenus.get(i), "translationX", (float) (1.0 * translateXAnim), 0.0F);
            ObjectAnimator translateYAnimator = ObjectAnimator.ofFloat(mCircleMenus.get(i), "translationY", (float) (translateYAnim), (float) (0.25 * translateYAnim)); //0.25
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(mCircleMenus.get(i), "alpha", 1.0F, 0.0F);
            alphaAnimator.setDuration(2000);

            animatorSetsnew.playTogether(translateXAnimator, translateYAnimator, alphaAnimator);
            // 动画时间
            animatorSetsnew.setDuration(300).setStartDelay(0);
            animatorSetsnew.start();
        }
        mIsOpen = false;

    }

    /**
     * Dispatches clicks by view id for playback, recording, mode switches, point selection, the
     * fixed-point action and the tutorial.
     */
    public void onViewClicked(View v) {
        switch (v.getId()) {
        case R.id.iv_man_ctrl_capture_img:
            capturePicture();
            break;
        case R.id.iv_man_ctrl_record:
            toggleRecord();
            break;
        case R.id.iv_man_ctrl_back:
        case R.id.iv_man_ctrl_close:
            // In point-selection mode the back button only leaves that mode and restores the
            // controls; otherwise it closes the screen.
            if (mTvSelectPosition.getVisibility() == View.VISIBLE) {
                setControlsVisibility(View.VISIBLE);
                mIvLocatLogoOnMap.setVisibility(View.GONE);
                mIvBack.setImageResource(R.drawable.btn_man_ctrl_close_selector);
                mTvSelectPosition.setVisibility(View.GONE);
            } else {
                stopDeviceScan();
            }

            break;
        case R.id.iv_man_ctrl_play_stop: //开始播放视频
            // Stopping hides the video and returns to map mode with a plain redraw. Starting sets
            // mNeedPlay so later URL updates keep playing, and calls startPlay directly without
            // the mobile-network prompt.
            if (mDnPlayer != null) {
                if (mDnPlayer.isPlaying()) {
                    mRelVideoView.setVisibility(View.GONE);
                    stopPlay();
                    switchToMapMode(false);
                    mIvManctrlPhoto.setVisibility(View.VISIBLE);
                } else {
                    mNeedPlay = true;
                    mRelVideoView.setVisibility(View.VISIBLE);
                    startPlay();
                }
            }
            break;
        case R.id.sur_man_ctrl_play_video:
        case R.id.rel_video_view:
            mIvBack.setImageResource(R.drawable.btn_man_ctrl_close_selector);
            // Tapping the small video swaps it to full screen only while the map is the full view.
            if (mViewMode == 0) {
                switchToVideoMode();
            }
            break;
        case R.id.iv_p2p_start:
            // Enters point-selection mode. If video is full, the map returns with message 26,
            // which redraws with the P2P option on; otherwise the map redraws at once.
            // setAngle(mStopCmd) stops any joystick motion before the controls are hidden.
            if (mViewMode == 1) {
                switchToMapMode(true);
            } else {
                mManctrlMapview.refreshMapWithOptions(false, mManctrlMapview.isShowLocatLogo(), true);
            }

            mIvBack.setImageResource(R.mipmap.ic_man_ctrl_p2p_back);
            mTvSelectPosition.setVisibility(View.VISIBLE);
            presenter.setAngle(mStopCmd);
            setControlsVisibility(View.GONE);

            break;
        case R.id.rel_map_view:
        case R.id.iv_manctrl_photo:
            if (mTvSelectPosition.getVisibility() != View.VISIBLE) {
                mIvBack.setImageResource(R.drawable.btn_man_ctrl_close_selector);
            }

            // Tapping the small map brings it back to full screen when video is the full view.
            if (mViewMode == 1) {
                switchToMapMode(false);
            }
            break;
        case R.id.rel_manctrl_fix_clean:
            if (mDeviceBean == null) {
                return;
            }

            // Both a device bean and a non-empty module version are required; otherwise the click
            // does nothing.
            String t_version = mDeviceBean.cloudDevice.moduleVersion;

            if (TextUtils.isEmpty(t_version)) {
                return;
            }

            if (t_version.compareTo(mMinFixPointCleanVersion) >= 0) {
                hideLocatLogo();
                // presenter.resetTask runs 500 ms after the location logo is cleared.
                mRelMainView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        presenter.resetTask();
                    }
                }, 500);

            } else {
                showForceUpdateDialog();
            }
            break;
        case R.id.tv_know_tips:
            // Clears the stored flag so the tips are not shown again, and folds the capture icons
            // that showTips opened.
            AppPrefs.setManCtrlTipShown(false);
            collapseSelected(mAnimDistance);
            mRelTipsMain.setVisibility(View.GONE);
            break;
        case R.id.rel_tips_main:
            // For example, with 8 views, a tap at index 5 shows index 6, and a tap at index 7
            // closes the overlay. The index moves on in both cases.
            int tipsViewsSize = mTipsViews.size();
            if (tipsViewsSize <= 0) {
                AppPrefs.setManCtrlTipShown(false);
                mRelTipsMain.setVisibility(View.GONE);
                return;
            }
            if (mCurTipIndex <= tipsViewsSize - 2) {
                showTipAt(mCurTipIndex + 1);
            } else {
                AppPrefs.setManCtrlTipShown(false);
                mRelTipsMain.setVisibility(View.GONE);
            }
            mCurTipIndex += 1;
            break;
        }
    }

    /**
     * GONE gives the point-selection look, with a tinted root and a transparent map frame. VISIBLE
     * restores grey backgrounds and redraws the map without the P2P option, keeping the current
     * logo state.
     */
    private void setControlsVisibility(int visiility) {
        mFraBlower.setVisibility(visiility);
        mIvManCtrlPlayStop.setVisibility(visiility);
        mIvManCtrlCaptureImg.setVisibility(visiility);
        mIvManCtrlRecord.setVisibility(visiility);
        mJoystickView.setVisibility(visiility);
        mIvJoyStickBg.setVisibility(visiility);
        mIvP2pStart.setVisibility(visiility);
        mRelFixClean.setVisibility(visiility);
        if (visiility == View.GONE) {
            mRootView.setBackgroundColor(resources.getColor(R.color.man_ctrl_bg));
            mRelMapView.setBackgroundColor(resources.getColor(R.color.transparent));
        } else {
            mManctrlMapview.refreshMapWithOptions(false, mManctrlMapview.isShowLocatLogo(), false);
            mRootView.setBackgroundColor(resources.getColor(R.color.grey));
            mRelMapView.setBackgroundColor(resources.getColor(R.color.grey));
        }
    }

    /**
     * Stretches the P2P overlay to the whole screen and marks the map's drawn area on it. That
     * area starts at the map start plus its container offset and padding, and its size is the
     * scaled map size.
     */
    private void registerViewCoordinateSystem() {
        RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) mViewP2p.getLayoutParams();
        layoutParam.width = App.getScreenWidth();
        layoutParam.height = App.getScreenHeight();
        layoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        mViewP2p.setLayoutParams(layoutParam);
        int mapMainDrawX = mManctrlMapview.getMapStartX() + mRelMapView.getLeft(); //x
        int mapMainDrawY = mManctrlMapview.getMapStartY() + mRelMapView.getTop(); //y
        int mapPadding = mManctrlMapview.getDefinePadding();
        int mapViewWidth = mManctrlMapview.getMapScaleWidth();
        int mapViewHeight = mManctrlMapview.getMapScaleHeight();

        int[] location = new int[2];
        mRelMapView.getLocationInWindow(location);  //获取在当前窗口内的绝对坐标
        // Inset of half the dock logo width.
        mViewP2p.setSelfPadding(mManctrlMapview.getDrawDockLogoWidth()/2);
        mViewP2p.setSelectRect(mapMainDrawX + mapPadding, mapMainDrawY + mapPadding, mapViewWidth, mapViewHeight);
    }


    private void switchToMapMode(boolean isSetP2PCmd) {
        // The photo view stays INVISIBLE until the next rendered bitmap makes it visible again.
        // Messages 22 and 24 resize the panes, and 100 ms later message 26 or 20 resets zoom and
        // redraws with or without the P2P option.
        mViewMode = 0;
        mRootView.setBackgroundColor(resources.getColor(R.color.grey));
        mIvManctrlPhoto.setVisibility(View.INVISIBLE);
        handler.sendEmptyMessage(22);
        handler.sendEmptyMessage(24);
        if (isSetP2PCmd) {
            handler.sendEmptyMessageDelayed(26, 100);
        } else {
            handler.sendEmptyMessageDelayed(20, 100);
        }

        mManctrlMapview.setDefinePadding(mEdgeValue);
    }

    private void switchToVideoMode() {
        // Leaves point-selection mode and restores the controls. Message 8 enlarges the video, 23
        // moves the map into the corner, and 20 redraws the map 100 ms later using the smaller
        // padding.
        mViewMode = 1;
        mIvRecoverySurfaceView.setVisibility(View.VISIBLE); //播放时隐藏，退出时显示
        mViewP2p.setVisibility(View.GONE);
        setControlsVisibility(View.VISIBLE);
        mIvLocatLogoOnMap.setVisibility(View.GONE);
        mTvSelectPosition.setVisibility(View.GONE);
        mRootView.setBackgroundColor(resources.getColor(R.color.msurface_view_bg));
        mIvManctrlPhoto.setVisibility(View.INVISIBLE);
        handler.sendEmptyMessage(8);
        handler.sendEmptyMessage(23);
        handler.sendEmptyMessageDelayed(20, 100);

        mManctrlMapview.setDefinePadding(5);
    }


    private void showForceUpdateDialog() {
        // Only one dialog lives in mUpdateDialog at a time; a showing one is closed before it is
        // replaced.
        if (mUpdateDialog != null && mUpdateDialog.isShowing()) {
            mUpdateDialog.dismiss();
        }

        mUpdateDialog = new CommonDialog(ManCtrlActivity.this);
        mUpdateDialog.setMessage(resources.getString(R.string.device_force_update), Gravity.LEFT);
        mUpdateDialog.setTitleVisibility(View.GONE);
        mUpdateDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        mUpdateDialog.show();
    }

    //录像
    private void toggleRecord() {
        // Permission flow: while the stored flag is set, the first attempt goes to the system
        // request, and checkVideoPermission clears the flag; later attempts without permission get
        // the explanation dialog. A granted request re-enters this method from
        // onRequestPermissionsResult.
        if (!PermissionUtils.hasStoragePermission(activity) && AppPrefs.isDetailRecordStorageShown()) {
            checkVideoPermission();
            return;
        }

        if (!PermissionUtils.hasStoragePermission(activity)) {
            showNoStoragePermissionDialog();
            return;
        }

        // getSavePath returns the target directory and also creates it if needed.
        String recordPath = getSavePath();

        Logger.d("capture video path = " + recordPath);
        boolean isRecord = mDnPlayer.isRecording();

        // While playing, the call toggles recording. While not playing, it only ends a leftover
        // recording and resets the back-hint position.
        if (mDnPlayer.isPlaying()) {
            if (isRecord) { //需要结束录制
                finishRecording(recordPath);
                sendRecordStateMessage(false);
            } else {//需要开始录制
                // Order: start the dot blink (18), start the recording, show the bar, swap the
                // icon, note the start time, then start the duration timer (7).
                handler.sendEmptyMessage(18);
                mDnPlayer.startRecord(recordPath);
                mLinRec.setVisibility(View.VISIBLE);
                mIvManCtrlRecord.setBackgroundResource(R.drawable.btn_man_ctrl_stop_record_selector);
                mRecordingTimeStart = System.currentTimeMillis();
                handler.sendEmptyMessage(7);
                sendRecordStateMessage(true);
            }
        } else {
            if (isRecord) {
                finishRecording(recordPath);
            }
            sendRecordStateMessage(false);
        }
    }

    /**
     * Folds the capture icons and ends any recording before stopping the player. Clearing
     * mNeedPlay keeps dealStartPlay from restarting video.
     */
    private synchronized void stopPlay() {
        collapseSelected(mAnimDistance);

        mIvRecoverySurfaceView.setVisibility(View.VISIBLE); //播放时隐藏，退出时显示

        mTvRtspRtmp.setVisibility(View.GONE);
        mIvManCtrlPlayStop.setBackgroundResource(R.drawable.btn_man_ctrl_play_selector);
        if (mDnPlayer != null) {
            if (mDnPlayer.isRecording()) {
                finishRecording(getSavePath());
            }
            mDnPlayer.stop();
        }
        mNeedPlay = false;
    }

    /**
     * Always stops the old player and builds a fresh VideoPlayer on the same surface before
     * setting the URL, preparing and starting. The source label gets its text but stays GONE.
     */
    private synchronized void startPlay() {
        Logger.d("xxxxxxxxxxxxxxxxxxxxxx tartPlay play url = " + mPlayUrl);
        LogFileUtil.savePushRequestLog("xxxxxxxxxxxxxxxxxxxxxx tartPlay play url = "+ mPlayUrl + " mCurPlaySourceType = "+ mCurPlaySourceType);

        expandSelected(mAnimDistance);
        mIvRecoverySurfaceView.setVisibility(View.GONE); //播放时隐藏，退出时显示

        mTvRtspRtmp.setVisibility(View.GONE);
        mIvManCtrlPlayStop.setBackgroundResource(R.drawable.btn_man_ctrl_stop_play_selector);
        mTvRtspRtmp.setText(mCurPlaySourceType == 1 ? "RTMP" : "RTSP");
        mTvRtspRtmp.setTextColor(resources.getColor(R.color.white));

        mDnPlayer.stop();
        mDnPlayer = new VideoPlayer(this, mSurManCtrlPlayVideo);
        mDnPlayer.setPlayUrl(mPlayUrl);
        mDnPlayer.prepare();
        mDnPlayer.start();
    }

    /**
     * 完成录制操作
     */
    private void finishRecording(String recordPath) {
        handler.removeMessages(18);
        if (mDnPlayer.stopRecord()) {
            showMessage(resources.getString(R.string.save_rec_to_path) + recordPath);
        }

        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + recordPath)));
        mIvManCtrlRecord.setBackgroundResource(R.drawable.btn_man_ctrl_start_record_selector);

        mLinRec.setVisibility(View.GONE);

        handler.removeMessages(7);
    }


    /**
     * Central playback decision. Without a URL or handler, it requests URLs again at once via
     * message 3. Otherwise it restarts the keep-alive loop for the current source, then starts,
     * pauses or retargets the player depending on mNeedPlay, isPlaying and the network type.
     */
    private synchronized void dealStartPlay() {
        LogHelper.getInstance().log("ssssssssssssssssssssssss go into  dealStartPlay url = "+ mPlayUrl);
        if (TextUtils.isEmpty(mPlayUrl) || (handler == null)) {
            if (handler != null) {
                handler.removeMessages(3);
                handler.sendEmptyMessage(3);
            }
            return;
        }

        Logger.d("xxxxxxxxxxxxxxxxxxxxxx dealStartPlay play url = " + mPlayUrl);
        LogHelper.getInstance().log("ssssssssssssssssssssssss go into  dealStartPlay no null url = "+ mPlayUrl);

        if (mCurPlaySourceType == 1) { //先播放rtmp
            handler.removeMessages(1);
            handler.sendEmptyMessage(1);
        } else if (mCurPlaySourceType == 2) { //先播放rtsp
            handler.removeMessages(2);
            handler.sendEmptyMessage(2);
        }

        if (mNeedPlay) {
            LogHelper.getInstance().log("ssssssssssssssssssssssss go into  dealStartPlay mNeedPlay true= "+ mPlayUrl);
            // A stopped player goes through the mobile-network prompt; a playing one is handled
            // below.
            if (!mDnPlayer.isPlaying()) {
                LogHelper.getInstance().log("ssssssssssssssssssssssss go into  dealStartPlay mDnPlayer not Playing()");
                startPlayWithFlowCheck();
            } else {
                LogHelper.getInstance().log("ssssssssssssssssssssssss go into  dealStartPlay mDnPlayer has Playing()");
                LogHelper.getInstance().log("xxxxxxxxxxxxxxxxxxxxxx dealStartPlay");


                LogHelper.getInstance().log("xxxxxxxxxxxxxxxxxxxxxx dealStartPlay change play url");
                // While playing on mobile data without prior approval, the code ends any
                // recording, stops the player, clears mNeedPlay and asks the user.
                if (NetworkUtils.isMobileNetwork(activity)) {//流量模式
                    LogHelper.getInstance().log("ssssssssssssssssssssssss go into  dealStartPlay isNetWordFlowNet isLiuliangFlag = "+ mIsLiuliangMode);

                    if (!mIsLiuliangMode) {

                        mIsLiuliangMode = true;
                        if (mDnPlayer.isRecording()) {
                            finishRecording(getSavePath());
                        }

                        if (mDnPlayer != null) {
                            mDnPlayer.stop();
                        }
                        mNeedPlay = false;
                        showFlowModeDialog();
                    } else {
                        LogHelper.getInstance().log("ssssssssssssssssssssssss go into  dealStartPlay isNetWordFlowNet isLiuliang continue play= ");
                    }
                } else {
                    // On a non-mobile network approval is reset, so the next switch to mobile asks
                    // again, and a stale prompt is closed.
                    mIsLiuliangMode = false;
                    if (mFlowCustomDialog != null && mFlowCustomDialog.isShowing()) {
                        mFlowCustomDialog.dismiss();
                    }

                    // Retargets only when the player's URL differs, compared ignoring case.
                    if (!mDnPlayer.getPlayUrl().equalsIgnoreCase(mPlayUrl)) {
                        LogHelper.getInstance().log("ssssssssssssssssssssssss go into  dealStartPlay mDnPlayer.getPlayUrl().equalsIgnoreCase(mPlayUrl) ");
                        switchPlayUrl();
                    } else {
                        LogHelper.getInstance().log("ssssssssssssssssssssssss go into  dealStartPlay !mDnPlayer.getPlayUrl().equalsIgnoreCase(mPlayUrl) ");
                    }
                }

            }
        } else {
            LogHelper.getInstance().log("ssssssssssssssssssssssss go into  dealStartPlay mNeedPlay fasle= "+ mNeedPlay);
        }
    }

    /**
     * Same mobile-data rule as dealStartPlay, for a player that is not running: without prior
     * approval it stops and asks; otherwise it starts.
     */
    private void startPlayWithFlowCheck() {
        if (NetworkUtils.isMobileNetwork(activity)) {//流量模式
            if (!mIsLiuliangMode) {

                mIsLiuliangMode = true;
                if (mDnPlayer.isRecording()) {
                    finishRecording(getSavePath());
                }

                if (mDnPlayer != null) {
                    mDnPlayer.stop();
                }
                mNeedPlay = false;
                showFlowModeDialog();
            } else { //允许继续播放
                startPlay();
            }
        } else {
            startPlay();
        }
    }

    /**
     * 流量模式提醒dialog
     */
    private void showFlowModeDialog() {
        // Never stacks a second prompt. mIsLiuliangMode is already true when this runs, so later
        // checks on mobile data start without asking, whichever button is pressed.
        if (mFlowCustomDialog != null && mFlowCustomDialog.isShowing()) {
            return;
        }

        mFlowCustomDialog = new CommonDialog(activity);
        mFlowCustomDialog = new CommonDialog(ManCtrlActivity.this);
        mFlowCustomDialog.setMessage(R.string.net_flow_mode_hint);
        mFlowCustomDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mNeedPlay = false;
                mIsNeedShowLiuliangConfirm = true;
                mFlowCustomDialog.dismiss();
            }
        });

        mFlowCustomDialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirm clears the marker first so the dismiss listener keeps mNeedPlay true.
                // Message 6 then calls startPlay on the handler.
                mIsNeedShowLiuliangConfirm = false;
                mNeedPlay = true;
                LogHelper.getInstance().log("ssssssssssssssssssssssss mFlowCustomDialog start play url = "+ mPlayUrl);
                Logger.d("xxxxxxxxxxxxxxxxxxxxxx mFlowCustomDialog start play url = " + mPlayUrl);
                handler.sendEmptyMessage(6);
                mFlowCustomDialog.dismiss();
            }
        });

        mFlowCustomDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs after either button as well as on back-dismiss. Unless confirm was pressed,
                // playback stays off.
                if (mIsNeedShowLiuliangConfirm) {
                    mNeedPlay = false;
                }
                mIsNeedShowLiuliangConfirm = true;
            }
        });

        mFlowCustomDialog.show();
    }


    private void switchPlayUrl() {
        // Only a change of scheme retargets the player. Two different rtmp URLs count as the same,
        // so a refreshed RTMP auth_key is not applied here. For example, moving from an rtmp URL
        // to an rtsp one calls changePlayUrl and shows the network-change message.
        if ((mDnPlayer.getPlayUrl().startsWith("rtmp") && mPlayUrl.startsWith("rtmp")) || (
                mDnPlayer.getPlayUrl().startsWith("rtsp") && mPlayUrl.startsWith("rtsp"))) {
            LogHelper.getInstance().log("xxxxxxxxxxxxxxxxxxxxxx dealStartPlay not real change play url");
        } else {
            LogHelper.getInstance().log("xxxxxxxxxxxxxxxxxxxxxx dealStartPlay change play url" + mPlayUrl);
            mTvRtspRtmp.setText(mCurPlaySourceType == 1 ? "RTMP" : "RTSP");
            showMessage(resources.getString(R.string.net_change));
            mDnPlayer.changePlayUrl(mPlayUrl);
        }
    }


    /**
     * 收起摄像头录制菜单
     */
    private void collapseSelected(int distance) {

        for (int i = 0; i < captureRecordIds.length; i++) {
            AnimatorSet animatorSetsnew = new AnimatorSet();

            double translateXAnim = -Math.cos(recordAngle_bak[i]) * CommonUtils.dpToPx(distance);
            double translateYAnim = -Math.sin(recordAngle_bak[i]) * CommonUtils.dpToPx(distance);

            ObjectAnimator translateXAnimator = ObjectAnimator.ofFloat(mVideoIcons.get(i), "translationX", (float) (1.0 * translateXAnim), 0.0F);
            ObjectAnimator translateYAnimator = ObjectAnimator.ofFloat(mVideoIcons.get(i), "translationY", (float) (translateYAnim), (float) (0.25 * translateYAnim)); //0.25
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(mVideoIcons.get(i), "alpha", 1.0F, 0.0F);
            alphaAnimator.setDuration(2000);

            animatorSetsnew.playTogether(translateXAnimator, translateYAnimator, alphaAnimator);
            // 动画时间
            animatorSetsnew.setDuration(300).setStartDelay(0);
            animatorSetsnew.start();
        }
    }


    private void showFixPointIcon(boolean isShow) {
        mImgFixPointClean.setVisibility(View.VISIBLE);
    }

    private void sendRecordStateMessage(boolean isRec) {
        // Posts message 16 after 50 ms with the record state, which repositions the back hint.
        Message recMessage = new Message();
        recMessage.what = 16;
        recMessage.obj = isRec;
        handler.sendMessageDelayed(recMessage, 50);
    }

    private void capturePicture() {
        // Same permission flow as toggleRecord, using request code 2. The file name is the save
        // directory plus the formatted current time plus ".jpg".
        if (!PermissionUtils.hasStoragePermission(activity) && AppPrefs.isDetailCapturePicStorageShown()) {
            checkPicturePermission();
            return;
        }

        if (!PermissionUtils.hasStoragePermission(activity)) {
            showNoStoragePermissionDialog();
            return;
        }

        String picPath = getSavePath() + TimeFormatter.formatDigitTime(System.currentTimeMillis()) + ".jpg";
        Logger.d("capture pic path = " + picPath);
        // Captures only while video plays, otherwise nothing happens. The preview appears 500 ms
        // later through message 4, and a thrown exception shows the failure text instead.
        if (mDnPlayer.isPlaying()) {
            try {
                mDnPlayer.capture(picPath);
                Message msg = handler.obtainMessage(4, picPath);
                handler.sendMessageDelayed(msg, 500);
            } catch (Exception e) {
                showMessage(resources.getString(R.string.capture_pic_save_failure));
                e.printStackTrace();
            }
        }
    }

    @Override
    public void handleMessage(final Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        case 1: //rtmp心跳
            LogHelper.getInstance().log("xxxxxxxxxxxxxxxxxxxxxx sendlive_throb();");
            // Removing both 1 and 2 guarantees that only one keep-alive loop runs after a source
            // switch. This one repeats every 10 s and calls presenter.cancelTask.
            handler.removeMessages(1);
            handler.removeMessages(2);
            handler.sendEmptyMessageDelayed(1, 10000);
            presenter.cancelTask();
            break;
        case 2: //rtsp心跳
            LogHelper.getInstance().log("xxxxxxxxxxxxxxxxxxxxxx sendRtsp_throb();");
            // RTSP twin of message 1, calling presenter.releaseTask every 10 s.
            handler.removeMessages(1);
            handler.removeMessages(2);
            handler.sendEmptyMessageDelayed(2, 10000);
            presenter.releaseTask();
            break;
        case 3: //请求播放地址
            // Repeats every 3 s for the life of the screen, but calls resumeTask only while any of
            // the three URLs is empty.
            handler.removeMessages(3);
            handler.sendEmptyMessageDelayed(3, 3000);
            LogFileUtil.savePushRequestLog("开始请求播放地址 ");
            if (TextUtils.isEmpty(mPlayUrl) || TextUtils.isEmpty(mRtmpPlayUrl) || TextUtils.isEmpty(mRtspPlayUrl)) {
                presenter.resumeTask(); //没有获取到
            }
            break;
        case 4: //截图完成
            // Shows a preview decoded at about 160x90 dp, announces the file to the media scanner,
            // and hides the preview after 2 s through message 5.
            String picPath = (String) msg.obj;
            showMessage(resources.getString(R.string.capture_pic_path) + picPath);
            mIvCapturePicShow.setVisibility(View.VISIBLE);
            mIvCapturePicShow.setImageBitmap(BitmapUtils.decodeSampled(new File(picPath),
                    (int) resources.getDimension(R.dimen.dimen_160dp), (int) resources.getDimension(R.dimen.dimen_90dp)));
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + picPath)));
            handler.sendEmptyMessageDelayed(5, 2000);
            break;
        case 5:
            mIvCapturePicShow.setVisibility(View.GONE);
            break;
        case 6:
            startPlay();
            break;
        case 7: //更新录制时长
            handler.removeMessages(7);
            handler.sendEmptyMessageDelayed(7, 1000);
            // Minutes are not wrapped into hours. For example, 75 s shows "01:15" and 3725 s shows
            // "62:05".
            long timeStamp = (System.currentTimeMillis() - mRecordingTimeStart) / 1000;
            int seconds = (int) (timeStamp % 60L);
            int mins = (int) (timeStamp / 60L);
            String secondsStr = "";
            String mimsStr = "";
            if (seconds <= 9) {
                secondsStr = "0" + seconds;
            } else {
                secondsStr = "" + seconds;
            }
            if (mins <= 9) {
                mimsStr = "0" + mins;
            } else {
                mimsStr = "" + mins;
            }
            mTvRecDuration.setText(mimsStr + ":" + secondsStr);
            break;
        case 8:
            // fetchDeviceList makes the video fill the screen.
            fetchDeviceList();
            break;
        case 9:
            handler.removeMessages(9);
            presenter.sendKey();
            handler.sendEmptyMessageDelayed(9, 5000);
            break;
        case 10: //发送控制杆方向
            // Above the threshold, the sector is sent and pending stop retries from message 15 are
            // cancelled. Otherwise setAngle(mStopCmd) is sent twice now and once more after 200 ms
            // and after 500 ms.
            if (mLastStrength > 42.0) {
                if (mShowOneDirection) {
                    handler.removeMessages(15);
                    presenter.setAngle(mLastDealAngle);
                } else {
                    LogHelper.getInstance().log("aaaaaaaaaaaaaa msgSendManCtrlCmd mLastDealAngle = " + mLastDealAngle);
                    // In this mode only sectors 1 to 7 drive; any other sector is handled like a
                    // release and stops movement.
                    if (mLastDealAngle >= 1 && mLastDealAngle <= 7) {
                        handler.removeMessages(15);
                        presenter.setAngle(mLastDealAngle);
                    } else {
                        presenter.setAngle(mStopCmd);
                        presenter.setAngle(mStopCmd);
                        handler.sendEmptyMessageDelayed(15, 200);
                        handler.sendEmptyMessageDelayed(15, 500);
                    }
                }

            } else {
                presenter.setAngle(mStopCmd);
                presenter.setAngle(mStopCmd);
                handler.sendEmptyMessageDelayed(15, 200);
                handler.sendEmptyMessageDelayed(15, 500);
            }

            break;
        case 11:
            handler.removeMessages(11);
            presenter.startTask();
            break;
        case 12:
            // Closes the screen through stopDeviceScan.
            handler.removeMessages(12);
            stopDeviceScan();
            break;
        case 14:
            // Arms menu folding 1.5 s after a fan-level tap, so the next state report can collapse
            // the menu.
            mBlowerIsClick = true;
            break;
        case 15: //停止
            presenter.setAngle(mStopCmd);
            break;
        case 16:
            boolean isShow = (boolean) msg.obj;
            setBackHintTop(isShow);
            break;
        case 18: //录制中闪烁红点
            // Toggles every 500 ms until finishRecording removes the message.
            if (mImgReocordDot.getVisibility() == View.VISIBLE) {
                mImgReocordDot.setVisibility(View.INVISIBLE);
            } else {
                mImgReocordDot.setVisibility(View.VISIBLE);
            }
            handler.removeMessages(18);
            handler.sendEmptyMessageDelayed(18, 500);
            break;
        case 19: //显示地图
            // Applies a parsed grid from MapDataTask. Only the first grid resets zoom and forces a
            // redraw.
            MapGrid mapGrid = (MapGrid) msg.obj;
            if (mapGrid != null) {
                mManctrlMapview.setMapData(mapGrid, false);
                if (mIsFirstDrawMap) {
                    mIsFirstDrawMap = false;
                    mIvManctrlPhoto.resetMatrix(true);
                    mManctrlMapview.refreshMapWithFlag(false, mManctrlMapview.isShowLocatLogo());
                }
            }
            break;
        case 20:
            // Resets zoom and redraws after a layout change, without the P2P option.
            mIvManctrlPhoto.resetMatrix(true);
            mManctrlMapview.refreshMapWithFlag(false, mManctrlMapview.isShowLocatLogo());
            break;
        case 21:
            // Calls presenter.finishTask every 3 s.
            handler.removeMessages(21);
            handler.sendEmptyMessageDelayed(21, 3000);
            presenter.finishTask();
            break;
        case 22:
            shrinkVideoView();
            break;
        case 23:
            shrinkMapView();
            break;
        case 24:
            showMapFullScreen();
            break;
        case 25: //自动收起鼓风机菜单
            collapseBlower(mAnimDistance);
            break;
        case 26:
            // Like message 20, but redraws with the P2P option on for point selection.
            mIvManctrlPhoto.resetMatrix(true);
            mManctrlMapview.refreshMapWithOptions(false, mManctrlMapview.isShowLocatLogo(), true);
            break;
        default:
            break;
        }
    }


    /**
     * Sticky, so the last event is also delivered when the screen registers. It switches the
     * source type, copies the matching URL and re-runs dealStartPlay, which asks again through
     * message 3 if that URL is still empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void UdpRstpOrRtmpEventBus(UdpRtspOrRtmpEvent udpRtspOrRtmpEvent) {
        boolean isRtsp = udpRtspOrRtmpEvent.isRtsp();
        LogFileUtil.savePushRequestLog("Server Rece UdpRstpOrRtmpEventBus rtsp= " + isRtsp);
        Logger.d("Server Rece UdpRstpOrRtmpEventBus = " + isRtsp);
        if (isRtsp) {
            mCurPlaySourceType = 2;
            mPlayUrl = mRtspPlayUrl;
        } else {
            mCurPlaySourceType = 1;
            mPlayUrl = mRtmpPlayUrl;
        }
        dealStartPlay();
    }


    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void NetChangeEventBus(NetChangeEvent netChangeEvent) {
        boolean isNetChange = netChangeEvent.isNetChange();
        Logger.d("Server Rece NetChangeEventBus = " + isNetChange);
        if (isNetChange) {
            if (mIsSkipNextNetChanged) {
                mIsSkipNextNetChanged = false;
                return;
            }
            clearPlayUrls();
            mCurPlaySourceType = 1;
            mPlayUrl = mRtmpPlayUrl;
            dealStartPlay();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceOnlineEventBus(DeviceOnlineEvent deviceOnlineEvent) {
        int isOnline = deviceOnlineEvent.getOnlineStatus();
        Logger.d("deviceOnlineEventBus onlineStatus = " + isOnline);
        clearPlayUrls();
        if (isOnline == 0) {
            stopDeviceScan();
        }

    }

    /**
     * 视频全屏显示
     */
    public void fetchDeviceList() {
        int width = 640 * App.getScreenHeight() / 480;
        int height = App.getScreenHeight();
        if (width == 0 || height == 0) {
            return;
        }
        RelativeLayout.LayoutParams parameters = (RelativeLayout.LayoutParams) mRelVideoView.getLayoutParams();
        parameters.width = width;
        parameters.height = height;
        parameters.topMargin = 0;
        parameters.rightMargin = 0;
        parameters.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        parameters.addRule(RelativeLayout.CENTER_IN_PARENT);

        mRelVideoView.setZ(-1.0f);
        mRelVideoView.setLayoutParams(parameters);
        mViewMode = 1;
        mRelVideoView.setVisibility(View.VISIBLE);
        mRelVideoView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mIvRecoverySurfaceView.setVisibility(View.GONE);
            }
        }, 200);

    }

    /**
     * Shrinks the video into the corner window at the right, with z 100 so it draws above the
     * full-screen map.
     */
    public void shrinkVideoView() {
        RelativeLayout.LayoutParams parameters = (RelativeLayout.LayoutParams) mRelVideoView.getLayoutParams();
        parameters.width = mSmallVideoWidth;
        parameters.height = mSmallVideoHeight;
        parameters.removeRule(RelativeLayout.CENTER_IN_PARENT);
        parameters.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mRelVideoView.setZ(100.0f);
        mRelVideoView.setLayoutParams(parameters);
    }

    /**
     * Uses the same 4:3 sizing as fetchDeviceList. Both position rules are removed before
     * CENTER_IN_PARENT is added back, so a previous right-aligned corner layout cannot linger.
     */
    public void showMapFullScreen() {
        int width = 640 * App.getScreenHeight() / 480;
        int height = App.getScreenHeight();
        RelativeLayout.LayoutParams parameters = (RelativeLayout.LayoutParams) mRelMapView.getLayoutParams();
        parameters.width = width;
        parameters.height = height;
        parameters.topMargin = 0;
        parameters.rightMargin = 0;
        parameters.removeRule(RelativeLayout.CENTER_IN_PARENT);
        parameters.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        parameters.addRule(RelativeLayout.CENTER_IN_PARENT);
        mRelMapView.setZ(-1.0f);
        mRelMapView.setLayoutParams(parameters);
        mRelMapView.requestLayout();
        mViewMode = 0;
        mRelMapView.setVisibility(View.VISIBLE);
    }

    /**
     * Mirror of shrinkVideoView for the map pane.
     */
    public void shrinkMapView() {
        RelativeLayout.LayoutParams parameters = (RelativeLayout.LayoutParams) mRelMapView.getLayoutParams();
        parameters.width = mSmallVideoWidth;
        parameters.height = mSmallVideoHeight;
        parameters.removeRule(RelativeLayout.CENTER_IN_PARENT);
        parameters.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mRelMapView.setZ(100.0f);
        mRelMapView.setLayoutParams(parameters);
    }


    /**
     * With these empty, onRtmpUrl refuses to build URLs until onDeviceInfo runs again, and message
     * 3 resumes requesting.
     */
    private void clearPlayUrls() {
        mPlayUrl = "";
        mRtmpPlayUrl = "";
        mRtspPlayUrl = "";
        mDeviceIp = "";
        mDeviceMac = "";
    }


    /**
     * 布局完成后调整主界面尺寸
     */
    private void registerLayoutListener() {
        mRelMainView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }


    ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {

            // Uses the long and short screen edges whatever the orientation. For example,
            // 2340x1080 at density 3 gives a main view of 2280 by 1080, after the 20 dp margin.
            int maxEdge, minEdge;

            if (App.getScreenWidth() > App.getScreenHeight()) {
                maxEdge = App.getScreenWidth();
            } else {
                maxEdge = App.getScreenHeight();
            }

            if (App.getScreenWidth() < App.getScreenHeight()) {
                minEdge = App.getScreenWidth();
            } else {
                minEdge = App.getScreenHeight();
            }

            maxEdge -= CommonUtils.dpToPx(20.0f); //左右留出空白

            RelativeLayout.LayoutParams parameters = (RelativeLayout.LayoutParams) mRelMainView.getLayoutParams();
            parameters.width = maxEdge;
            parameters.height = minEdge;
            parameters.addRule(RelativeLayout.CENTER_IN_PARENT);

            mRelMainView.setLayoutParams(parameters);

            // Repeats the map-full layout now that real sizes exist; redraw message 20 follows 100
            // ms later.
            mViewMode = 0;
            handler.sendEmptyMessage(22);
            handler.sendEmptyMessage(24);
            handler.sendEmptyMessageDelayed(20, 100);


            mManctrlMapview.setDefinePadding(mEdgeValue); //监听后重新设置地图的边缘值

            // The stored flag stays true until the user finishes or dismisses the tips.
            if (AppPrefs.isManCtrlTipShown()) {
                mTipsViews.add(mLinTipsCtrl);
                mTipsViews.add(mLinTipsp2p);
                mTipsViews.add(mLinTipsFixPointClean);
                mTipsViews.add(mLinTipspBlower);
                mTipsViews.add(mLinTipspOpenVideo);
                mTipsViews.add(mLinTipsTakePicture);
                mTipsViews.add(mLinTipsRecord);
                mTipsViews.add(mTvTipsKnow);
                showTips(maxEdge, minEdge);
            }
            // Removing this listener here is what keeps the tips and the resizing from repeating
            // on every layout pass.
            mRelMainView.getViewTreeObserver().removeGlobalOnLayoutListener(this);//只需设置一次
        }
    };

    /**
     * Stops wanting video and hides it while the tips are up. The tip frame gets the same size as
     * the main view, the first tip is shown, and the capture/record icons open.
     */
    private void showTips(int width, int height) {

        mNeedPlay = false;

        mRelVideoView.setVisibility(View.GONE);

        mRelTipsMain.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams parameters = (RelativeLayout.LayoutParams) mRelTipsMiddle.getLayoutParams();
        parameters.width = width;
        parameters.height = height;

        parameters.addRule(RelativeLayout.CENTER_IN_PARENT);
        mRelTipsMiddle.setLayoutParams(parameters);

        showTipAt(0);
        expandSelected(mAnimDistance);
    }

    private void showTipAt(int index) {
        // Non-current tips become INVISIBLE rather than GONE, so the layout keeps their space. An
        // index at or beyond the size hides them all.
        for (int i = 0; i < mTipsViews.size(); i++) {
            if (i == index) {
                mTipsViews.get(i).setVisibility(View.VISIBLE);
            } else {
                mTipsViews.get(i).setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Clears the stored flag before requesting, so a second attempt without permission shows the
     * explanation dialog instead of a new request.
     */
    private void checkVideoPermission() {
        if (!PermissionUtils.hasStoragePermission(activity)) {
            AppPrefs.setDetailRecordStorageShown(false);
            PermissionUtils.requestStoragePermission(activity, 1);
        } else {
            getSavePath();
        }
    }

    /**
     * Picture twin of checkVideoPermission, using request code 2.
     */
    private void checkPicturePermission() {
        if (!PermissionUtils.hasStoragePermission(activity)) {
            AppPrefs.setDetailCapturePicStorageShown(false);
            PermissionUtils.requestStoragePermission(activity, 2);
        } else {
            getSavePath();
        }
    }

    /**
     * Returns a DCIM sub-directory path with a trailing slash. mkdir creates only the last level,
     * and a failure is swallowed while the path is still returned.
     */
    private String getSavePath() {
        String targetDir = PathUtils.getDcimPath() + "/suningpic/";

        try {
            File specialPath = new File(targetDir);
            if (!specialPath.exists()) {
                specialPath.mkdir();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return targetDir;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Logger.d("onRequestPermissionsResult requestCode = " + requestCode);
        switch (requestCode) {
        case 1: //录像存储权限
            try {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getSavePath();
                    toggleRecord();
                } else {
                    showNoStoragePermissionDialog();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }


            break;
        case 2: //截图存储权限
            try {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getSavePath();
                    capturePicture();
                } else {
                    showNoStoragePermissionDialog();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            break;
        }
    }

    private void showNoStoragePermissionDialog() {
        // Shares mUpdateDialog with the update dialog, so opening either one closes the other.
        if (mUpdateDialog != null) {
            mUpdateDialog.dismiss();
        }
        mUpdateDialog = new CommonDialog(ManCtrlActivity.this);
        mUpdateDialog.setMessage(resources.getString(R.string.no_storage_permission),
                resources.getColor(R.color.dialog_message), -100, Gravity.LEFT);
        mUpdateDialog.setPositiveButton(resources.getString(R.string.iknow), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        mUpdateDialog.setTitleVisibility(View.GONE);
        mUpdateDialog.show();
    }


    @Override
    public void onBackPressed() {
        // Sets the result first so the calling screen receives it when super finishes.
        stopDeviceScan();
        super.onBackPressed();
    }

    @Override
    public void stopDeviceScan() {
        // Always reports "needplay" false and result code mResultCode to the caller.
        Intent resultIntent = new Intent();
        resultIntent.putExtra("needplay", false);  //告知首页是否显示是否需要继续播放视频流
        setResult(mResultCode, resultIntent);
        super.stopDeviceScan();
    }

    private void releaseResources() {
        // Ends the manual session with presenter.endManCtrl, then stops playback, which also ends
        // a recording.
        presenter.endManCtrl();
        stopPlay();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_man_ctrl;
    }

    @Override
    protected void startWifiScan() {

    }

    @Override
    protected void onStop() {
        // Leaving the foreground stops playback and clears mNeedPlay, so video does not restart on
        // its own later.
        super.onStop();
        if (mDnPlayer != null && mDnPlayer.isPlaying()) {
            stopPlay();
            mRelVideoView.setVisibility(View.GONE);
            mIvManCtrlPlayStop.setBackgroundResource(R.drawable.btn_man_ctrl_play_selector);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // releaseResources must run before handler becomes null, because finishRecording calls
        // handler.removeMessages.
        releaseResources();
        if (handler != null) {
            handler.removeMessages(1);
            handler.removeMessages(2);
            handler.removeMessages(3);
            handler.removeMessages(4);
            handler.removeMessages(5);
            handler.removeMessages(6);
            handler.removeMessages(7);
            handler.removeMessages(22);
            handler.removeMessages(8);
            handler.removeMessages(11);
            handler.removeMessages(12);
            handler.removeMessages(15);
            handler.removeMessages(16);
            handler.removeMessages(18);
            handler.removeMessages(19);
            handler.removeMessages(21);
            handler.removeMessages(23);
            handler.removeMessages(24);
            handler.removeMessages(20);
            handler.removeMessages(25);
            handler.removeMessages(26);
            // The catch-all removal also drops posted Runnables. Setting handler to null
            // afterwards makes MapDataTask and the joystick guard skip sending.
            handler.removeCallbacksAndMessages(null);  //删除所有消息和RUNNABLE的方法
            handler = null;
        }

        // Closes the presenter connection before the network receiver and EventBus registration
        // are released.
        presenter.closeConnection();

        unregisterReceiver(netBroadcastReceiver);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
