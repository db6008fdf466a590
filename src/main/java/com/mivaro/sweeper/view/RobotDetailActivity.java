/*
 * Runs the detail screen for one cleaning robot: status, battery, cleaned area and time, a live
 * map built from pushed grid data, and an optional live video stream over RTMP or RTSP with
 * snapshot and recording. User actions become SweeperPresenter commands, and the presenter's
 * answers come back through the overridden view callbacks such as updateRobotStatus,
 * updateBattery, onMapData, onRobotError and updatePlayUrl. Nearly all timing runs through
 * numbered handler messages processed in handleMessage: repeating polls and heartbeats, delayed
 * button re-enables, and relayouts that must wait for a layout pass. The fields curStatus,
 * playStatus, playSource, playURL and mNeedPlay are shared by those paths. onResume starts the
 * polling loops, onStop stops them and the video, and onDestroy removes every message and sets
 * handler to null, which later callbacks must check for.
 */
package com.mivaro.sweeper.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.mivaro.sweeper.App;
import com.mivaro.sweeper.R;
import com.mivaro.sweeper.bean.CleanInfoItem;
import com.mivaro.sweeper.bean.MapGrid;
import com.mivaro.sweeper.bean.RobotDetailStatusBean;
import com.mivaro.sweeper.bean.RobotStatus;
import com.mivaro.sweeper.broadcastreceiver.NetBroadcastReceiver;
import com.mivaro.sweeper.event.DeviceOnlineEvent;
import com.mivaro.sweeper.listener.MapDrawListener;
import com.mivaro.sweeper.event.MqttConnectEvent;
import com.mivaro.sweeper.event.NetChangeEvent;
import com.mivaro.sweeper.event.UdpRtspOrRtmpEvent;
import com.mivaro.sweeper.player.VideoPlayer;
import com.mivaro.sweeper.presenter.SweeperPresenter;
import com.mivaro.sweeper.qinglian.AppConfig;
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
import com.mivaro.sweeper.util.StatusBarTint;
import com.mivaro.sweeper.util.TaskExecutor;
import com.mivaro.sweeper.util.TimeFormatter;
import com.mivaro.sweeper.view.base.BaseActivity;
import com.mivaro.sweeper.view.base.contract.SweeperView;
import com.mivaro.sweeper.widget.dialog.CommonDialog;
import com.mivaro.sweeper.popup.AbnormalPopupWindow;

import gcrobot.perceptin.photoview.PhotoView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;

/**
 * Serves as the view handed to SweeperPresenter in initPresenter, so the overridden callbacks
 * below receive the presenter's results, and the activity answers them with further presenter
 * calls.
 */
public class RobotDetailActivity extends BaseActivity<SweeperView, SweeperPresenter> implements RobotStatus, SweeperView {

    /**
     * Returned by getInstance. It is set in onCreate and cleared in onDestroy only while it still
     * points at this object, so a newer detail screen is not cleared when an older one is
     * destroyed.
     */
    private static RobotDetailActivity instance;
    /**
     * Static, so the value is shared by every instance. Only enterFullScreen and exitFullScreen
     * change it, and updateScreenMode and adjustVideoSurface read it to pick the orientation and
     * surface size.
     */
    private static boolean isfullscreen = false;
    private CleanInfoItem cleanInfo;
    private List<String> mAbnormalState;
    /**
     * Six battery frames indexed 0..5 by batteryFlag in message 18. The starting frame is
     * capacity/20, so 45% starts at index 2 and loops through 2, 3, 4, 5.
     */
    private static int[] batterys = new int[]{R.mipmap.ic_charge0, R.mipmap.ic_charge1, R.mipmap.ic_charge2,
            R.mipmap.ic_charge3, R.mipmap.ic_charge4, R.mipmap.ic_charge5};
    /**
     * IDs of the three pop-out menu buttons. laba_iv holds their views in the same order, and
     * expand/colse give the button at index i a larger slide offset as i grows.
     */
    private static int[] laba = new int[]{R.id.circle_menu_modeh, R.id.circle_menu_modem, R.id.circle_menu_model};
    private CommonDialog commonDialog;
    private AbnormalPopupWindow abnormalPopupWindow;
    private String deviceName;
    private int status = RobotDetailStatusBean.NOT_CLEAN;
    private int chargeStatus = RobotDetailStatusBean.NOT_CHARGE;
    /**
     * One of NO_PLAY, HALF_SCREEN_PLAY, SMALL_SCREEN_PLAY or FULL_SCREEN_PLAY. It decides what
     * video taps do, how adjustVideoSurface sizes the surface and where the error popup is
     * anchored.
     */
    private int playStatus = RobotDetailStatusBean.NO_PLAY;
    /**
     * Static copies of the latest status and battery for the static getters. mBattery stays -1
     * until updateBattery has run once.
     */
    private static int mStatus = 0;
    private static int mBattery = -1;
    private VideoPlayer videoPlayer;
    private OrientationEventListener orientationEventListener;
    private boolean userChangeScreenMode = false;
    /**
     * Built together in updatePlayUrl; playURL is a copy of whichever of the two playSource
     * selects. clearPlayUrls empties all three, and message 14 then requests them again.
     */
    private String rtmpPlayURL = "";
    private String rtspPlayURL = "";
    private String playURL = "";
    /**
     * True while the user wants video. dealStartPlay starts or switches a stream only when this is
     * set, and it is cleared on leaving video, when the mobile-data dialog is cancelled and while
     * that dialog asks.
     */
    private boolean mNeedPlay = false;
    /**
     * curStatus is the latest reported robot status. oldStatus is the status the buttons were last
     * rebuilt for: updateRobotStatus stops early while the two match, and deviceOnlineEventBus
     * resets oldStatus to 0 to force a rebuild.
     */
    private int curStatus = 0;
    private int oldStatus = 0;

    private int statusdelay = 0;
    long timeStart = System.currentTimeMillis();
    /**
     * Held while the orientation listener switches into or out of full screen.
     */
    private Object lock = new Object();
    /**
     * Current frame index for the battery animation. Message 18 advances it, and status updates
     * reset it to batteryCapacity/20.
     */
    private int batteryFlag = 0;
    private DeviceBean deviceBean;
    private NetBroadcastReceiver netBroadcastReceiver;
    private RelativeLayout mRelActionBar;

    /**
     * 1 selects the RTMP URL and heartbeat message 13; 2 selects the RTSP URL and heartbeat
     * message 25.
     */
    private int playSource = 1;
    /**
     * Milliseconds before messages 22 and 23 give back the clean or charge button after a tap,
     * even if no new status has arrived.
     */
    private int controlDelay = 3000;
    private long timeRecord = 0;
    private String deviceIP = "";
    private String deviceMac = "";

    /**
     * The first network-change event this activity receives is ignored; later ones rebuild the
     * stream.
     */
    private boolean isFirstChangeNet = true;

    private int batteryCapacity = 0;
    /**
     * Lets message 18 seed batteryFlag from the capacity only on its first run.
     */
    private boolean firstInbattery = true;

    private ArrayList<ImageView> laba_iv = new ArrayList<>();
    /**
     * Stays true except for the moment between pressing confirm and the dismiss listener running;
     * that listener clears mNeedPlay whenever this is still true.
     */
    private boolean mFlowCancel = true;
    /**
     * isLabaOpen tracks whether the blower menu is expanded. isLabaCloseNeeded lets the next
     * blower-mode report collapse it and is set by message 27 or by a change in the reported mode.
     */
    private boolean isLabaOpen = false;
    private boolean isLabaCloseNeeded = false;
    /**
     * Makes the mobile-data prompt appear only once per play attempt. It is reset before plays the
     * user starts and whenever the network is not mobile.
     */
    private boolean mHasShowLiuliang = false;
    private boolean isMapCreating = false;
    private CommonDialog mFlowCustomDialog;

    /**
     * Scale applied to a blower button while it is pressed; the next field is the scale restored
     * on release.
     */
    private float workPressScaleRatio = 1.3f;

    private float workNormakScaleRatio = 1.0f;

    /**
     * Request code for ManCtrlActivity, matched again in onActivityResult.
     */
    private int REQUEST_MANCTRL = 0x0001;

    /**
     * Last reported blower mode. "-1" is the starting value, and onBlowerMode treats both "-1" and
     * "-2" as meaning there is no earlier mode to compare against.
     */
    private String blowerMode = "-1";
    /**
     * Set in onActivityResult and read, then cleared, by the delayed runnable in onResume. This
     * works because Android delivers onActivityResult before onResume.
     */
    private boolean isFrmMenReturn = false;
    /**
     * True between onStop and onResume, so a status 14 report arriving in the background does not
     * open ManCtrlActivity.
     */
    private boolean mIsStopService = false;
    /**
     * Set by the manual-control tap. Message 30 shows the "cannot open" error only once while this
     * is set and then clears it.
     */
    private boolean isFrmManCtrlEnter = false;
    /**
     * lastErrMsg suppresses repeats of the same error string. lastErrMsgTime is stamped in
     * onResume and read in onRobotError.
     */
    private String lastErrMsg = "";
    private long lastErrMsgTime = 0;
    /**
     * Set when OpenCV reports SUCCESS. updateMap and refreshMap do nothing until then, so map
     * messages that arrive earlier are dropped.
     */
    private boolean mBaseManagerOk = false;

    /**
     * The small overlay is 160 by 120 dp, the same 4:3 shape as the 640 by 480 frame used in
     * adjustVideoSurface.
     */
    private int smallVideoWidth = CommonUtils.dpToPx(160.0f);

    private int smallVideoHeight = CommonUtils.dpToPx(120.0f);

    /**
     * Recorded by adjustVideoSurface only when the container measures more than 100 px, so very
     * small transient sizes are not stored.
     */
    private int fullVideoWidth = 0;

    private int fullVideoHeight = 0;

    /**
     * Compared as a string with compareTo, not numerically: "02.10" passes because '1' is greater
     * than '0' at index 3, while "02.08" fails.
     */
    private String minFixCleanVersion = "02.09";

    /**
     * The first rendered map bitmap triggers one extra refreshMap after layout; the flag is then
     * cleared.
     */
    private boolean isFirstDrawMap = true;

    /**
     * Parses one pushed map payload on a TaskExecutor thread and hands the MapGrid back to the
     * main thread as message 10.
     */
    class ParseMapRunnable implements Runnable {
        private String str;

        public ParseMapRunnable(String payload) {
            str = payload;
        }

        @Override
        public void run() {
            // For a null or empty payload nothing is posted, and the map on screen stays as it is.
            if (TextUtils.isEmpty(str)) {
                return;
            }
            byte[] data = new byte[0];
            try {
                // ISO-8859-1 turns each char 0..255 into one byte of the same value, so binary map
                // data carried in a String comes back byte for byte. The charset is standard on
                // every Java platform, so the catch does not run in practice.
                data = str.getBytes("ISO-8859-1");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            MapGrid mapGrid = MapGridParser.getInstance().parseMapGrid(data);
            // The handler is read once into a local because onDestroy sets the field to null. A
            // null handler, or a null parse result, means nothing is posted.
            final Handler mapHandler = handler;
            if (mapHandler != null) {
                if (mapGrid != null) {
                    Message message = mapHandler.obtainMessage();
                    message.what = 10;
                    message.obj = mapGrid;
                    mapHandler.sendMessage(message);
                }
            }
        }
    }

    /**
     * Runs once, after the first layout pass, when the control and info rows have real heights for
     * adjustTipLayout. It then removes itself so later layouts do not move the tips again.
     */
    ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (AppPrefs.isDetailTipShown())
                adjustTipLayout();
            mIvBack.getViewTreeObserver().removeGlobalOnLayoutListener(onGlobalLayoutListener);
        }
    };

    /**
     * Does the same work as ParseMapRunnable but takes the map bytes from aamap/ogm.txt under
     * external storage instead of from a push.
     */
    Runnable runnableMap = new Runnable() {
        @Override
        public void run() {
            byte[] data = LogFileUtil.readFileBytes(PathUtils.getExternalStoragePath() + "/aamap/ogm.txt");
            MapGrid mapGrid = MapGridParser.getInstance().parseMapGrid(data);
            if (mapGrid != null) {
                Message message = handler.obtainMessage();
                message.what = 10;
                message.obj = mapGrid;
                handler.sendMessage(message);
            }
        }
    };

    /**
     * Same file-based parse as runnableMap, but it posts only while handler is still non-null.
     */
    Runnable runnableMapTurn = new Runnable() {
        @Override
        public void run() {
            byte[] data = LogFileUtil.readFileBytes(PathUtils.getExternalStoragePath() + "/aamap/ogm.txt");
            MapGrid mapGrid = MapGridParser.getInstance().parseMapGrid(data);
            if (handler != null) {
                if (mapGrid != null) {
                    Message message = handler.obtainMessage();
                    message.what = 10;
                    message.obj = mapGrid;
                    handler.sendMessage(message);
                }
            }
        }
    };

    private double[] degressCircleMenu = {0.0, 0.0, Math.toRadians(45.0), Math.toRadians(90.0)};

    LinearLayout linChargeControl;
    LinearLayout linCleanControl;
    RelativeLayout mFrmBlowerControl;
    ImageView mImgBlowerTips;
    ImageView mImgFixPointClean;
    ImageView mImgManctrl;
    ImageView mImgManctrlTips;
    ImageView mImgReocordDot;
    ImageView mImgReocordDotSmall;
    ImageView mIvBatteryStatus;
    ImageView mIvBlowerH;
    ImageView mIvBlowerL;
    ImageView mIvBlowerM;
    ImageView mIvCapturePic;
    ImageView mIvCapturePicShow;
    ImageView mIvCaptureVideo;
    ImageView mIvChargeControl;
    ImageView mIvCircleMenuOpen;
    ImageView mIvCleanControl;
    ImageView mIvDeviceUpgradeDot;
    ImageView mIvPlayBack;
    ImageView mIvPlayStatus;
    PhotoView mIvScaleMap;
    ImageView mIvSwitchHalfFullSreen;
    LinearLayout mLinCleanInfo;
    LinearLayout mLinControl;
    LinearLayout mLinMapDisplay;
    LinearLayout mLinPlayControl;
    LinearLayout mLinRec;
    LinearLayout mLinRecSmall;
    RelativeLayout mLinVideoPlay;
    View mLineCleanControl;
    MapBitmapView mMapView;
    ProgressBar mProChargeControl;
    ProgressBar mProCleanControl;
    ProgressBar mProFixPointClean;
    RelativeLayout mRelDeviceOnlineStatus;
    RelativeLayout mRelMapView;
    RelativeLayout mRelTips;
    RelativeLayout mRelVideoViewCopy;
    SurfaceView mSurfaceView;
    TextView mTitleBarBack;
    ImageView mTitleBarIvAdd;
    TextView mTvBatteryCapacity;
    TextView mTvBatteryCapacityUnit;
    TextView mTvBlowerTips;
    TextView mTvChargeControl;
    TextView mTvCleanArea;
    TextView mTvCleanAreaText;
    TextView mTvCleanControl;
    TextView mTvCleanTime;
    TextView mTvCleanTimeText;
    TextView mTvCleanTimeUnit;
    TextView mTvKnowTips;
    TextView mTvLeftBatteryText;
    TextView mTvManctrlTips;
    TextView mTvRecDuration;
    TextView mTvRecDurationSmall;
    TextView mTvRtspRtmp;
    TextView mTvSquareMeter;
    TextView mTvVideoControl;
    View mViewForAbnormalPop;
    TextView tvDeviceOnlineStatus;

    /**
     * Reports when the OpenCV library is ready; map drawing stays off until it reports SUCCESS.
     */
    private BaseLoaderCallback mBaseLoaderCallBack = new BaseLoaderCallback(this) {
        @Override
        public void onManagerConnected(int status) {
            // SUCCESS turns on map drawing, and any other result goes to the base class handling.
            switch (status) {
                case LoaderCallbackInterface.SUCCESS:
                    mBaseManagerOk = true;
                    break;
                default:
                    super.onManagerConnected(status);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setBackgroundColor(resources.getColor(R.color.main_activity_bg));
        StatusBarTint.fromActivity(activity)
                .setStatusBarColor2(resources.getColor(R.color.base_color))
                .setStatusBarOverlay(false)
                .apply();

        // Registered here and unregistered in onDestroy. Sticky subscribers below get the latest
        // sticky NetChange, UdpRtspOrRtmp and MqttConnect events as soon as registration happens.
        EventBus.getDefault().register(this);
        instance = this;
    }

    @Override
    protected void initView() {
        mRelActionBar = (RelativeLayout) findViewById(R.id.lin_robot_detail_actionbar);
    }

    /**
     * Startup order matters: the heartbeat and presenter device are set before any request, a 5 s
     * timeout (31) guards the blocking dialog, URL, status and battery loops are scheduled, and
     * the map listener is attached.
     */
    @Override
    protected void initData() {
        timeStart = System.currentTimeMillis();
        cleanInfo = getIntent().getParcelableExtra(IntentKeys.cleanInfo);

        // The isRtsp extra picks the first play source and which heartbeat starts right away.
        boolean isRtsp = getIntent().getBooleanExtra(IntentKeys.isRtsp, false);
        LogHelper.getInstance().log("xxxxxxxxxxxxxxxxxxxxxx initdate isRtsp" + isRtsp);
        if (isRtsp) {
            playSource = 2;
        } else {
            playSource = 1;
        }

        // The first heartbeat is sent at once; handling message 13 or 25 then repeats it every 10
        // s.
        if ((playSource == 1)) {
            handler.removeMessages(13);
            handler.sendEmptyMessage(13);
        } else if (playSource == 2) {
            handler.removeMessages(25);
            handler.sendEmptyMessage(25);
        }

        deviceBean = DeviceCache.getDevice();
        initSquareMeterText();

        // Shows the values passed in the intent before any live report arrives. Integer.valueOf
        // throws if the clean status is not numeric.
        if (cleanInfo != null) {
            updateRobotStatus(Integer.valueOf(cleanInfo.getCleanStatus()));
            updateBattery(cleanInfo.getLeftBattery());
            updateCleanArea(cleanInfo.getCleanArea());
            updateCleanTime(cleanInfo.getCleanTime());
            // blowerMode is assigned first, so inside onBlowerMode the mode is compared with
            // itself and no menu close is requested.
            blowerMode = cleanInfo.getAutoBlowerMode();
            onBlowerMode(cleanInfo.getAutoBlowerMode());
        }

        // The device must be set on the presenter before it is asked for anything below.
        presenter.setDevice(deviceBean);
        presenter.setPushListener();

        setTitleRightVisibility(View.VISIBLE);

        setTitleRightIcon(R.mipmap.ic_detail_setting_icon);
        videoPlayer = new VideoPlayer(RobotDetailActivity.this, mSurfaceView);
        initOrientationListener();

        presenter.getBaseInfo();

        // Message 31 fires after 5 s and shows a connection error. updateRobotStatus removes it,
        // so any status reply within 5 s keeps the error from appearing.
        handler.sendEmptyMessageDelayed(31, 5000);
        showBlockingDialog();
        // Asks for the play URL 50 ms later through a post on the title view. Message 14 at 3 s
        // keeps asking until all three URLs are known.
        mTitleBarBack.postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.requestPlayUrl();
            }
        }, 50);

        handler.sendEmptyMessageDelayed(14, 3000);
        presenter.checkBinVersion();

        presenter.getVersion();
        presenter.getCleanStatus();
        // The status poll starts at 3 s and then repeats every 3 s through message 9.
        handler.sendEmptyMessageDelayed(9, 3 * 1000);

        mIvScaleMap.setScaleType(ImageView.ScaleType.CENTER);
        mIvScaleMap.setVisibility(View.VISIBLE);
        // Padding and starting zoom for the map renderer.
        mMapView.setDefinePadding(40);
        mMapView.setInitScaleLv(3.0f);
        // The bitmap MapBitmapView renders is copied into the zoomable mIvScaleMap, which is what
        // the user sees.
        mMapView.setmDrawBitmapListen(new MapDrawListener() {
            @Override
            public void onDrawBitmap(Bitmap bitmap) {
                // status 14: the robot is building a map, keep the placeholder image
                if (curStatus != 14) {
                    if (mIvScaleMap.getVisibility() != View.VISIBLE) {
                        mIvScaleMap.setVisibility(View.VISIBLE);
                    }

                    mIvScaleMap.setImageBitmap(bitmap);

                    // The refresh is posted so it runs after the current draw finishes, giving the
                    // first map a second fit once mMapView has its final size.
                    if (isFirstDrawMap) {
                        mMapView.post(new Runnable() {
                            @Override
                            public void run() {
                                refreshMap();
                                isFirstDrawMap = false;
                            }
                        });

                    }

                }
            }
        });


        // Starts the battery frame animation after 1 s; message 18 then repeats every 500 ms.
        handler.sendEmptyMessageDelayed(18, 1000);

        registNetReceiver();
        // The usage tips, like the blower controls, exist only when AppConfig.logEnabled is set.
        if (AppConfig.logEnabled) {
            registerTipLayoutListener();
        }

        initCircleClickListener();

    }

    /**
     * Wires the blower pop-out menu: its toggle button, the three mode buttons that use the
     * activity as click listener, and press feedback plus mode commands on the H, M and L buttons.
     */
    private void initCircleClickListener() {
        for (int i = 0; i < laba.length; i++) {
            ImageView imageView = (ImageView) findViewById(laba[i]);
            imageView.setOnClickListener(this);
            laba_iv.add(imageView);
        }

        findViewById(R.id.circle_menu_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening or closing the menu cancels any pending message 27, so an earlier mode
                // tap cannot mark the menu for closing after the user has toggled it.
                handler.removeMessages(27);
                if (!isLabaOpen) {
                    expand();
                } else {
                    colse();
                }
            }
        });

        mIvBlowerH.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Enlarges the button while pressed and restores it on release. Returning false
                // lets the click listener below still receive the tap.
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        mIvBlowerH.setScaleX(workPressScaleRatio);
                        mIvBlowerH.setScaleY(workPressScaleRatio);
                        break;
                    }

                    case MotionEvent.ACTION_UP: {
                        mIvBlowerH.setScaleX(workNormakScaleRatio);
                        mIvBlowerH.setScaleY(workNormakScaleRatio);
                        break;
                    }
                }
                return false;
            }
        });

        mIvBlowerH.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the mode to the robot. 1.5 s later message 27 marks the menu for closing,
                // so the first mode report after that collapses it.
                presenter.setBlowerModeHigh();
                handler.removeMessages(27);
                handler.sendEmptyMessageDelayed(27, 500 + 1000);
            }
        });

        mIvBlowerM.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        mIvBlowerM.setScaleX(workPressScaleRatio);
                        mIvBlowerM.setScaleY(workPressScaleRatio);
                        break;
                    }

                    case MotionEvent.ACTION_UP: {
                        mIvBlowerM.setScaleX(workNormakScaleRatio);
                        mIvBlowerM.setScaleY(workNormakScaleRatio);
                        break;
                    }
                }
                return false;
            }
        });

        mIvBlowerM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Medium mode, with the same 1.5 s close mark as the high button.
                presenter.setBlowerModeNormal();
                handler.removeMessages(27);
                handler.sendEmptyMessageDelayed(27, 500 + 1000);
            }
        });

        mIvBlowerL.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        mIvBlowerL.setScaleX(workPressScaleRatio);
                        mIvBlowerL.setScaleY(workPressScaleRatio);
                        break;
                    }

                    case MotionEvent.ACTION_UP: {
                        mIvBlowerL.setScaleX(workNormakScaleRatio);
                        mIvBlowerL.setScaleY(workNormakScaleRatio);
                        break;
                    }
                }
                return false;
            }
        });

        mIvBlowerL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Low mode, with the same 1.5 s close mark as the high button.
                presenter.setBlowerModeLow();
                handler.removeMessages(27);
                handler.sendEmptyMessageDelayed(27, 500 + 1000);
            }
        });

    }

    /**
     * Listens for connectivity broadcasts for the whole life of the activity; onDestroy
     * unregisters the receiver.
     */
    private void registNetReceiver() {
        netBroadcastReceiver = new NetBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        this.registerReceiver(netBroadcastReceiver, intentFilter);
    }

    private void registerTipLayoutListener() {
        mIvBack.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    /**
     * Places the tip arrows above the bottom rows. At 3 px per dp, with rows of 300 and 200 px and
     * a 150 px menu button, height is 503, the manual-control arrow gets bottomMargin 713 and
     * rightMargin 18, the blower arrow gets 518, and its text gets 581.
     */
    private void adjustTipLayout() {
        final int height = mLinControl.getHeight() + mLinCleanInfo.getHeight() + CommonUtils.dpToPx(1.0f);
        mRelTips.setVisibility(View.VISIBLE);
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mImgManctrlTips.getLayoutParams();
        int margin = CommonUtils.dpToPx(5.0f);
        layoutParams.rightMargin = CommonUtils.dpToPx(11.0f) - margin;
        layoutParams.bottomMargin = mIvCircleMenuOpen.getHeight() + height + CommonUtils.dpToPx(25.0f) - margin;
        mImgManctrlTips.setLayoutParams(layoutParams);

        final RelativeLayout.LayoutParams layoutParamsBlower = (RelativeLayout.LayoutParams) mImgBlowerTips.getLayoutParams();
        layoutParamsBlower.rightMargin = CommonUtils.dpToPx(11.0f) - margin;
        layoutParamsBlower.bottomMargin = CommonUtils.dpToPx(10.0f) + height - margin;
        mImgBlowerTips.setLayoutParams(layoutParamsBlower);

        final RelativeLayout.LayoutParams layoutParamsBlowerText = (RelativeLayout.LayoutParams) mTvBlowerTips.getLayoutParams();
        layoutParamsBlowerText.bottomMargin = height + CommonUtils.dpToPx(10.0f) - CommonUtils.dpToPx(9.0f) + mIvCircleMenuOpen.getHeight() / 2;
        mTvBlowerTips.setLayoutParams(layoutParamsBlowerText);
    }

    /**
     * Shows "m2" with the "2" (index 1 to 2) at half size and raised, so it reads as square
     * metres.
     */
    private void initSquareMeterText() {
        SpannableString squareMeterText = new SpannableString("m2");
        squareMeterText.setSpan(new RelativeSizeSpan(0.5f), 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        squareMeterText.setSpan(new SuperscriptSpan(), 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvSquareMeter.setText(squareMeterText);
    }

    @Override
    public void initPresenter() {
        presenter = new SweeperPresenter(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_robot_detail;
    }

    /**
     * Handles taps on the screen's buttons by view ID; most branches check curStatus or playStatus
     * first.
     */
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.iv_capture_pic: {
                capturePicture();
                break;
            }

            case R.id.iv_capture_video: {
                captureVideo();
                break;
            }

            case R.id.iv_fix_point_clean: {
                if (deviceBean == null) {
                    return;
                }
                // With no device or an empty module version, the tap does nothing.
                String binVersion = deviceBean.cloudDevice.moduleVersion;
                if (TextUtils.isEmpty(binVersion)) {
                    return;
                }

                // Robots at or above minFixCleanVersion get the confirm dialog; older ones are
                // told to update first.
                if (binVersion.compareTo(minFixCleanVersion) >= 0) {
                    showFixPointCleanDialog();
                } else {
                    showForceUpdateDialog();
                }

                break;
            }

            case R.id.iv_manctrol: {
                // status 20: manual control can not be opened now
                if (curStatus == 20) {
                    showMessage(resources.getString(R.string.error_manctrl_open));
                    break;
                }
                // Two 5 s fallbacks: message 35 removes the loading indicator, and message 30
                // dismisses the blocking dialog and shows the error if the status is still 20. A
                // status 14 report arriving first opens ManCtrlActivity instead.
                handler.sendEmptyMessageDelayed(35, 1000 * 5);
                isFrmManCtrlEnter = true;
                handler.sendEmptyMessageDelayed(30, 5000);
                presenter.startManualControl();
                break;
            }

            case R.id.iv_photo:
            case R.id.rel_map_view: {
                LogHelper.getInstance().log("3333333333333333333333333333333 iv_photo onclick");
                // Tapping the map shrinks a half-screen video to the small overlay. The error
                // popup is rebuilt so its offset matches the new playStatus.
                if (playStatus == RobotDetailStatusBean.HALF_SCREEN_PLAY) {
                    showSmallScreenVideo();
                }
                if (abnormalPopupWindow != null && abnormalPopupWindow.isShowing()) {
                    showAbnormalPopup(mAbnormalState);
                }
                break;
            }

            case R.id.iv_play_back: {
                onBackPressed();
                break;
            }

            case R.id.iv_switch_half_full_sreen: {
                // Marks the change as the user's own, so the orientation listener does not undo it
                // until the device is physically turned to match.
                userChangeScreenMode = true;
                if (playStatus == RobotDetailStatusBean.HALF_SCREEN_PLAY) {
                    enterFullScreen();
                    mIvSwitchHalfFullSreen.setImageResource(R.mipmap.ic_play_half_screen);
                } else if (playStatus == RobotDetailStatusBean.FULL_SCREEN_PLAY) {
                    exitFullScreen();
                    mIvSwitchHalfFullSreen.setImageResource(R.mipmap.ic_play_full_screen);
                }
                updateScreenMode();
                break;
            }

            // Shows a spinner and blocks the charge button for controlDelay. In status 5 or 6 the
            // tap pauses recharging; in any other status it starts recharging.
            case R.id.lin_charge_control: {
                disableChargeControl();
                handler.sendEmptyMessageDelayed(23, controlDelay);
                if (curStatus != 5 && curStatus != 6) {
                    presenter.startRecharge();
                } else {
                    presenter.pauseRecharge();
                }
                break;
            }

            // Statuses 1, 2, 3 and 7 pause cleaning, 5 and 6 send nothing (only the spinner shows
            // until message 22), and every other status starts cleaning.
            case R.id.lin_clean_control: {
                disableCleanControl();
                handler.sendEmptyMessageDelayed(22, controlDelay);
                if (curStatus == 1 || curStatus == 2 || curStatus == 3 || curStatus == 7) {
                    presenter.pauseClean();
                } else if (curStatus != 5 && curStatus != 6) {
                    presenter.startClean();
                }
                break;
            }

            case R.id.lin_play_control: {
                // With no URL yet, it asks for one (and for the address if the IP or MAC is
                // missing); updatePlayUrl then calls dealStartPlay. Otherwise it plays now, with
                // the mobile-data prompt reset so it can show again.
                if (playStatus == RobotDetailStatusBean.NO_PLAY) {
                    showHalfScreenVideo();
                    Logger.d("xxxxxx cur play url = " + playURL);
                    mNeedPlay = true;
                    if (TextUtils.isEmpty(playURL)) {
                        presenter.requestPlayUrl();

                        if (TextUtils.isEmpty(this.deviceIP) || TextUtils.isEmpty(this.deviceMac)) {
                            presenter.requestDeviceAddress();
                        }
                    } else {
                        mHasShowLiuliang = false;
                        startPlayWithFlowCheck();
                    }
                } else if (playStatus == RobotDetailStatusBean.HALF_SCREEN_PLAY) {
                    mNeedPlay = false;
                    exitHalfScreenVideo();
                } else if (playStatus == RobotDetailStatusBean.SMALL_SCREEN_PLAY) {
                    mNeedPlay = false;
                    exitSmallScreenVideo();
                }
                if (abnormalPopupWindow != null && abnormalPopupWindow.isShowing()) {
                    showAbnormalPopup(mAbnormalState);
                }
                break;
            }

            case R.id.rel_app_use_tips: {
                // Two-step tip: the first tap swaps the manual-control tip for the blower tip and
                // the confirm text, and the second tap, while that text is visible, closes the
                // tips.
                if (mImgManctrlTips.getVisibility() == View.VISIBLE) {
                    mImgManctrlTips.setVisibility(View.GONE);
                    mTvManctrlTips.setVisibility(View.GONE);

                    mImgBlowerTips.setVisibility(View.VISIBLE);
                    mTvBlowerTips.setVisibility(View.VISIBLE);

                    mTvKnowTips.setVisibility(View.VISIBLE);
                } else if (mTvKnowTips.getVisibility() == View.VISIBLE) {
                    // Storing false makes AppPrefs.isDetailTipShown fail in the layout listener,
                    // so the tips are not laid out again on later visits.
                    AppPrefs.setDetailTipShown(false);
                    mRelTips.setVisibility(View.GONE);
                }
                break;
            }

            case R.id.sur_play_video: {
                // Tapping the video surface steps it up one size: half screen becomes full screen,
                // and the small overlay becomes half screen.
                if (playStatus == RobotDetailStatusBean.HALF_SCREEN_PLAY) {
                    userChangeScreenMode = true;
                    enterFullScreen();
                    mIvSwitchHalfFullSreen.setImageResource(R.mipmap.ic_play_half_screen);
                    updateScreenMode();
                } else if (playStatus == RobotDetailStatusBean.SMALL_SCREEN_PLAY) {
                    showHalfScreenVideo();
                    if (abnormalPopupWindow != null && abnormalPopupWindow.isShowing()) {
                        showAbnormalPopup(mAbnormalState);
                    }

                }
                break;
            }

            case R.id.title_bar_iv_add: {
                Intent intent = new Intent(this, DetailSettingActivity.class);
                startActivity(intent);
                break;
            }

            case R.id.title_bar_iv_back: {
                goBack();
                break;
            }

            case R.id.tv_know_tips: {
                AppPrefs.setDetailTipShown(false);
                mRelTips.setVisibility(View.GONE);
                break;
            }

            default:
                break;
        }
    }

    /**
     * The first time storage is missing and AppPrefs.isDetailRecordStorageShown is true, the
     * system prompt is requested. checkVideoPermission then sets that flag false, so later
     * attempts without permission show the explanatory dialog instead.
     */
    private void captureVideo() {
        if (!PermissionUtils.hasStoragePermission(activity) && AppPrefs.isDetailRecordStorageShown()) {
            checkVideoPermission();
            return;
        }
        if (!PermissionUtils.hasStoragePermission(activity)) {
            showNoStoragePermissionDialog();
            return;
        }
        String savepath = getSavePath();
        Logger.d("capture video path = " + savepath);
        // While playing, a tap starts recording or finishes it. When playback has stopped but
        // recording is still on, the tap only finishes it.
        boolean videoPlay = videoPlayer.isRecording();
        if (videoPlayer.isPlaying()) {
            if (!videoPlay) {
                // Message 38 starts the blinking record dot and message 21 the elapsed-time label,
                // both measured from timeRecord.
                handler.sendEmptyMessage(38);
                videoPlayer.startRecording(savepath);
                mLinRec.setVisibility(View.VISIBLE);
                mLinRecSmall.setVisibility(View.VISIBLE);
                mIvCaptureVideo.setBackgroundResource(R.drawable.btn_man_ctrl_stop_record_selector);
                timeRecord = System.currentTimeMillis();
                handler.sendEmptyMessage(21);
            } else {
                finishRecording(savepath);
            }
        } else {
            if (videoPlay) {
                finishRecording(savepath);
            }
        }
    }


    /**
     * Saves a frame as DCIM/robotpic/<formatted time>.jpg, and only while the stream is playing;
     * without playback the tap does nothing. Storage permission is handled the same way as for
     * recording.
     */
    private void capturePicture() {
        if (!PermissionUtils.hasStoragePermission(activity) && AppPrefs.isDetailCapturePicStorageShown()) {
            checkPicturePermission();
            return;
        }
        if (!PermissionUtils.hasStoragePermission(activity)) {
            showNoStoragePermissionDialog();
            return;
        }
        String picpath = getSavePath() + TimeFormatter.formatDigitTime(System.currentTimeMillis()) + ".jpg";
        Logger.d("capture pic path = " + picpath);
        if (videoPlayer.isPlaying()) {
            try {
                videoPlayer.capturePicture(picpath);
                // The thumbnail is decoded from the file 500 ms later through message 15, so the
                // capture must have written the file within that time.
                Message msg = handler.obtainMessage(15, picpath);
                handler.sendMessageDelayed(msg, 500);
            } catch (Exception e) {
                showMessage(resources.getString(R.string.capture_pic_save_failure));
                e.printStackTrace();
            }
        }
    }

    /**
     * Hides the info row and splits the space between map and video by the calculated weights.
     * Message 17 at 50 ms sizes the surface after layout, and message 12 at 100 ms refits the map.
     */
    private void showHalfScreenVideo() {

        mLinCleanInfo.setVisibility(View.GONE);

        LinearLayout.LayoutParams layoutParamsMap = (LinearLayout.LayoutParams) mLinMapDisplay.getLayoutParams();
        layoutParamsMap.weight = calcMapWeight();
        mLinMapDisplay.setLayoutParams(layoutParamsMap);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mLinVideoPlay.getLayoutParams();
        layoutParams.weight = calcVideoWeight();
        mLinVideoPlay.setLayoutParams(layoutParams);
        mLinVideoPlay.setVisibility(View.VISIBLE);
        playStatus = RobotDetailStatusBean.HALF_SCREEN_PLAY;
        mTvVideoControl.setText(R.string.close_video);
        mIvPlayStatus.setBackground(resources.getDrawable(R.drawable.btn_play_stop_selector));
        mIvScaleMap.setVisibility(View.INVISIBLE);
        handler.sendEmptyMessageDelayed(17, 50);
        handler.sendEmptyMessageDelayed(12, 100);
        mRelVideoViewCopy.setVisibility(View.VISIBLE);
    }

    /**
     * Blocks the clean button and swaps its icon for a spinner until a status update or message 22
     * restores it.
     */
    private void disableCleanControl() {
        linCleanControl.setEnabled(false);
        mIvCleanControl.setVisibility(View.GONE);
        mProCleanControl.setVisibility(View.VISIBLE);
    }

    /**
     * Always restores the icon and hides the spinner; b only decides whether the button can be
     * tapped.
     */
    private void setCleanControlEnabled(boolean b) {
        linCleanControl.setEnabled(b);
        mIvCleanControl.setVisibility(View.VISIBLE);
        mProCleanControl.setVisibility(View.GONE);
    }

    /**
     * Charge-button counterpart of disableCleanControl, restored by status or message 23.
     */
    private void disableChargeControl() {
        linChargeControl.setEnabled(false);
        mIvChargeControl.setVisibility(View.GONE);
        mProChargeControl.setVisibility(View.VISIBLE);
    }

    /**
     * Like setCleanControlEnabled: the icon always comes back, and b controls only whether it is
     * tappable.
     */
    private void setChargeControlEnabled(boolean b) {
        linChargeControl.setEnabled(b);
        mIvChargeControl.setVisibility(View.VISIBLE);
        mProChargeControl.setVisibility(View.GONE);
    }

    private void setFixPointCleanLoading(boolean b) {
        if (b) {
            mImgFixPointClean.setVisibility(View.GONE);
            mProFixPointClean.setVisibility(View.VISIBLE);
        } else {
            mImgFixPointClean.setVisibility(View.VISIBLE);
            mProFixPointClean.setVisibility(View.GONE);
        }
    }

    /**
     * Has a single OK button that only closes it; no command is sent.
     */
    private void showForceUpdateDialog() {
        dismissCommonDialog();
        commonDialog = new CommonDialog(this);
        commonDialog.setMessage(resources.getString(R.string.device_force_update), Gravity.LEFT);
        commonDialog.setNegativeButtonVisibility(View.GONE);
        commonDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        commonDialog.show();
    }

    /**
     * OK sends the fix-point clean command; status 15 then shows its spinner through
     * setFixPointCleanLoading.
     */
    private void showFixPointCleanDialog() {
        dismissCommonDialog();
        commonDialog = new CommonDialog(this);
        commonDialog.setMessage(resources.getString(R.string.fix_point_clean_message), Gravity.LEFT);
        commonDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                presenter.startFixPointClean();
                dialog.dismiss();
            }
        });
        commonDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        commonDialog.show();
    }

    /**
     * Hands the current play source and the video wish to ManCtrlActivity. The result comes back
     * in onActivityResult under the key "needplay".
     */
    private void startManCtrlActivity() {
        Intent intent = new Intent(this, ManCtrlActivity.class);
        intent.putExtra(IntentKeys.isRtsp, !(playSource == 1));
        intent.putExtra(IntentKeys.needPlay, mNeedPlay);
        startActivityForResult(intent, REQUEST_MANCTRL);
    }

    /**
     * Slides each button left and fades it in over 300 ms. At 3 px per dp the offsets are
     * -(i+1)*120 - 42: -162, -282 and -402 px for i = 0, 1, 2.
     */
    private void expand() {
        for (int i = 0; i < laba.length; i++) {
            AnimatorSet animSet = new AnimatorSet();
            double dp = (double) (-(i + 1) * CommonUtils.dpToPx(40)) - CommonUtils.dpToPx(14.0f);
            LogHelper.getInstance().log("xxxxxxxxx  Math.sin(degressCircleMenu[i]) * PublicFunction.dipToPx(dp)= " + dp);
            animSet.playTogether(ObjectAnimator.ofFloat(laba_iv.get(i), "translationX", 0.0f, (float) (dp * 1.0)),
                    ObjectAnimator.ofFloat(laba_iv.get(i), "alpha", 0.0f, 1.0f).
                            setDuration(2000));

            animSet.setDuration(300).setStartDelay(0);
            animSet.start();
        }
        isLabaOpen = true;
    }


    /**
     * Plays the same offsets in reverse, back to 0 and transparent, and marks the menu closed.
     */
    private void colse() {
        for (int i = 0; i < laba.length; i++) {
            AnimatorSet animSet = new AnimatorSet();
            double dp = (double) (-(i + 1) * CommonUtils.dpToPx(40)) - CommonUtils.dpToPx(14.0f);
            animSet.playTogether(ObjectAnimator.ofFloat(laba_iv.get(i), "translationX", (float) (dp * 1.0), 0.0f),
                    ObjectAnimator.ofFloat(laba_iv.get(i), "alpha", 1.0f, 0.0f).
                            setDuration(2000));
            animSet.setDuration(300).setStartDelay(0);
            animSet.start();
        }
        isLabaOpen = false;
    }

    /**
     * Always releases the old player and builds a new one on the same surface. It is synchronized
     * on the activity together with dealStartPlay, so their URL handling does not interleave.
     */
    private synchronized void startPlayer() {
        Logger.d("xxxxxxxxxxxxxxxxxxxxxx tartPlay play url = " + playURL);
        videoPlayer.release();
        videoPlayer = new VideoPlayer(RobotDetailActivity.this, mSurfaceView);
        videoPlayer.setPlayUrl(playURL);
        videoPlayer.prepare();
        videoPlayer.start();
    }

    /**
     * Stops the blink (38) and the timer (21). The saved-path message appears only when
     * stopRecording returns true, and the media-scan broadcast is sent either way.
     */
    private void finishRecording(String savepath) {
        handler.removeMessages(38);
        if (videoPlayer.stopRecording()) {
            showMessage(resources.getString(R.string.save_rec_to_path) + savepath);
        }
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + savepath)));
        mIvCaptureVideo.setBackgroundResource(R.drawable.btn_man_ctrl_start_record_selector);
        mLinRec.setVisibility(View.GONE);
        mLinRecSmall.setVisibility(View.GONE);
        handler.removeMessages(21);
    }

    /**
     * Returns the map to its full weight of 4 and stops any recording and playback. Clearing the
     * URLs means the next play asks for fresh ones, since the RTMP key carries a timestamp.
     */
    private void exitHalfScreenVideo() {
        mLinCleanInfo.setVisibility(View.VISIBLE);
        if (AppConfig.logEnabled) {
            mFrmBlowerControl.setVisibility(View.VISIBLE);
        } else {
            mFrmBlowerControl.setVisibility(View.GONE);
        }
        mLinVideoPlay.setVisibility(View.GONE);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mLinMapDisplay.getLayoutParams();
        layoutParams.weight = 4.0f;
        mLinMapDisplay.setLayoutParams(layoutParams);
        playStatus = RobotDetailStatusBean.NO_PLAY;
        mTvVideoControl.setText(R.string.open_video);
        mIvPlayStatus.setBackground(resources.getDrawable(R.drawable.btn_play_selector));
        mIvScaleMap.setVisibility(View.INVISIBLE);


        handler.sendEmptyMessageDelayed(12, 100);
        mRelVideoViewCopy.setVisibility(View.GONE);

        if (videoPlayer.isRecording()) {
            finishRecording(getSavePath());
        }
        if (videoPlayer != null && videoPlayer.isPlaying()) {
            videoPlayer.release();
        }
        mNeedPlay = false;
        clearPlayUrls();
    }

    /**
     * Also empties the device IP and MAC, so updatePlayUrl asks for the address again before
     * building a new URL.
     */
    private void clearPlayUrls() {
        playURL = "";
        rtmpPlayURL = "";
        rtspPlayURL = "";
        deviceIP = "";
        deviceMac = "";
    }

    /**
     * Gives the map its full weight while the video stays on as a small overlay; messages 17 and
     * 12 then resize the surface and refit the map.
     */
    private void showSmallScreenVideo() {
        mLinCleanInfo.setVisibility(View.VISIBLE);
        if (AppConfig.logEnabled) {
            mFrmBlowerControl.setVisibility(View.VISIBLE);
        } else {
            mFrmBlowerControl.setVisibility(View.GONE);
        }
        mLinVideoPlay.setVisibility(View.GONE);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mLinMapDisplay.getLayoutParams();
        layoutParams.weight = 4.0f;
        mLinMapDisplay.setLayoutParams(layoutParams);
        playStatus = RobotDetailStatusBean.SMALL_SCREEN_PLAY;
        mTvVideoControl.setText(R.string.close_video);
        mIvPlayStatus.setBackground(resources.getDrawable(R.drawable.btn_play_stop_selector));
        mIvScaleMap.setVisibility(View.INVISIBLE);

        handler.sendEmptyMessageDelayed(17, 50);
        handler.sendEmptyMessageDelayed(12, 100);
    }

    /**
     * Stops the overlay completely, ending recording and playback, and clears the URLs like
     * exitHalfScreenVideo.
     */
    private void exitSmallScreenVideo() {
        mLinCleanInfo.setVisibility(View.VISIBLE);
        if (AppConfig.logEnabled) {
            mFrmBlowerControl.setVisibility(View.VISIBLE);
        } else {
            mFrmBlowerControl.setVisibility(View.GONE);
        }
        playStatus = RobotDetailStatusBean.NO_PLAY;
        mTvVideoControl.setText(R.string.open_video);
        mIvPlayStatus.setBackground(resources.getDrawable(R.drawable.btn_play_selector));
        mLinVideoPlay.setVisibility(View.GONE);
        mRelVideoViewCopy.setVisibility(View.GONE);

        if (videoPlayer.isRecording()) {
            finishRecording(getSavePath());
        }
        if (videoPlayer != null && videoPlayer.isPlaying()) {
            videoPlayer.release();
        }
        mNeedPlay = false;
        clearPlayUrls();
    }

    /**
     * Example at 1080 by 1920 px with 105 px for 35 dp and a 72 px status bar: the video height is
     * 810, the area is 1743, and 810*4.7 / (1743*4.7/5.4) is about 2.51. The 4.7 factors cancel,
     * so the weight is the video height in units where the area counts as 5.4.
     */
    private float calcVideoWeight() {
        // 640x480 video scaled to the screen width, relative to the area left below the title and status bars
        float weightVideo = App.getScreenWidth() * 480 / 640 * 4.7f
                / ((App.getScreenHeight() - CommonUtils.dpToPx(35.0f) - StatusBarTint.getStatusBarHeight(activity)) * 4.7000003f / 5.4f);
        Logger.d("getVideoPortableHeightWeight = " + weightVideo);
        return weightVideo;
    }

    /**
     * Map and video share a total weight of 4.7, so a video weight of 2.51 leaves the map about
     * 2.19.
     */
    private float calcMapWeight() {
        return 4.7f - calcVideoWeight();
    }

    /**
     * Parsing runs on the executor thread; the result reaches updateMap on the main thread through
     * message 10.
     */
    @Override
    public void onMapData(String data) {
        TaskExecutor.getInstance().execute(new ParseMapRunnable(data));
    }

    /**
     * Turns a ";"-separated list of numeric error codes into distinct messages for the popup.
     * Nothing happens unless AppConfig.cacheEnabled is set.
     */
    @Override
    public void onRobotError(String errMsg) {
        LogHelper.getInstance().log("xxxxxxxxxxxxxxxxxxx errorMsg =" + errMsg);
        if (!AppConfig.cacheEnabled) {
            return;
        }
        // An empty string or "-1" means no errors: the list is emptied and the popup closed. The
        // string is still remembered, so a later real error counts as new.
        if (TextUtils.isEmpty(errMsg) || errMsg.equals("-1")) {
            lastErrMsg = errMsg;
            if (mAbnormalState == null) {
                mAbnormalState = new ArrayList<>();
            } else {
                mAbnormalState.clear();
            }
            dismissAbnormalPopup();
            return;
        }
        // A string equal to the last one is ignored, so repeated identical reports do not rebuild
        // the popup.
        if (errMsg.equals(lastErrMsg)) {
            return;
        }
        lastErrMsg = errMsg;
        try {
            // "1;2;7" gives the wheel-stuck text once (codes 1 and 2 share it) plus the
            // dustbin-missing text. A non-numeric code throws and nothing is posted, yet
            // lastErrMsg already holds the string, so an identical resend is ignored.
            String[] errCodes = errMsg.split(";");
            List<String> errList = new ArrayList<>();
            for (int i = 0; i < errCodes.length; i++) {
                String errStr = getErrorMessage(Integer.valueOf(errCodes[i]));
                if (!TextUtils.isEmpty(errStr) && !errList.contains(errStr)) {
                    errList.add(errStr);
                }
            }
            Message message = new Message();
            message.what = 36;
            message.obj = errList;
            int delay = 0;
            // The post is delayed 500 ms only when no more than 2 ms have passed since
            // lastErrMsgTime, stamped in onResume; otherwise it goes out at once.
            if ((System.currentTimeMillis() - lastErrMsgTime) <= 2) {
                delay = 500;
            }
            handler.sendMessageDelayed(message, delay);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always closes the old popup first, so calling this again rebuilds it for the current
     * playStatus. Null or empty lists leave no popup. During small-screen play it is pushed down
     * by the overlay height.
     */
    private void showAbnormalPopup(List<String> errList) {
        dismissAbnormalPopup();
        if (errList == null) {
            return;
        }

        if (errList != null && errList.size() == 0) {
            return;
        }
        abnormalPopupWindow = new AbnormalPopupWindow(activity);
        abnormalPopupWindow.setTouchable(false);
        abnormalPopupWindow.setOutsideTouchable(false);
        abnormalPopupWindow.setFocusable(false);
        abnormalPopupWindow.setData(errList);
        if (playStatus == RobotDetailStatusBean.SMALL_SCREEN_PLAY) {
            abnormalPopupWindow.showBelow(mViewForAbnormalPop, 0, smallVideoHeight);
        } else {
            abnormalPopupWindow.showBelow(mViewForAbnormalPop);
        }
    }

    private void dismissAbnormalPopup() {
        if (abnormalPopupWindow != null) {
            abnormalPopupWindow.dismiss();
        }
    }

    /**
     * Unknown codes return "", which onRobotError skips. Codes 1 and 2 share one message, and so
     * do 5 and 6.
     */
    private String getErrorMessage(int errCode) {
        String errorMsg = "";
        switch (errCode) {
            case 0:
                errorMsg = resources.getString(R.string.blower_error);
                break;
            case 1:
                errorMsg = resources.getString(R.string.wheel_stuck);
                break;
            case 2:
                errorMsg = resources.getString(R.string.wheel_stuck);
                break;
            case 3:
                errorMsg = resources.getString(R.string.side_brush_stuck);
                break;
            case 4:
                errorMsg = resources.getString(R.string.main_brush_stuck);
                break;
            case 5:
                errorMsg = resources.getString(R.string.bumper_stuck);
                break;
            case 6:
                errorMsg = resources.getString(R.string.bumper_stuck);
                break;
            case 7:
                errorMsg = resources.getString(R.string.dustbin_missing);
                break;
            case 8:
                errorMsg = resources.getString(R.string.dustbin_full);
                break;
            case 9:
                errorMsg = resources.getString(R.string.wheel_off_ground);
                break;
            case 10:
                errorMsg = resources.getString(R.string.battery_low);
                break;
            case 100:
                errorMsg = resources.getString(R.string.caster_wheel_stuck);
                break;
            case 113:
                errorMsg = resources.getString(R.string.can_not_find_dock);
                break;
            case -2:
                errorMsg = resources.getString(R.string.battery_low_reclean);
                break;
        }
        return errorMsg;
    }

    /**
     * Records every status for the static getter and cancels the startup timeout (31). The buttons
     * are rebuilt only when the status differs from the one they were last built for.
     */
    @Override
    public void updateRobotStatus(int status) {
        curStatus = status;
        mStatus = status;
        handler.removeMessages(31);

        LogHelper.getInstance().log("updateRobotStatus status=" + status);
        if (curStatus == oldStatus) {
            return;
        }

        oldStatus = status;

        // Common reset before each rebuild: battery icon hidden, fix-point spinner off, and
        // blocking dialog and loading removed.
        mIvBatteryStatus.setVisibility(View.INVISIBLE);

        isMapCreating = false;

        setFixPointCleanLoading(false);
        mImgFixPointClean.setEnabled(true);
        dismissBlockingDialog();
        dismissLoading();


        switch (curStatus) {
            // Statuses 1, 2, 3 and 7 show a pause action on the clean button, with charging still
            // offered.
            case 1:
            case 2:
            case 3:
            case 7: {
                mTvCleanControl.setText(R.string.pause_clean);
                mTvChargeControl.setText(R.string.start_charge);
                handler.removeMessages(22);
                linCleanControl.setEnabled(true);
                linChargeControl.setEnabled(true);
                mIvCleanControl.setBackground(resources.getDrawable(R.drawable.btn_control_pause_selector));
                mIvChargeControl.setBackground(resources.getDrawable(R.drawable.btn_charge_selector));
                // Restarts the battery animation from the frame that matches the current capacity.
                batteryFlag = batteryCapacity / 20;
                setCleanControlEnabled(true);
                break;
            }

            // In statuses 5 and 6 the charge button offers pause and the clean button is blocked.
            case 5:
            case 6: {
                mTvChargeControl.setText(R.string.pause_clean);
                mTvCleanControl.setText(R.string.start_clean);
                handler.removeMessages(23);
                mIvCleanControl.setBackground(resources.getDrawable(R.drawable.btn_clean_selector));
                linCleanControl.setEnabled(false);
                linChargeControl.setEnabled(true);
                mIvChargeControl.setBackground(resources.getDrawable(R.drawable.btn_control_pause_selector));
                setChargeControlEnabled(true);
                batteryFlag = batteryCapacity / 20;
                break;
            }

            // Status 11 offers start on both buttons.
            case 11: {
                mTvCleanControl.setText(R.string.start_clean);
                mTvChargeControl.setText(R.string.start_charge);
                handler.removeMessages(23);
                linCleanControl.setEnabled(true);
                linChargeControl.setEnabled(true);
                mIvCleanControl.setBackground(resources.getDrawable(R.drawable.btn_clean_selector));
                mIvChargeControl.setBackground(resources.getDrawable(R.drawable.btn_charge_selector));
                setChargeControlEnabled(true);
                batteryFlag = batteryCapacity / 20;
                break;
            }

            // Status 12 shows the battery animation and blocks the charge button and fix-point
            // cleaning. It is also one of the two statuses that isMapRedrawStatus reports.
            case 12: {
                mImgFixPointClean.setEnabled(false);
                mIvBatteryStatus.setVisibility(View.VISIBLE);
                mTvCleanControl.setText(R.string.start_clean);
                mTvChargeControl.setText(R.string.start_charge);
                handler.removeMessages(23);
                linCleanControl.setEnabled(true);
                mIvCleanControl.setBackground(resources.getDrawable(R.drawable.btn_clean_selector));
                mIvChargeControl.setBackground(resources.getDrawable(R.drawable.btn_charge_selector));
                setChargeControlEnabled(false);
                break;
            }

            // Status 13 is like 12 but also blocks the clean button.
            case 13: {
                mImgFixPointClean.setEnabled(false);
                mIvBatteryStatus.setVisibility(View.VISIBLE);
                mTvCleanControl.setText(R.string.start_clean);
                mTvChargeControl.setText(R.string.start_charge);
                handler.removeMessages(23);
                linCleanControl.setEnabled(true);
                mIvCleanControl.setBackground(resources.getDrawable(R.drawable.btn_clean_selector));
                mIvChargeControl.setBackground(resources.getDrawable(R.drawable.btn_charge_selector));
                setChargeControlEnabled(false);
                setCleanControlEnabled(false);
                break;
            }

            // With logEnabled, status 14 shows the placeholder map and opens manual control unless
            // the activity is stopped. Without logEnabled the buttons just reset.
            case 14: {
                if (AppConfig.logEnabled) {
                    mIvBatteryStatus.setVisibility(View.GONE);
                    handler.removeMessages(23);
                    linCleanControl.setEnabled(true);
                    isMapCreating = true;
                    mIvScaleMap.setImageResource(R.mipmap.ic_clean_map);
                    handler.removeMessages(35);
                    dismissLoading();
                    if (!mIsStopService) {
                        startManCtrlActivity();
                    }
                } else {
                    resetControls();
                }
                break;
            }

            // Status 15 keeps the fix-point spinner visible after the common reset cleared it.
            case 15: {
                setFixPointCleanLoading(true);
                resetControls();
                break;
            }

            default: {
                resetControls();
                break;
            }
        }
    }

    /**
     * Default state for any status without its own branch: both buttons offer start and can be
     * tapped, and their pending re-enable messages are cancelled.
     */
    private void resetControls() {
        mTvCleanControl.setText(R.string.start_clean);
        mTvChargeControl.setText(R.string.start_charge);
        linCleanControl.setEnabled(true);
        linChargeControl.setEnabled(true);
        setChargeControlEnabled(true);
        handler.removeMessages(23);
        handler.removeMessages(22);
        mIvCleanControl.setBackground(resources.getDrawable(R.drawable.btn_clean_selector));
        mIvChargeControl.setBackground(resources.getDrawable(R.drawable.btn_charge_selector));
        batteryFlag = batteryCapacity / 20;
        setCleanControlEnabled(true);
    }

    /**
     * Creates only the last directory level, so DCIM must already exist. The path ends with "/" so
     * callers can append a file name.
     */
    private String getSavePath() {
        String PicDir = PathUtils.getDcimPath() + "/robotpic/";
        try {
            File cache = new File(PicDir);
            if (!cache.exists()) {
                cache.mkdir();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return PicDir;
    }

    /**
     * Sets playStatus to FULL_SCREEN_PLAY and cancels a pending message 32, whose relayout would
     * otherwise apply portrait weights again. The error popup is closed while in full screen.
     */
    private void enterFullScreen() {
        // Hides the status bar while the video fills the screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        StatusBarTint.fromActivity(activity)
                .setStatusBarColor2(resources.getColor(R.color.base_color))
                .setStatusBarOverlay(true)
                .apply();
        playStatus = RobotDetailStatusBean.FULL_SCREEN_PLAY;
        handler.removeMessages(32);
        isfullscreen = true;
        dismissAbnormalPopup();
    }

    /**
     * Returns to half-screen play with the status bar shown. When the status is 20 it also asks
     * the presenter for the version again.
     */
    private void exitFullScreen() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        StatusBarTint.fromActivity(activity)
                .setStatusBarColor2(resources.getColor(R.color.base_color))
                .setStatusBarOverlay(false)
                .apply();
        playStatus = RobotDetailStatusBean.HALF_SCREEN_PLAY;
        isfullscreen = false;
        if (curStatus == 20) {
            presenter.getVersion();
        }
    }

    /**
     * Applies isfullscreen to the whole screen: landscape hides every panel except the video and a
     * back button, and portrait restores them. Messages 17 and 12 then resize the surface and
     * refit the map after the new layout.
     */
    public synchronized void updateScreenMode() {
        if (isfullscreen) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (isfullscreen) {
            mLineCleanControl.setVisibility(View.GONE);
            mRelActionBar.setVisibility(View.GONE);
            mLinCleanInfo.setVisibility(View.GONE);
            mFrmBlowerControl.setVisibility(View.GONE);
            mLinMapDisplay.setVisibility(View.GONE);
            mLinControl.setVisibility(View.GONE);
            mMapView.setVisibility(View.GONE);
            mIvSwitchHalfFullSreen.setVisibility(View.INVISIBLE);
            mIvSwitchHalfFullSreen.setClickable(false);
            mIvPlayBack.setVisibility(View.VISIBLE);
        } else {
            mLineCleanControl.setVisibility(View.VISIBLE);
            mRelActionBar.setVisibility(View.VISIBLE);
            mLinCleanInfo.setVisibility(View.GONE);
            if (AppConfig.logEnabled) {
                mFrmBlowerControl.setVisibility(View.VISIBLE);
            } else {
                mFrmBlowerControl.setVisibility(View.GONE);
            }
            mLinMapDisplay.setVisibility(View.VISIBLE);
            mLinControl.setVisibility(View.VISIBLE);
            mMapView.setVisibility(View.INVISIBLE);
            mIvSwitchHalfFullSreen.setVisibility(View.VISIBLE);
            mIvSwitchHalfFullSreen.setImageResource(R.mipmap.ic_play_full_screen);
            mIvSwitchHalfFullSreen.setClickable(true);
            mIvPlayBack.setVisibility(View.GONE);
        }
        if (videoPlayer != null && videoPlayer.isPlaying()) {
            // Tells a running player 2 for full screen and 1 for anything else.
            videoPlayer.setScreenMode(isfullscreen ? 2 : 1);
        }
        handler.sendEmptyMessageDelayed(17, 50);
        mIvScaleMap.setVisibility(View.INVISIBLE);
        handler.sendEmptyMessageDelayed(12, 100);
    }

    /**
     * Sizes the surface for the current mode. In full screen with a width of 1080 it becomes 1440
     * by 1080 (4:3). Half screen uses the screen width by the container height, and small mode
     * uses a fixed 160 by 120 dp overlay.
     */
    public void adjustVideoSurface() {
        int surfaceWidth;
        if (isfullscreen) {
            surfaceWidth = App.getScreenWidth() * 640 / 480;
        } else {
            surfaceWidth = App.getScreenWidth();
        }
        int surfaceHeight;
        if (isfullscreen) {
            surfaceHeight = App.getScreenWidth();
        } else {
            surfaceHeight = mLinVideoPlay.getHeight();
        }
        if (surfaceWidth != 0 && surfaceHeight != 0) {
            float videoWidth = 640;
            float videoHeight = 480;
            float max = Math.max(videoWidth / surfaceWidth, videoHeight / surfaceHeight);
            Math.ceil(videoWidth / max);
            Math.ceil(videoHeight / max);
            RelativeLayout.LayoutParams copyParams = (RelativeLayout.LayoutParams) mRelVideoViewCopy.getLayoutParams();
            RelativeLayout.LayoutParams surfaceParams = (RelativeLayout.LayoutParams) mSurfaceView.getLayoutParams();
            // Small mode pins the surface to the right and raises the video above the map with Z
            // values, so the overlay sits on top of the map.
            if (playStatus == RobotDetailStatusBean.SMALL_SCREEN_PLAY) {
                copyParams.width = smallVideoWidth;
                copyParams.height = smallVideoHeight;
                mRelVideoViewCopy.setLayoutParams(copyParams);
                surfaceParams.width = smallVideoWidth;
                surfaceParams.height = smallVideoHeight;
                surfaceParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
                surfaceParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                mLinMapDisplay.setZ(-1.0f);
                mRelMapView.setZ(-1.0f);
                mRelVideoViewCopy.setZ(10.0f);
                mLinVideoPlay.setZ(100.0f);
            } else {
                // Half or full screen centres the surface in the container and lays the copy view
                // under the video.
                copyParams.width = mLinVideoPlay.getWidth();
                copyParams.height = mLinVideoPlay.getHeight();
                if (mLinVideoPlay.getWidth() > 100) {
                    fullVideoWidth = mLinVideoPlay.getWidth();
                }
                if (mLinVideoPlay.getHeight() > 100) {
                    fullVideoHeight = mLinVideoPlay.getHeight();
                }
                mRelVideoViewCopy.setLayoutParams(copyParams);
                surfaceParams.width = surfaceWidth;
                surfaceParams.height = surfaceHeight;
                surfaceParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                surfaceParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                surfaceParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                mLinMapDisplay.setZ(-1.0f);
                mRelMapView.setZ(-1.0f);
                mRelVideoViewCopy.setZ(0.0f);
                mLinVideoPlay.setZ(100.0f);
            }
            mSurfaceView.setLayoutParams(surfaceParams);
            // the layout may not have settled yet, measure again shortly
            if (playStatus != RobotDetailStatusBean.SMALL_SCREEN_PLAY && surfaceHeight < App.getScreenHeight() * 23 / 100) {
                handler.removeMessages(17);
                handler.sendEmptyMessageDelayed(17, 50);
            }
        }
    }

    /**
     * Follows the device sensor: about 0 degrees (0–30 or 330 and up) returns to half screen, and
     * 230–300 enters full screen, only while half-screen video is playing. Other angles, including
     * -1 for unknown, do nothing.
     */
    private void initOrientationListener() {
        orientationEventListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {
                // After the user has toggled, a portrait reading is ignored while in full screen.
                // The flag clears once the device actually matches the chosen mode, and from then
                // on the sensor drives the switch.
                if (orientation >= 0 && orientation <= 30 || orientation >= 330) {
                    if (userChangeScreenMode) {
                        if (isfullscreen) {
                            return;
                        }
                        userChangeScreenMode = false;
                    } else {
                        synchronized (lock) {
                            if (isfullscreen && playStatus == RobotDetailStatusBean.FULL_SCREEN_PLAY) {
                                exitFullScreen();
                                updateScreenMode();
                            }
                        }
                    }
                } else if (orientation >= 230 && orientation <= 300) {
                    // Mirror of the portrait case: after a user toggle to half screen, landscape
                    // readings are ignored until the device is back upright.
                    if (userChangeScreenMode) {
                        if (!isfullscreen) {
                            return;
                        }
                        userChangeScreenMode = false;
                    } else {
                        synchronized (lock) {
                            if (!isfullscreen && playStatus == RobotDetailStatusBean.HALF_SCREEN_PLAY) {
                                enterFullScreen();
                                updateScreenMode();
                            }
                        }
                    }
                }
            }
        };
        orientationEventListener.enable();
    }

    /**
     * Updates the menu icon to the reported mode and collapses the open menu when the mode changed
     * or when message 27 has marked it.
     */
    @Override
    public void onBlowerMode(String mode) {
        // A real earlier mode that differs from the new one asks for an immediate close and
        // cancels the pending 1.5 s mark.
        if (!blowerMode.equals("-2") && !blowerMode.equals("-1") && !blowerMode.equals(mode)) {
            isLabaCloseNeeded = true;
            handler.removeMessages(27);
        }

        blowerMode = mode;

        if (!TextUtils.isEmpty(mode)) {
            // "2", "1" and "0" show the H, M and L icons and may close the menu. Any other value,
            // or an empty one, shows the neutral icon and leaves the menu as it is.
            if (mode.equals("2")) {
                closeBlowerMenuIfChanged();
                mIvCircleMenuOpen.setBackgroundResource(R.drawable.btn_blower_used_h_selector);
            } else if (mode.equals("1")) {
                closeBlowerMenuIfChanged();
                mIvCircleMenuOpen.setBackgroundResource(R.drawable.btn_blower_used_m_selector);
            } else if (mode.equals("0")) {
                closeBlowerMenuIfChanged();
                mIvCircleMenuOpen.setBackgroundResource(R.drawable.btn_blower_used_l_selector);
            } else {
                mIvCircleMenuOpen.setBackgroundResource(R.drawable.btn_blower_selector);
            }
        } else {
            mIvCircleMenuOpen.setBackgroundResource(R.drawable.btn_blower_selector);
        }
        // The close request is used up by every report, so the next report needs a fresh reason.
        isLabaCloseNeeded = false;
    }

    /**
     * Collapses only when the menu is open and a close was requested.
     */
    private void closeBlowerMenuIfChanged() {
        if (isLabaOpen && isLabaCloseNeeded) {
            isLabaCloseNeeded = false;
            colse();
        }
    }

    /**
     * Expects at least three ";"-separated fields: field 1 becomes the IP, and field 2 loses its
     * colons and is upper-cased, so "a1:b2" becomes "A1B2". Fewer fields throw
     * ArrayIndexOutOfBoundsException.
     */
    @Override
    public void onDeviceAddress(String param) {
        String[] split = param.split(";");
        deviceIP = split[1];
        deviceMac = split[2];
        deviceMac = deviceMac.replaceAll(":", "");
        deviceMac = deviceMac.toUpperCase();
    }

    /**
     * Any data reply also closes the startup blocking dialog.
     */
    @Override
    public void updateCleanArea(String param) {
        mTvCleanArea.setText(CommonUtils.formatOneDecimal(param));
        dismissBlockingDialog();
    }

    @Override
    public void updateCleanTime(String param) {
        mTvCleanTime.setText(CommonUtils.formatDuration(param));
        dismissBlockingDialog();
    }

    /**
     * A non-numeric value shows 0, and a fraction is cut off, so "87.9" shows 87.
     */
    @Override
    public void updateBattery(String param) {
        resources.getString(R.string.battery_capacity);
        float parse;
        try {
            parse = Float.valueOf(param);
        } catch (Exception e) {
            e.printStackTrace();
            parse = 0f;
        }
        batteryCapacity = (int) parse;
        mTvBatteryCapacity.setText("" + batteryCapacity);
        mBattery = batteryCapacity;
    }

    /**
     * Switches the source and copies the matching stored URL. If that URL is still empty,
     * dealStartPlay triggers a URL request instead of playing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void UdpRstpOrRtmpEventBus(UdpRtspOrRtmpEvent event) {
        boolean isRtsp = event.isRtsp();
        LogFileUtil.savePushRequestLog("Server Rece UdpRstpOrRtmpEventBus rtsp= " + isRtsp);
        Logger.d("Server Rece UdpRstpOrRtmpEventBus = " + isRtsp);
        if (isRtsp) {
            playSource = 2;
            playURL = rtspPlayURL;
        } else {
            playSource = 1;
            playURL = rtmpPlayURL;
        }
        dealStartPlay();
    }

    /**
     * After the first event, each network change drops all URLs and falls back to RTMP. The empty
     * URL makes dealStartPlay ask for a new one right away.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void NetChangeEventBus(NetChangeEvent event) {
        boolean isNetChanged = event.isNetChange();
        Logger.d("Server Rece NetChangeEventBus = " + isNetChanged);

        if (isNetChanged) {
            if (isFirstChangeNet) {
                isFirstChangeNet = false;
            } else {
                clearPlayUrls();
                playSource = 1;
                playURL = rtmpPlayURL;
                dealStartPlay();
            }
        }
    }

    /**
     * Active only in AppConfig.offlineMode. A disconnect shows the connecting popup after 500 ms,
     * and a reconnect within that time cancels it, so short drops show nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void MqttConnectEventBus(MqttConnectEvent event) {

        if (!AppConfig.offlineMode) {
            return;
        }

        String mEventType = event.getConnectStatus();
        LogHelper.getInstance().log("mNetConnectionListen MqttConnectEvent type= " + mEventType);

        if (mEventType.equals(MqttConnectEvent.MQTT_CONNECTED)) {
            handler.removeMessages(33);
            handler.sendEmptyMessage(34);
        } else if (mEventType.equals(MqttConnectEvent.MQTT_DISCONNECT)) {
            handler.sendEmptyMessageDelayed(33, 500);
        }
    }

    /**
     * Expects "host;authKey;rtspPort". Both URLs are built from the device MAC as stream name, the
     * RTMP one also signed with the current time in seconds, and then dealStartPlay runs.
     */
    @Override
    public void updatePlayUrl(String url) {
        Logger.d("xxxxxxxxxxxxxxxxxxxxxx update rtmp play url");
        String[] split = url.split(";");
        String authKey = split[1];
        String rtspPort = split[2];
        String ip = deviceIP;
        long startTime = System.currentTimeMillis();
        long evtime = startTime / 1000;
        String streamUrl = deviceMac;
        // Without a known MAC and IP no URL can be built, so both the address and the URL are
        // requested again and this reply is dropped.
        if (TextUtils.isEmpty(streamUrl) || TextUtils.isEmpty(ip)) {
            presenter.requestDeviceAddress();
            presenter.requestPlayUrl();
            return;
        }

        // auth_key = <timestamp>-0-0-md5(<path>-<timestamp>-0-0-<key>)
        String rtmpKey = "rtmp://" + split[0] + "/app-name/" + streamUrl + "?auth_key=";
        // With time 1000 and MAC <mac>, the hashed text is "/app-name/<mac>-1000-0-0-" followed by
        // the key, and the URL ends "?auth_key=1000-0-0-" followed by its MD5.
        String streamHash = "/app-name/" + streamUrl;
        String stringHash = streamHash + "-" + evtime + "-0-0-" + authKey;
        String result = Md5Utils.md5(stringHash);
        rtmpKey = rtmpKey + evtime + "-0-0-" + result;
        rtmpPlayURL = rtmpKey;
        // The RTSP URL takes the device IP and the port from the reply.
        rtspPlayURL = "rtsp://" + ip + ":" + rtspPort + "/" + streamUrl;

        if (playSource == 1) {
            playURL = rtmpPlayURL;
        } else if (playSource == 2) {
            playURL = rtspPlayURL;
        }

        dealStartPlay();
    }

    /**
     * Decides what to do with the current playURL. An empty URL restarts the URL request loop at
     * once. Otherwise the matching heartbeat is restarted and, if the user wants video, playback
     * is started, held for the mobile-data prompt, or moved to the new URL.
     */
    private synchronized void dealStartPlay() {
        LogHelper.getInstance().log("ssssssssssssssssssssssss go into  dealStartPlay url = " + playURL);
        if (TextUtils.isEmpty(playURL) || handler == null) {
            if (handler != null) {
                handler.removeMessages(14);
                handler.sendEmptyMessage(14);
            }
            return;
        } else {
            Logger.d("xxxxxxxxxxxxxxxxxxxxxx dealStartPlay play url = " + playURL);
            LogHelper.getInstance().log("ssssssssssssssssssssssss go into  dealStartPlay no null url = " + playURL);
            if (playSource == 1) {
                handler.removeMessages(13);
                handler.sendEmptyMessage(13);
            } else if (playSource == 2) {
                handler.removeMessages(25);
                handler.sendEmptyMessage(25);
            }
        }

        // Without mNeedPlay the URL is only stored for later.
        if (mNeedPlay) {
            LogHelper.getInstance().log("ssssssssssssssssssssssss go into  dealStartPlay mNeedPlay true= " + playURL);
            if (!videoPlayer.isPlaying()) {
                LogHelper.getInstance().log("ssssssssssssssssssssssss go into  dealStartPlay mDnPlayer not Playing()");
                startPlayWithFlowCheck();
            } else {
                LogHelper.getInstance().log("ssssssssssssssssssssssss go into  dealStartPlay mDnPlayer has Playing()");
                LogHelper.getInstance().log("xxxxxxxxxxxxxxxxxxxxxx dealStartPlay");
                LogHelper.getInstance().log("xxxxxxxxxxxxxxxxxxxxxx dealStartPlay change play url");
                // A running stream that finds itself on mobile data is stopped once, and the
                // prompt decides whether to go on.
                if (NetworkUtils.isMobileNetwork(activity)) {
                    LogHelper.getInstance().log("ssssssssssssssssssssssss go into  dealStartPlay isNetWordFlowNet isLiuliangFlag = " + mHasShowLiuliang);
                    if (!mHasShowLiuliang) {
                        mHasShowLiuliang = true;
                        if (videoPlayer.isRecording()) {
                            finishRecording(getSavePath());
                        }

                        if (videoPlayer != null) {
                            videoPlayer.release();
                        }
                        mNeedPlay = false;

                        showFlowModeDialog();
                    } else {
                        LogHelper.getInstance().log("ssssssssssssssssssssssss go into  dealStartPlay isNetWordFlowNet isLiuliang continue play= ");
                    }

                } else {
                    mHasShowLiuliang = false;
                    if (mFlowCustomDialog != null && mFlowCustomDialog.isShowing()) {
                        mFlowCustomDialog.dismiss();
                    }

                    // On a non-mobile network the stream moves only when the URL text differs,
                    // ignoring case.
                    if (!videoPlayer.getPlayUrl().equalsIgnoreCase(playURL)) {
                        LogHelper.getInstance().log("ssssssssssssssssssssssss go into  dealStartPlay mDnPlayer.getPlayUrl().equalsIgnoreCase(mPlayUrl) ");
                        switchPlayUrl();
                    } else {
                        LogHelper.getInstance().log("ssssssssssssssssssssssss go into  dealStartPlay !mDnPlayer.getPlayUrl().equalsIgnoreCase(mPlayUrl) ");
                    }
                }
            }
        } else {
            LogHelper.getInstance().log("ssssssssssssssssssssssss go into  dealStartPlay mNeedPlay fasle= " + mNeedPlay);
        }
    }

    /**
     * On mobile data the first attempt stops everything and asks; a second call with the prompt
     * already shown plays directly. Other networks play at once.
     */
    private void startPlayWithFlowCheck() {
        // on mobile data, ask once before playing
        if (NetworkUtils.isMobileNetwork(activity)) {
            if (!mHasShowLiuliang) {
                mHasShowLiuliang = true;

                if (videoPlayer.isRecording()) {
                    finishRecording(getSavePath());
                }

                if (videoPlayer != null) {
                    videoPlayer.release();
                }
                mNeedPlay = false;
                showFlowModeDialog();
            } else {
                startPlayer();
            }
        } else {
            startPlayer();
        }
    }

    /**
     * Only one prompt can exist: an open one stops a second from being built, and any common
     * dialog is closed first.
     */
    private void showFlowModeDialog() {
        dismissCommonDialog();
        if (mFlowCustomDialog != null && mFlowCustomDialog.isShowing()) {
            return;
        }

        mFlowCustomDialog = new CommonDialog(activity);

        mFlowCustomDialog = new CommonDialog(RobotDetailActivity.this);
        mFlowCustomDialog.setMessage(R.string.net_flow_mode_hint);
        // Cancel drops the video wish; the dismiss listener then confirms that.
        mFlowCustomDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mNeedPlay = false;
                mFlowCancel = true;
                mFlowCustomDialog.dismiss();
            }
        });

        // Confirm clears mFlowCancel before dismiss so the listener keeps mNeedPlay. Playback
        // starts through message 26 on the handler.
        mFlowCustomDialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mFlowCancel = false;
                mNeedPlay = true;
                LogHelper.getInstance().log("ssssssssssssssssssssssss mFlowCustomDialog start play url = " + playURL);
                Logger.d("xxxxxxxxxxxxxxxxxxxxxx mFlowCustomDialog start play url = " + playURL);
                handler.sendEmptyMessage(26);
                mFlowCustomDialog.dismiss();
            }
        });
        // Every dismissal other than confirm, such as cancel, back or onStop, clears mNeedPlay,
        // and the flag is then reset for the next prompt.
        mFlowCustomDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mFlowCancel) {
                    mNeedPlay = false;
                }
                mFlowCancel = true;
            }
        });
        mFlowCustomDialog.show();
    }

    /**
     * Moves the player only when the scheme changes. RTMP to RTSP switches, but one rtmp URL to
     * another, such as a new auth_key, keeps the running stream.
     */
    private void switchPlayUrl() {
        if ((videoPlayer.getPlayUrl().startsWith("rtmp") && playURL.startsWith("rtmp"))
                || (videoPlayer.getPlayUrl().startsWith("rtsp") && playURL.startsWith("rtsp"))) {
            LogHelper.getInstance().log("xxxxxxxxxxxxxxxxxxxxxx dealStartPlay not real change play url");
        } else {
            LogHelper.getInstance().log("xxxxxxxxxxxxxxxxxxxxxx dealStartPlay change play url" + playURL);
            showMessage(resources.getString(R.string.net_change));
            videoPlayer.changePlayUrl(playURL);
        }
    }

    /**
     * Request code 1 means video. Setting the pref false makes later attempts without permission
     * use the explanatory dialog.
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
     * Request code 2 means picture, with the same pref handling as video.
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
     * When storage is granted, the capture that asked for it is run again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Logger.d("onRequestPermissionsResult requestCode = " + requestCode);
        switch (requestCode) {
            case 1:
                try {
                    // An empty result array, as when the request is interrupted, throws here. The
                    // exception is caught, so nothing happens.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        getSavePath();
                        captureVideo();
                    } else {
                        showNoStoragePermissionDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        getSavePath();
                        capturePicture();
                    } else {
                        showNoStoragePermissionDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Explains that storage is missing; it has only an acknowledge button.
     */
    private void showNoStoragePermissionDialog() {
        if (commonDialog != null) {
            commonDialog.dismiss();
        }
        commonDialog = new CommonDialog(RobotDetailActivity.this);
        commonDialog.setStyledMessage(resources.getString(R.string.no_storage_permission), resources.getColor(R.color.dialog_message), -100, Gravity.LEFT);
        commonDialog.setPositiveButton(resources.getString(R.string.iknow), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        commonDialog.setNegativeButtonVisibility(View.GONE);
        commonDialog.show();
    }

    /**
     * Any online event clears the URLs and forces the next status to rebuild the buttons. 1
     * enables the screen, 0 greys it out, stops video and shows the offline popup, and other
     * values change nothing else.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceOnlineEventBus(DeviceOnlineEvent event) {
        int onLineStatus = event.getOnlineStatus();

        Logger.d("deviceOnlineEventBus onlineStatus = " + onLineStatus);
        hideOfflinePopup();
        clearPlayUrls();
        oldStatus = 0;

        if (onLineStatus == 1) {
            mTvCleanArea.setEnabled(true);
            mTvSquareMeter.setEnabled(true);
            mTvCleanAreaText.setEnabled(true);
            mTvCleanTime.setEnabled(true);
            mTvCleanTimeUnit.setEnabled(true);
            mTvCleanTimeText.setEnabled(true);
            mTvBatteryCapacity.setEnabled(true);
            mTvBatteryCapacityUnit.setEnabled(true);
            mTvLeftBatteryText.setEnabled(true);
            mTvCleanControl.setEnabled(true);
            mTvChargeControl.setEnabled(true);
            mIvCleanControl.setEnabled(true);
            mIvChargeControl.setEnabled(true);
            mTvVideoControl.setEnabled(true);
            mIvPlayStatus.setEnabled(true);

            linCleanControl.setEnabled(true);
            linChargeControl.setEnabled(true);
            mLinPlayControl.setEnabled(true);
            mTitleBarIvAdd.setEnabled(true);
        } else if (onLineStatus == 0) {
            mTvCleanArea.setEnabled(false);
            mTvSquareMeter.setEnabled(false);
            mTvCleanAreaText.setEnabled(false);
            mTvCleanTime.setEnabled(false);
            mTvCleanTimeUnit.setEnabled(false);
            mTvCleanTimeText.setEnabled(false);
            mTvBatteryCapacity.setEnabled(false);
            mTvBatteryCapacityUnit.setEnabled(false);
            mTvLeftBatteryText.setEnabled(false);
            mTvCleanControl.setEnabled(false);
            mTvChargeControl.setEnabled(false);
            mIvCleanControl.setEnabled(false);
            mIvChargeControl.setEnabled(false);
            mTvVideoControl.setEnabled(false);
            mIvPlayStatus.setEnabled(false);

            linCleanControl.setEnabled(false);
            linChargeControl.setEnabled(false);
            mLinPlayControl.setEnabled(false);
            mTitleBarIvAdd.setEnabled(false);
            showOfflinePopup();
            exitPlayOnStop();
            dismissBlockingDialog();
        }
    }

    /**
     * Runs every numbered message on the main thread. Repeating loops remove their own pending
     * copy before rescheduling, so extra sends do not stack into parallel loops.
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // Status poll every 3 s while started.
            case 9: {
                Logger.d("xxxxxxxxxxxxxxxxxxxxxx go into msgGetMapData");
                handler.removeMessages(9);
                handler.sendEmptyMessageDelayed(9, 3 * 1000);
                presenter.getCleanStatus();
                break;
            }

            // Draws a parsed MapGrid, but only once OpenCV is ready.
            case 10: {
                Logger.d("go into msgUpdateMap");
                MapGrid mapGrid = (MapGrid) msg.obj;
                if (mapGrid != null) {
                    updateMap(mapGrid);
                }
                break;
            }

            // Single base-info request sent when polling starts.
            case 11: {
                LogFileUtil.savePushRequestLog("go into updateStatus getBaseInfo and getCleanStatus");
                handler.removeMessages(11);
                presenter.getBaseInfo();
                break;
            }

            // Refits the map after a layout change. With logEnabled in status 14 it draws an empty
            // grid instead.
            case 12: {
                if (AppConfig.logEnabled && curStatus == 14) {
                    updateMap(new MapGrid());
                    break;
                }
                mIvScaleMap.resetMatrix(true);
                refreshMap();
                break;
            }

            // RTMP heartbeat every 10 s; it cancels the RTSP loop so only one heartbeat runs.
            case 13: {
                LogHelper.getInstance().log("xxxxxxxxxxxxxxxxxxxxxx sendlive_throb();");
                handler.removeMessages(13);
                handler.removeMessages(25);
                handler.sendEmptyMessageDelayed(13, 10000);
                presenter.sendRtmpThrob();
                break;
            }

            // Rechecks every 3 s and keeps rescheduling even when all URLs are present; it asks
            // only when any of the three is empty.
            case 14: {
                handler.removeMessages(14);
                handler.sendEmptyMessageDelayed(14, 3000);
                LogFileUtil.savePushRequestLog("\u5f00\u59cb\u8bf7\u6c42\u64ad\u653e\u5730\u5740 ");
                if (!TextUtils.isEmpty(playURL) && !TextUtils.isEmpty(rtmpPlayURL) && !TextUtils.isEmpty(rtspPlayURL)) {
                    break;
                }
                presenter.requestPlayUrl();
                break;
            }

            // Shows the saved path and a small thumbnail for 2 s (message 16 hides it) and asks
            // the media scanner to index the file.
            case 15: {
                String picPath = (String) msg.obj;
                showMessage(resources.getString(R.string.capture_pic_path) + picPath);
                mIvCapturePicShow.setVisibility(View.VISIBLE);
                mIvCapturePicShow.setImageBitmap(BitmapUtils.decodeSampled(new File(picPath), (int) resources.getDimension(R.dimen.dimen_160dp), (int) resources.getDimension(R.dimen.dimen_90dp)));
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + picPath)));
                handler.sendEmptyMessageDelayed(16, 2000);
                break;
            }

            case 16: {
                mIvCapturePicShow.setVisibility(View.GONE);
                break;
            }

            // Sizes the video surface after the layout has settled.
            case 17: {
                adjustVideoSurface();
                break;
            }

            // Every 500 ms: at 100% the full frame stays. Otherwise, with 45%, frames go 2, 3, 4,
            // 5, and once the index reaches 5 it restarts at capacity/20.
            case 18: {
                handler.removeMessages(18);
                handler.sendEmptyMessageDelayed(18, 500);
                if (batteryCapacity == 100) {
                    mIvBatteryStatus.setImageResource(batterys[batterys.length - 1]);
                } else {
                    if (firstInbattery) {
                        batteryFlag = batteryCapacity / 20;
                        firstInbattery = false;
                    }
                    mIvBatteryStatus.setImageResource(batterys[batteryFlag]);
                }
                if (batteryFlag >= batterys.length - 1) {
                    batteryFlag = batteryCapacity / 20;
                } else {
                    batteryFlag++;
                }
                break;
            }

            // Once a second shows the time since recording started as mm:ss. 125 s gives "02:05",
            // and minutes simply grow past two digits.
            case 21: {
                handler.removeMessages(21);
                handler.sendEmptyMessageDelayed(21, 1000);
                long seconds = (System.currentTimeMillis() - timeRecord) / 1000;
                int sec = (int) (seconds % 60);
                int min = (int) (seconds / 60);
                String secText;
                if (sec <= 9) {
                    secText = "0" + sec;
                } else {
                    secText = "" + sec;
                }
                String minText;
                if (min <= 9) {
                    minText = "0" + min;
                } else {
                    minText = "" + min;
                }
                mTvRecDuration.setText(minText + ":" + secText);
                mTvRecDurationSmall.setText(minText + ":" + secText);
                break;
            }

            // Gives back the clean button after controlDelay if no status arrived.
            case 22: {
                handler.removeMessages(22);
                setCleanControlEnabled(true);
                break;
            }

            // Gives back the charge button after controlDelay.
            case 23: {
                handler.removeMessages(23);
                setChargeControlEnabled(true);
                break;
            }

            // "0" means no firmware update; any other text shows the badge and the update dialog
            // for that version.
            case 24: {
                String binVersion = (String) msg.obj;
                if (!binVersion.equalsIgnoreCase("0")) {
                    mIvDeviceUpgradeDot.setVisibility(View.VISIBLE);
                    showDeviceUpgradeDialog(binVersion);
                } else {
                    mIvDeviceUpgradeDot.setVisibility(View.GONE);
                }
                break;
            }

            // RTSP heartbeat every 10 s; it cancels the RTMP loop so only one heartbeat runs.
            case 25: {
                LogHelper.getInstance().log("xxxxxxxxxxxxxxxxxxxxxx sendRtsp_throb();");
                handler.removeMessages(13);
                handler.removeMessages(25);
                handler.sendEmptyMessageDelayed(25, 10000);
                presenter.sendRtspThrob();
                break;
            }

            // Playback confirmed through the mobile-data prompt.
            case 26: {
                startPlayer();
                break;
            }

            // Sent 1.5 s after a blower-mode tap, so the next mode report closes the menu.
            case 27: {
                isLabaCloseNeeded = true;
                break;
            }

            // Fallback 5 s after entering manual control or returning with the loader up. The
            // error shows only with logEnabled, status still 20 and the tap flag set.
            case 30: {
                dismissBlockingDialog();
                if (AppConfig.logEnabled && curStatus == 20 && isFrmManCtrlEnter) {
                    showMessage(resources.getString(R.string.error_manctrl_open));
                    isFrmManCtrlEnter = false;
                }
                break;
            }

            // No status arrived within 5 s of startup, so the user sees a connection error.
            case 31: {
                handler.removeMessages(31);
                dismissBlockingDialog();
                showMessage(resources.getString(R.string.net_connect_failure));
                break;
            }

            // Sent 500 ms after manual control returns. It refits the map and reapplies the
            // map/video weights for the current playStatus: split for half screen, full map
            // otherwise.
            case 32: {
                mIvScaleMap.resetMatrix(true);
                refreshMap();
                mIvScaleMap.invalidate();
                mIvScaleMap.requestLayout();
                if (playStatus == RobotDetailStatusBean.HALF_SCREEN_PLAY) {
                    LinearLayout.LayoutParams layoutParamsMap = (LinearLayout.LayoutParams) mLinMapDisplay.getLayoutParams();
                    layoutParamsMap.weight = calcMapWeight();
                    mLinMapDisplay.setLayoutParams(layoutParamsMap);

                    LinearLayout.LayoutParams layoutParamsVideo = (LinearLayout.LayoutParams) mLinVideoPlay.getLayoutParams();
                    layoutParamsVideo.weight = calcVideoWeight();
                    mLinVideoPlay.setLayoutParams(layoutParamsVideo);
                    mLinVideoPlay.setVisibility(View.VISIBLE);
                } else {
                    mLinVideoPlay.setVisibility(View.GONE);
                    LinearLayout.LayoutParams layoutParamsMap = (LinearLayout.LayoutParams) mLinMapDisplay.getLayoutParams();
                    layoutParamsMap.weight = 4.0f;
                    mLinMapDisplay.setLayoutParams(layoutParamsMap);
                }
                mIvScaleMap.resetMatrix(true);
                refreshMap();
                mIvScaleMap.invalidate();
                mIvScaleMap.requestLayout();
                if (playStatus == RobotDetailStatusBean.HALF_SCREEN_PLAY) {
                    LinearLayout.LayoutParams layoutParamsMap = (LinearLayout.LayoutParams) mLinMapDisplay.getLayoutParams();
                    layoutParamsMap.weight = calcMapWeight();
                    mLinMapDisplay.setLayoutParams(layoutParamsMap);

                    LinearLayout.LayoutParams layoutParamsVideo = (LinearLayout.LayoutParams) mLinVideoPlay.getLayoutParams();
                    layoutParamsVideo.weight = calcVideoWeight();
                    mLinVideoPlay.setLayoutParams(layoutParamsVideo);
                    mLinVideoPlay.setVisibility(View.VISIBLE);
                } else {
                    mLinVideoPlay.setVisibility(View.GONE);
                    LinearLayout.LayoutParams layoutParamsMap = (LinearLayout.LayoutParams) mLinMapDisplay.getLayoutParams();
                    layoutParamsMap.weight = 4.0f;
                    mLinMapDisplay.setLayoutParams(layoutParamsMap);
                }
                mIvScaleMap.resetMatrix(true);
                refreshMap();
                mIvScaleMap.invalidate();
                mIvScaleMap.requestLayout();
                break;
            }

            // Shows the MQTT connecting popup; message 34 hides it.
            case 33: {
                showLoadingPopup(resources.getString(R.string.mqtt_connecting));
                break;
            }

            case 34: {
                dismissLoadingPopup();
                break;
            }

            case 35: {
                dismissLoading();
                break;
            }

            // Stores the list and shows the error popup built from it.
            case 36: {
                showAbnormalPopup(mAbnormalState = (List<String>) msg.obj);
                break;
            }

            // Toggles both record dots every 500 ms; finishRecording stops it.
            case 38: {
                if (mImgReocordDot.getVisibility() == View.VISIBLE) {
                    mImgReocordDot.setVisibility(View.INVISIBLE);
                } else {
                    mImgReocordDot.setVisibility(View.VISIBLE);
                }

                if (mImgReocordDotSmall.getVisibility() == View.VISIBLE) {
                    mImgReocordDotSmall.setVisibility(View.INVISIBLE);
                } else {
                    mImgReocordDotSmall.setVisibility(View.VISIBLE);
                }
                handler.removeMessages(38);
                handler.sendEmptyMessageDelayed(38, 500);
                break;
            }

            default:
                break;
        }
    }

    /**
     * Closes the shared dialog only when it is showing.
     */
    private void dismissCommonDialog() {
        if (commonDialog != null && commonDialog.isShowing()) {
            commonDialog.dismiss();
        }
    }

    /**
     * Skips a version the user already dismissed for this device. The cancel button stores the
     * version so it is not offered again, and the later button only closes the dialog.
     */
    private void showDeviceUpgradeDialog(final String version) {
        dismissCommonDialog();
        String showedNewVersion = AppPrefs.getHintOtaNewVersionOnce(deviceBean.iotId);
        if (showedNewVersion.equalsIgnoreCase(version)) {
            return;
        }
        commonDialog = new CommonDialog(RobotDetailActivity.this);
        commonDialog.setTitleVisibility(View.VISIBLE);
        commonDialog.setTitleText(resources.getString(R.string.app_new_version) + "(" + version + ")");
        View inflate = App.getLayoutInflater().inflate(R.layout.upgrade_dialog, null);
        TextView viewTopLine = (TextView) inflate.findViewById(R.id.tv_update_message);
        TextView goToUpgrade = (TextView) inflate.findViewById(R.id.tv_update_app);
        TextView cancelUpgrade = (TextView) inflate.findViewById(R.id.tv_update_later);
        TextView laterUpgrade = (TextView) inflate.findViewById(R.id.tv_update_cancel);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewTopLine.getLayoutParams();
        layoutParams.height = CommonUtils.dpToPx(1.0f);
        layoutParams.topMargin = CommonUtils.dpToPx(10.0f);
        layoutParams.bottomMargin = CommonUtils.dpToPx(10.0f);
        viewTopLine.setLayoutParams(layoutParams);
        goToUpgrade.setText(resources.getString(R.string.go_to_device_update));
        cancelUpgrade.setText(resources.getString(R.string.cancel_update));
        laterUpgrade.setText(resources.getString(R.string.later_update));
        // Opens the firmware update screen and closes the dialog.
        goToUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, FirmwareUpdateActivty.class);
                startActivity(intent);
                commonDialog.cancel();
            }
        });
        cancelUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPrefs.setHintOtaNewVersionOnce(deviceBean.iotId, version);
                commonDialog.cancel();
            }
        });
        laterUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.cancel();
            }
        });
        commonDialog.setContentView(inflate);
        commonDialog.show();
    }

    /**
     * Reloads the device from the cache (it must be non-null), refreshes the title, badge and map,
     * and restarts polling. It also makes sure OpenCV is loaded before maps are drawn.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Stamps the time onRobotError compares against.
        lastErrMsgTime = System.currentTimeMillis();
        mIsStopService = false;
        deviceBean = DeviceCache.getDevice();
        deviceName = deviceBean.displayName;
        setTitleText(deviceName);
        presenter.setDevice(deviceBean);
        mIvScaleMap.setVisibility(View.INVISIBLE);
        handler.sendEmptyMessageDelayed(12, 100);
        if (AppPrefs.getFlag(DeviceCache.getDevice().iotId)) {
            mIvDeviceUpgradeDot.setVisibility(View.VISIBLE);
        } else {
            mIvDeviceUpgradeDot.setVisibility(View.GONE);
        }
        if (AppConfig.logEnabled) {
            mFrmBlowerControl.setVisibility(View.VISIBLE);
        } else {
            mFrmBlowerControl.setVisibility(View.GONE);
        }
        isMapCreating = false;

        // 50 ms later, after onActivityResult has run, it fixes panel visibility. The info row
        // stays hidden only when returning from manual control with video requested.
        if (AppConfig.logEnabled) {
            mTitleBarBack.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isfullscreen) {
                        mFrmBlowerControl.setVisibility(View.GONE);
                    } else {
                        mFrmBlowerControl.setVisibility(View.VISIBLE);
                    }
                    if (!isFrmMenReturn || !mNeedPlay) {
                        mLinCleanInfo.setVisibility(View.VISIBLE);
                    }
                    isFrmMenReturn = false;
                }
            }, 50);
        }

        // A loader still showing, for example after returning from manual control, gets the
        // message-30 fallback in 5 s.
        if (isLoading()) {
            isFrmManCtrlEnter = false;
            handler.sendEmptyMessageDelayed(30, 5000);
        }

        startStatusPolling();

        // The bundled OpenCV is used when present. Otherwise it loads asynchronously through the
        // manager, and map drawing waits for the callback.
        if (!OpenCVLoader.initDebug()) {
            LogHelper.getInstance().log("Robot detail Internal OpenCV library not found. Using OpenCV Manager for initialization");
            OpenCVLoader.initAsync("4.0.1", this.getApplicationContext(), mBaseLoaderCallBack);
        } else {
            LogHelper.getInstance().log("Robot detail OpenCV library found inside package. Using it!");
            mBaseLoaderCallBack.onManagerConnected(LoaderCallbackInterface.SUCCESS);
        }

    }

    /**
     * Whether the robot is in status 12 or 13 is passed to the map view.
     */
    private void updateMap(MapGrid mapGrid) {
        if (mBaseManagerOk) {
            mMapView.setMapData(mapGrid, isMapRedrawStatus());
        }
    }

    private void refreshMap() {
        if (mBaseManagerOk) {
            mMapView.refreshMap(isMapRedrawStatus());
        }
    }

    /**
     * True only for statuses 12 and 13.
     */
    private boolean isMapRedrawStatus() {
        return curStatus == 12 || curStatus == 13;
    }

    /**
     * In full screen, back leaves full screen instead of closing the screen. It counts as a user
     * change, so the sensor does not jump straight back.
     */
    @Override
    public void onBackPressed() {
        if (playStatus == RobotDetailStatusBean.FULL_SCREEN_PLAY) {
            userChangeScreenMode = true;
            exitFullScreen();
            updateScreenMode();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Stops video, dialogs, the menu and all polling while the activity is not visible.
     * mIsStopService blocks the manual-control launch from status 14.
     */
    @Override
    protected void onStop() {
        mIsStopService = true;
        exitPlayOnStop();
        if (mFlowCustomDialog != null) {
            mFlowCustomDialog.dismiss();
        }

        if (commonDialog != null) {
            commonDialog.dismiss();
        }
        if (isLabaOpen) {
            colse();
        }
        stopStatusPolling();
        super.onStop();
    }

    /**
     * Leaves full screen if needed and then always runs exitHalfScreenVideo, which stops playback
     * and clears mNeedPlay, so video does not resume on its own after onStart.
     */
    private void exitPlayOnStop() {
        if (playStatus == RobotDetailStatusBean.FULL_SCREEN_PLAY) {
            exitFullScreen();
            mIvSwitchHalfFullSreen.setImageResource(R.mipmap.ic_play_full_screen);
            playStatus = RobotDetailStatusBean.NO_PLAY;
        }

        updateScreenMode();
        exitHalfScreenVideo();
    }

    /**
     * Starts the status poll, the heartbeat for the current source, the base-info request and the
     * URL request loop, each sent at once. Old copies are removed first so loops are not doubled.
     */
    private void startStatusPolling() {
        if (handler != null) {
            handler.sendEmptyMessage(9);
            handler.removeMessages(13);
            handler.removeMessages(25);
            handler.removeMessages(11);

            if (playSource == 1) {
                handler.sendEmptyMessage(13);
            } else if (playSource == 2) {
                handler.sendEmptyMessage(25);
            }

            handler.sendEmptyMessage(11);
            handler.sendEmptyMessage(14);
        }
    }

    /**
     * Stops every repeating loop and clears the URLs, so a resume fetches fresh ones.
     */
    private void stopStatusPolling() {
        if (handler != null) {
            handler.removeMessages(9);
            handler.removeMessages(13);
            handler.removeMessages(25);
            handler.removeMessages(11);
            handler.removeMessages(14);
        }
        clearPlayUrls();
    }

    /**
     * After manual control it shows a loader (removed by message 35 in 5 s), resumes video if
     * "needplay" came back true and, 500 ms later, relayouts through message 32.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        isFrmMenReturn = true;
        if (requestCode == REQUEST_MANCTRL) {
            showLoading();
            handler.sendEmptyMessageDelayed(35, 5000);
            if (data != null) {
                mNeedPlay = data.getBooleanExtra("needplay", false);
                if (mNeedPlay) {
                    showHalfScreenVideo();
                    Logger.d("xxxxxx cur play url = " + playURL);
                    if (TextUtils.isEmpty(playURL)) {
                        presenter.requestPlayUrl();
                        if (TextUtils.isEmpty(this.deviceIP) || TextUtils.isEmpty(this.deviceMac)) {
                            presenter.requestDeviceAddress();
                        }
                    } else {
                        mHasShowLiuliang = false;
                        startPlayWithFlowCheck();
                    }
                    mIvSwitchHalfFullSreen.setImageResource(R.mipmap.ic_play_full_screen);
                }
            }
            handler.sendEmptyMessageDelayed(32, 500);
        }
    }

    /**
     * Null until onCreate and after this instance is destroyed.
     */
    public static RobotDetailActivity getInstance() {
        return instance;
    }

    /**
     * Last status from updateRobotStatus, 0 before any status.
     */
    public static int getStatus() {
        return mStatus;
    }

    /**
     * Last battery percentage, -1 before the first update.
     */
    public static int getBattery() {
        return mBattery;
    }

    /**
     * Saves any recording, releases the player and removes every pending message. handler is then
     * set to null, so later callbacks that check it, such as ParseMapRunnable, post nothing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer detail activity may already have replaced the static reference; only this
        // instance's own entry is cleared.
        if (instance == this) {
            instance = null;
        }
        if (videoPlayer != null) {
            if (videoPlayer.isRecording()) {
                finishRecording(getSavePath());
            }
            videoPlayer.release();
        }
        dismissAbnormalPopup();
        if (handler != null) {
            handler.removeMessages(11);
            handler.removeMessages(9);
            handler.removeMessages(10);
            handler.removeMessages(12);
            handler.removeMessages(13);
            handler.removeMessages(25);
            handler.removeMessages(14);
            handler.removeMessages(18);
            handler.removeMessages(24);
            handler.removeMessages(26);
            handler.removeMessages(30);
            handler.removeMessages(31);
            handler.removeMessages(35);
            handler.removeMessages(36);
            handler.removeMessages(38);
            // Removes every remaining message and callback, including ones not listed above.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // Undoes the orientation listener, presenter, network receiver and EventBus registration
        // set up in initData and onCreate.
        orientationEventListener.disable();
        presenter.releaseController();
        unregisterReceiver(netBroadcastReceiver);
        if (EventBus.getDefault().isRegistered(RobotDetailActivity.this)) {
            EventBus.getDefault().unregister(RobotDetailActivity.this);
        }

    }

}
