/*
 * Shows the user's bound robots in a swipe-to-delete list and sends a tap to the robot detail
 * screen, a force-update prompt or an "offline" message. The stopWifiScan override does the view
 * setup: it wires the list, registers the cloud online listener, starts a background RefreshTask
 * and asks for app update info. onResume drives refreshes through handler messages: 16 reloads the
 * list, 17 re-subscribes status every 3 s and 19 hides the spinner. The presenter and EventBus
 * subscribers write into mDeviceItems under mDeviceLock. The update path fetches remote version
 * data, checks or downloads the APK by MD5 and then shows an install dialog.
 */
package com.mivaro.sweeper.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.iot.cloud.sdk.api.DeviceController;
import com.iot.cloud.sdk.api.IotCloudSDK;
import com.iot.cloud.sdk.bean.CloudDevice;
import com.iot.cloud.sdk.bean.CloudDeviceStatus;
import com.iot.cloud.sdk.bean.ErrorMessage;
import com.iot.cloud.sdk.callback.ISDKCallback;
import com.orhanobut.logger.Logger;
import com.mivaro.base.login.flow.AppLogger;
import com.mivaro.base.login.ui.activity.LoginFirstProtocolActivity;
import com.mivaro.sweeper.App;
import com.mivaro.sweeper.R;
import com.mivaro.sweeper.adapter.DeviceListAdapter;
import com.mivaro.sweeper.bean.AppType;
import com.mivaro.sweeper.bean.CleanInfoItem;
import com.mivaro.sweeper.bean.DeviceListItemData;
import com.mivaro.sweeper.bean.VersionControlBean;
import com.mivaro.sweeper.device.DeviceBinder;
import com.mivaro.sweeper.event.DeviceOnlineEvent;
import com.mivaro.sweeper.event.MqttConnectEvent;
import com.mivaro.sweeper.event.UdpErrorEvent;
import com.mivaro.sweeper.event.UdpMacListEvent;
import com.mivaro.sweeper.net.HttpCallback;
import com.mivaro.sweeper.net.HttpUtil;
import com.mivaro.sweeper.net.ThirdPartyApi;
import com.mivaro.sweeper.presenter.DeviceListPresenter;
import com.mivaro.sweeper.qinglian.bean.DeviceBean;
import com.mivaro.sweeper.task.RefreshTask;
import com.mivaro.sweeper.util.ApkUtils;
import com.mivaro.sweeper.util.AppPrefs;
import com.mivaro.sweeper.util.DeviceCache;
import com.mivaro.sweeper.util.IntentKeys;
import com.mivaro.sweeper.util.ItemDecorationUtils;
import com.mivaro.sweeper.util.LogFileUtil;
import com.mivaro.sweeper.util.LogHelper;
import com.mivaro.sweeper.util.Md5Utils;
import com.mivaro.sweeper.util.ParcelUtils;
import com.mivaro.sweeper.util.PathUtils;
import com.mivaro.sweeper.util.PermissionUtils;
import com.mivaro.sweeper.util.StatusBarTint;
import com.mivaro.sweeper.view.base.BaseActivity;
import com.mivaro.sweeper.view.base.views.DeviceListView;
import com.mivaro.sweeper.widget.dialog.CommonDialog;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.bean.SwipeStatusEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 机器列表界面
 */
public class DeviceListAcitity extends BaseActivity<DeviceListView, DeviceListPresenter> implements DeviceListView {
    /**
     * Tag passed to AppLogger when the protocol screen returns.
     */
    private static final String TAG = DeviceListAcitity.class.getSimpleName();
    @BindView(R.id.title_bar_back)
    TextView mTitleBarBack;
    @BindView(R.id.title_bar_iv_add)
    ImageView mTitleBarIvAdd;
    @BindView(R.id.rec_device_list)
    SwipeMenuRecyclerView mRecDeviceList;
    @BindView(R.id.refresh_layout_device_list)
    SwipeRefreshLayout mRefreshLayoutDeviceList;
    @BindView(R.id.btn_add_device)
    ImageView mBtnAddDevice;
    @BindView(R.id.tv_unbind_device)
    TextView mTvUnbindDevice;
    @BindView(R.id.rel_no_gcrobot)
    RelativeLayout mRelNoGcrobot;
    @BindView(R.id.no_net_error)
    TextView mTvNoNetError;
    @BindView(R.id.rel_app_use_tips)
    RelativeLayout mRelTips;
    @BindView(R.id.iv_left_slide_hand)
    ImageView mIvLeftSlidHand;
    @BindView(R.id.tv_know_tips)
    TextView mTvTipsKnow;
    @BindView(R.id.rel_left_slide_delete)
    RelativeLayout mRelLeftDelete;
    @BindView(R.id.iv_recycleview_item)
    TextView mIvRecyclViewItem;

    /**
     * Single dialog slot shared by the delete, force-update and install prompts; each show method
     * dismisses the current one before replacing it.
     */
    private CommonDialog mUpdateDialog;
    /**
     * Entry of the remote version_contrl list whose app type matches AppType.suning; set in
     * checkVersion and read by the download check and getUpdateContent.
     */
    private VersionControlBean.VersionContrlBean mVersionControlBean;

    /**
     * Highest robot version from mBotVersion, recorded when a tapped robot is below the lowest
     * allowed version and handed to the firmware screen.
     */
    private String mLatestBotVersion;
    /**
     * True until onResume and again after onStop; while true, message 17 skips the status
     * subscription.
     */
    private boolean mStopped = true;

    /**
     * Set while a swipe menu is open; updateDeviceList then returns at once, so rows are not
     * rebuilt under an open menu.
     */
    private boolean mMenuOpen = false;

    /**
     * Guards mDeviceItems, which the tap handler, presenter callbacks and UDP event handlers all
     * read and replace by index.
     */
    private final Object mDeviceLock = new Object();
    /**
     * Per-row data (bean, clean info, RTSP flag) kept index-aligned with the adapter's bean list.
     */
    private Vector<DeviceListItemData> mDeviceItems = new Vector<>();
    private DeviceListAdapter mDeviceListAdapter;
    /**
     * Row used for the online-status comparison; set by taps, reset to 0 on resume and moved to
     * the cached device's index when the list is rebuilt.
     */
    private int mSelectedPosition = 0;
    /**
     * Comma-separated robot version range for this app build, from findBotVersion; empty turns off
     * the version gate on tap.
     */
    private String mBotVersion = "";

    /**
     * Set when the user accepts the app force update, so the next showUpdateDialog call picks
     * showInstallDialog.
     */
    private boolean mIsDeviceUpdating = false;
    /**
     * Counts downloads whose MD5 did not match; up to 3 re-requests are made, and the count resets
     * on a match.
     */
    private int mDownloadRetryCount = 0;

    /**
     * 用户协议请求码
     */
    private int mProtocolRequestCode = 2002;

    /**
     * Builds one right-side delete item per row, as tall as the row, so the delete item is menu
     * position 0.
     */
    SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {

        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            new SwipeMenuItem(activity);
            // MATCH_PARENT 自适应高度，保持和Item一样高;
            SwipeMenuItem deleteItem = new SwipeMenuItem(activity);
            deleteItem.setText(resources.getString(R.string.delete));
            deleteItem.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // getDimension returns pixels as a float; the cast truncates it to the int width the
            // menu item needs.
            int width = (int) resources.getDimension(R.dimen.dimen_73dp);
            deleteItem.setWidth(width);
            deleteItem.setTextColor(resources.getColor(R.color.white));
            deleteItem.setTextSize(14);
            deleteItem.setBackgroundColor(resources.getColor(R.color.red));
            swipeRightMenu.addMenuItem(deleteItem);// 添加一个删除右侧Item.
        }
    };

    /**
     * Closes the menu first, then acts by position in the menu; only position 0, the delete item,
     * does anything, opening a confirm dialog for that adapter position.
     */
    SwipeMenuItemClickListener mSwipeMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            // 先关闭菜单
            menuBridge.closeMenu();

            // 左侧还是右侧菜单：
            int direction = menuBridge.getDirection();
            // RecyclerView的Item的position。
            int adapterPosition = menuBridge.getAdapterPosition();
            // 菜单在Item中的Position：
            int menuPosition = menuBridge.getPosition();

            if (menuPosition == 1) {
            } else if (menuPosition == 0) {// 删除。
                showDeleteDialog(adapterPosition);
            }
        }
    };

    /**
     * Pull-to-refresh waits 100 ms, then reloads products and devices; the spinner is cleared in
     * updateDeviceList when the presenter answers.
     */
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            mRecDeviceList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    presenter.loadProductList();
                    presenter.loadDeviceList();
                }
            }, 100);
        }
    };

    /**
     * Registers with EventBus here, so the sticky MqttConnectEvent, if one was posted, is
     * delivered at once and triggers a reload.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setBackgroundColor(resources.getColor(R.color.main_activity_bg));
        StatusBarTint.fromActivity(this)
                .setStatusBarColor2(resources.getColor(R.color.base_color))
                .apply();
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.actvitity_device_list;
    }

    @Override
    protected void startWifiScan() {
    }

    /**
     * Does the one-time screen setup: title bar, list listeners, cloud online listener, background
     * fetch, protocol screen, push binding and update check. initRecyclerView runs before
     * fetchDeviceList so that results land in a configured list.
     */
    @Override
    protected void stopWifiScan() {
        setIvBackImage(R.mipmap.ic_settings_icon);
        setTitle(resources.getString(R.string.login_title));
        setIvAddVisibility(View.VISIBLE);
        setIvAddImage(R.mipmap.ic_add_device);
        initRecyclerView();
        // Html.fromHtml renders the markup in the string resource into styled text for the
        // no-network view.
        mTvNoNetError.setText(Html.fromHtml(resources.getString(R.string.net_error)));
        //监听设备的在线状态
        listenDeviceOnlineStatus();
        fetchDeviceList();
        showProtocolIfNeeded();

        // Binds the JPush registration ID to the cloud account so pushes reach this phone; success
        // and failure are only logged.
        String registrationID = JPushInterface.getRegistrationID(getApplicationContext());
        LogHelper.getInstance().log("xxxxxxxxxxxxx bindRegId registrationID = " + registrationID);
        IotCloudSDK.getDataManager().bindRegId(registrationID, null, new ISDKCallback() {
            @Override
            public void onSuccess() {
                LogHelper.getInstance().log("xxxxxxxxxxxxx bindRegId success");
            }

            @Override
            public void onError(ErrorMessage errorMessage) {
                //绑定失败打印的错误信息。
                LogHelper.getInstance().log("xxxxxxxxxxxxx bindRegId error message = " + errorMessage.getMessage() + " error code =" + errorMessage.getCode());
            }
        });
        // Keeps the screen on, shows the window over the lock screen, turns the screen on and
        // dismisses the keyguard.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        // Resumes JPush delivery in case it had been stopped.
        JPushInterface.resumePush(activity);
        requestUpdateInfo();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }


    /**
     * Each resume reloads products, runs message 16 (device reload) and starts the 17 status loop.
     * It also schedules 19 for 5 s later to hide the spinner in case none of the messages that
     * cancel 19 (10, 26212, 26213) arrives first. Rebuilding the adapter with the same beans
     * forces every row to bind again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setTitle(resources.getString(R.string.login_title));
        mTvUnbindDevice.setText(resources.getString(R.string.please_add_device));
        presenter.loadProductList();
        handler.sendEmptyMessage(16);
        handler.sendEmptyMessage(17);
        handler.sendEmptyMessageDelayed(19, 5000);
        showLoading();
        mSelectedPosition = 0;
        mStopped = false;
        // The adapter is null until the first updateDeviceList call, so the first resume skips the
        // rebuild.
        if (mDeviceListAdapter != null) {
            List<DeviceBean> beans = mDeviceListAdapter.getDeviceBeans();
            mDeviceListAdapter = new DeviceListAdapter(beans);
            mRecDeviceList.setAdapter(mDeviceListAdapter);
        }
    }

    /**
     * Reads needShow, title and content from the launching intent and forwards title and content
     * to the protocol screen; the answer comes back in onActivityResult.
     */
    private void showProtocolIfNeeded() {
        Intent intent = getIntent();
        boolean needShow = intent.getBooleanExtra("needShow", false);
        if (needShow) {//需要展示
            String title = intent.getStringExtra("title");
            String content = intent.getStringExtra("content");
            Intent protocolIntent = new Intent(this, LoginFirstProtocolActivity.class);
            protocolIntent.putExtra("title", title);
            protocolIntent.putExtra("content", content);
            startActivityForResult(protocolIntent, mProtocolRequestCode);
        }
    }

    private void initRecyclerView() {
        mRecDeviceList.setLayoutManager(new LinearLayoutManager(this));// 布局管理器。
        mRecDeviceList.addItemDecoration(ItemDecorationUtils.createDividerDecoration(this));
        mRecDeviceList.setSwipeItemClickListener(new SwipeItemClickListener() {
            @Override
            public void onItemClick(View itemView, final int position) {
                Logger.d("position = " + position);
                // The whole tap decision runs under the lock so the rows cannot be replaced while
                // one is read by position; an empty list ignores the tap.
                synchronized (mDeviceLock) {
                    if (mDeviceItems.size() == 0) {
                        return;
                    }
                    mSelectedPosition = position;
                    DeviceBean deviceBeantemp = mDeviceItems.get(position).getDeviceBean();
                    // A row without a bean means the data is stale, so the list is reloaded
                    // instead of opening anything.
                    if (deviceBeantemp == null) {
                        presenter.loadDeviceList();//重新刷新设备列表
                        return;
                    }
                    // The deep copy serves only for the null check and the online flag; later
                    // reads use the original bean from the row.
                    final DeviceBean bean = (DeviceBean) ParcelUtils.deepCopy(deviceBeantemp);
                    if (bean == null) {
                        presenter.loadDeviceList();//重新刷新设备列表
                        return;
                    }

                    if (bean.isOnline) {
                        // If cloudDevice is null, curVersion is null and compareToIgnoreCase
                        // throws; the catch leaves both flags false, so the tap opens the detail
                        // screen.
                        String curVersion = deviceBeantemp.cloudDevice == null ? null : deviceBeantemp.cloudDevice.moduleVersion;
                        boolean isAppForceUpdate = false;
                        boolean isDeviceForceUpdate = false;
                        try {
                            if (!TextUtils.isEmpty(mBotVersion)) {
                                // Example: mBotVersion "V1.2,V1.5" gives min "V1.2" and max
                                // "V1.5". "V1.3" opens details, "V1.6" (> max) forces an app
                                // update, and "V1.1" (< min) forces a robot update to "V1.5". The
                                // comparison is by characters, ignoring case, not by numbers.
                                String[] versions = mBotVersion.split(",");
                                if (curVersion.compareToIgnoreCase(versions[0]) >= 0) {
                                    if (curVersion.compareToIgnoreCase(versions[versions.length - 1]) > 0) {//大于服务器的版本。APP强升
                                        isAppForceUpdate = true;
                                    }
                                } else {//小于服务器的版本。 ROBOT强升
                                    isDeviceForceUpdate = true;
                                    mLatestBotVersion = versions[versions.length - 1];
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (isAppForceUpdate) {
                            showAppForceUpdateDialog();
                        } else {
                            if (isDeviceForceUpdate) {
                                // Caches the tapped device so the firmware screen opened from the
                                // dialog works on it.
                                DeviceCache.setDevice(mDeviceItems.get(position).getDeviceBean());
                                showDeviceForceUpdateDialog();
                            } else {
                                // Passes the row's clean info and RTSP flag to the detail screen
                                // and caches the bean; a missing bean or cloudDevice is only
                                // logged before the screen opens.
                                Intent intent = new Intent(activity, RobotDetailActivity.class);
                                intent.putExtra(IntentKeys.cleanInfo, mDeviceItems.get(position).getCleanInfoItem());
                                intent.putExtra(IntentKeys.isRtsp, mDeviceItems.get(position).isRtsp());
                                DeviceBean deviceBean = mDeviceItems.get(position).getDeviceBean();
                                DeviceCache.setDevice(deviceBean);
                                if (deviceBean == null || (deviceBean != null && deviceBean.cloudDevice == null)) {
                                    LogFileUtil.saveWifiConfigLog("获取到的 Devicebean 为空,当前位置是 " + position + " 设备名称是" + ((deviceBean == null) ? null : deviceBean.displayName));
                                }
                                activity.startActivity(intent);
                            }
                        }
                    } else {
                        // An offline robot only shows a message; no version check runs.
                        showMessage(resources.getString(R.string.offline_device));
                    }
                }
            }
        });
        mRecDeviceList.setSwipeMenuCreator(mSwipeMenuCreator);
        mRecDeviceList.setSwipeMenuItemClickListener(mSwipeMenuItemClickListener);
        mRefreshLayoutDeviceList.setOnRefreshListener(mOnRefreshListener);
    }

    /**
     * Replaces any open dialog with a confirm prompt; confirming asks the presenter to unbind the
     * device at that list position.
     */
    private void showDeleteDialog(final int listPosition) {
        if (mUpdateDialog != null) {
            mUpdateDialog.dismiss();
        }
        mUpdateDialog = new CommonDialog(DeviceListAcitity.this);
        mUpdateDialog.setMessage(R.string.confirm_delete_cur_device);
        mUpdateDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                mUpdateDialog.dismiss();
            }
        });
        mUpdateDialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                presenter.unbindDevice(listPosition);
                mUpdateDialog.dismiss();
            }
        });
        mUpdateDialog.show();
    }

    @Override
    public void initPresenter() {
        // Creates the presenter with this view; the presenter calls updateDeviceList and
        // updateDeviceListCleanInfo back.
        presenter = new DeviceListPresenter(this);
    }

    /**
     * Merges a fresh bean list into the rows. When the count changes, rows are rebuilt with empty
     * clean info and the cached device's index becomes the selection. The selected row's old and
     * new online flags are then compared, and any change is posted as DeviceOnlineEvent. Last,
     * beans are overwritten in place, keeping clean info and RTSP flags, and the empty view and
     * adapter are updated.
     */
    @Override
    public void updateDeviceList(ArrayList<DeviceBean> deviceBeans) {
        if (mMenuOpen) {
            return;
        }
        synchronized (mDeviceLock) {
            // Only a count change rebuilds rows, so a same-size list keeps each row's clean info
            // and RTSP flag.
            if (mDeviceItems.size() != deviceBeans.size()) {//机器列表数量变化
                mDeviceItems.clear();
                DeviceBean bindDeviceBean = DeviceCache.getDevice();
                for (int i = 0; i < deviceBeans.size(); i++) {
                    DeviceListItemData item = new DeviceListItemData();
                    DeviceBean deviceBean = deviceBeans.get(i);
                    if (bindDeviceBean != null && deviceBean.iotId.equals(bindDeviceBean.iotId)) {
                        mSelectedPosition = i;
                    }
                    item.setDeviceBean(deviceBean);
                    item.setCleanInfoItem(new CleanInfoItem());
                    mDeviceItems.add(i, item);
                }
            }
        }
        // After a rebuild the rows already hold the new beans, so both flags match; an event is
        // posted only when the count was unchanged. Example: 3 robots, row 1 was offline and is
        // now online, so DeviceOnlineEvent(1) is posted.
        if (mDeviceItems.size() > 0 && deviceBeans.size() > 0) {
            try {
                // If mSelectedPosition lies beyond the new list, get throws and the catch skips
                // the status check.
                int orgstatus = mDeviceItems.get(mSelectedPosition).getDeviceBean().isOnline ? 1 : 0;
                int curstatus = deviceBeans.get(mSelectedPosition).isOnline ? 1 : 0;
                LogFileUtil.saveWifiConfigLog("updateDeviceList mDeviceBean =" + mDeviceItems.get(mSelectedPosition).getDeviceBean().displayName + " orgstatus=" + orgstatus + " newstatus =" + curstatus);
                if (orgstatus != curstatus) {//设备状态发生变化
                    LogFileUtil.saveWifiConfigLog("updateDeviceList DeviceOnlineStatusEvent send status mDeviceBean =" + mDeviceItems.get(mSelectedPosition).getDeviceBean().displayName + " orgstatus=" + orgstatus + " newstatus =" + curstatus);
                    EventBus.getDefault().post(new DeviceOnlineEvent(curstatus));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        synchronized (mDeviceLock) {
            for (int i = 0; i < deviceBeans.size(); i++) {
                // Sizes match here because the first block rebuilt the rows whenever the counts
                // differed.
                DeviceListItemData temp = mDeviceItems.get(i);
                temp.setDeviceBean(deviceBeans.get(i));
                mDeviceItems.set(i, temp);
            }
        }
        if (mRefreshLayoutDeviceList != null) {
            mRefreshLayoutDeviceList.setRefreshing(false);
        }
        if (deviceBeans.size() > 0) {
            mRelNoGcrobot.setVisibility(View.GONE);
        } else {
            mRelNoGcrobot.setVisibility(View.VISIBLE);
        }
        // First delivery creates and attaches the adapter; later ones push the new beans into it.
        if (mDeviceListAdapter == null) {
            mDeviceListAdapter = new DeviceListAdapter(deviceBeans);
            mRecDeviceList.setAdapter(mDeviceListAdapter);
        } else {
            mDeviceListAdapter.updateDeviceBeans(deviceBeans);
        }
        showTipsIfNeeded();
    }

    /**
     * 需要时显示使用提示
     */
    private void showTipsIfNeeded() {
        int size = mDeviceListAdapter.getDeviceBeans().size();
        if (size <= 0)
            return;
        boolean showTip = AppPrefs.isDeviceListTipShown();
        if (!showTip) {//不需要展示
            return;
        }
        mTitleBarBack.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRelTips.setVisibility(View.VISIBLE);
                mRelTips.requestFocus();
                mIvLeftSlidHand.setVisibility(View.VISIBLE);
                mTvTipsKnow.setVisibility(View.VISIBLE);
            }
        }, 500);
    }

    @Override
    public void updateDeviceListCleanInfo(int listPosition, CleanInfoItem cleanInfoData) {
        if (cleanInfoData != null) {
            LogHelper.getInstance().log("updateDeviceListCleanInfo = listPosition =" + listPosition + "  clean info = " + cleanInfoData.toString());
        }
        synchronized (mDeviceLock) {
            DeviceListItemData item = mDeviceItems.get(listPosition);
            item.setCleanInfoItem(cleanInfoData);
            mDeviceItems.set(listPosition, item);
        }
    }

    /**
     * The back icon opens settings; the tips overlay closes on tap only once its "know" text is
     * visible; both add buttons open Wi-Fi setup with the second entry of DeviceCache.productIds.
     */
    @OnClick({R.id.title_bar_iv_add, R.id.btn_add_device, R.id.rel_app_use_tips, R.id.title_bar_iv_back, R.id.btn_reload, R.id.tv_know_tips})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.title_bar_iv_back:
                Intent intent1 = new Intent(this, SettingsActivity.class);
                startActivity(intent1);
                break;
            case R.id.btn_reload://重新加载数据
                presenter.loadProductList();
                presenter.loadDeviceList();
                break;
            case R.id.rel_app_use_tips:
                if (mTvTipsKnow.getVisibility() == View.VISIBLE) {//再次点击的时候消失
                    mRelTips.setVisibility(View.GONE);
                    AppPrefs.setDeviceListTipShown(false);
                }
                break;
            case R.id.tv_know_tips:
                mRelTips.setVisibility(View.GONE);
                AppPrefs.setDeviceListTipShown(false);
                break;
            case R.id.title_bar_iv_add:
            case R.id.btn_add_device://添加绑定设备
                intent1 = new Intent(this, WifiConfigStepOneActivity.class);
                int productId = DeviceCache.productIds[1];
                intent1.putExtra(IntentKeys.productId, productId);
                startActivity(intent1);
                break;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 16://设备信息刷新
                LogFileUtil.saveWifiConfigLog("go into sMessageAutoRefresh");
                presenter.loadDeviceList();
                break;
            case 17://设备状态刷新
                if (!mStopped && mDeviceListAdapter != null) {
                    // The cast requires getDeviceBeans to return an ArrayList at runtime.
                    presenter.subscribeDeviceStatus((ArrayList<DeviceBean>) mDeviceListAdapter.getDeviceBeans());
                }
                // Removing before re-sending keeps a single pending 17, so extra
                // sendEmptyMessage(17) calls do not start parallel 3-second loops; onStop removes
                // it to end the loop.
                handler.removeMessages(17);
                handler.sendEmptyMessageDelayed(17, 3000);
                break;
            case 18:
                try {
                    ((DeviceBinder) msg.obj).stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 13:
                // Message 13 shows the no-network view after 100 ms by way of message 26212.
                handler.sendEmptyMessageDelayed(26212, 100);
                break;
            case 20:
                fetchDeviceList();
                break;
            case 26213://显示设备列表
                handler.removeMessages(19);
                dismissLoading();
                mRefreshLayoutDeviceList.setVisibility(View.VISIBLE);
                // The add icon is enabled here and disabled in 26212, so devices cannot be added
                // while offline.
                mIvAdd.setImageResource(R.mipmap.ic_add_device);
                mIvAdd.setClickable(true);
                hideNoNet();
                break;
            case 26212://隐藏设备列表，显示无网络
                handler.removeMessages(19);
                dismissLoading();
                mRefreshLayoutDeviceList.setVisibility(View.GONE);
                mRelNoGcrobot.setVisibility(View.GONE);
                mIvAdd.setImageResource(R.mipmap.ic_add_device_disable);
                mIvAdd.setClickable(false);
                showNoNet();
                break;
            case 10://清空设备列表
                handler.removeMessages(19);
                dismissLoading();
                mRelNoGcrobot.setVisibility(View.VISIBLE);
                if (mRefreshLayoutDeviceList != null) {
                    mRefreshLayoutDeviceList.setRefreshing(false);
                }
                // Both the rows and the adapter are emptied so their indices stay aligned for
                // later updates.
                mDeviceItems = new Vector<>();
                ArrayList<DeviceBean> deviceBeans = new ArrayList<>();
                if (mDeviceListAdapter == null) {
                    mDeviceListAdapter = new DeviceListAdapter(deviceBeans);
                    mRecDeviceList.setAdapter(mDeviceListAdapter);
                } else {
                    mDeviceListAdapter.updateDeviceBeans(deviceBeans);
                }
                break;
            case 19:
                handler.removeMessages(19);
                dismissLoading();
                break;
            default:
                break;
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void MenuOpenStatusEventBus(SwipeStatusEvent event) {
        int onlineStatus = event.getOpenStatus();
        Logger.d("deviceOnlineEventBus onlineStatus = " + onlineStatus);
        if (onlineStatus == 1) {
            mMenuOpen = true;
            handler.removeMessages(16);
        } else if (onlineStatus == 0) {
            mMenuOpen = false;
            handler.sendEmptyMessage(16);
        }
    }

    public void fetchDeviceList() {
        // Each call starts a new thread running a RefreshTask; nothing stops or joins it.
        Thread thread = new Thread(new RefreshTask());
        thread.start();
    }

    //---------- 设备本地通信 处理 RTSP ----------
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void UdpMacListEventBus(final UdpMacListEvent event) {
        List<String> macList = event.getmMacList();
        Logger.d("Server Rece UdpMacListEventBus macList= " + macList.size());
        synchronized (mDeviceLock) {
            for (int i = 0; i < mDeviceItems.size(); i++) {
                DeviceListItemData temp = mDeviceItems.get(i);
                boolean rtsp = false;
                String curMac = temp.getDeviceBean().deviceMac.toUpperCase();
                LogHelper.getInstance().log("Server Rece curMac = " + curMac);
                for (int j = 0; j < macList.size(); j++) {
                    LogHelper.getInstance().log("Server Rece macList = " + macList.get(j));
                    if (curMac.equalsIgnoreCase(macList.get(j))) {
                        LogHelper.getInstance().log("Server Rece curMac =macList.get(j) ");
                        temp.setRtsp(true);
                        rtsp = true;
                        break;
                    }
                }
                if (!rtsp) {
                    temp.setRtsp(false);
                }
                mDeviceItems.set(i, temp);
            }
        }
    }

    //Rtsp 如果获取信息错误，置为false ，重新刷新设备信息列表。
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void UDPErrorEventBus(final UdpErrorEvent event) {
        boolean error = event.isError();
        Logger.d("Server Rece UDPErrorEventBus = " + error);
        synchronized (mDeviceLock) {
            for (int i = 0; i < mDeviceItems.size(); i++) {
                DeviceListItemData temp = mDeviceItems.get(i);
                temp.setRtsp(false);
                mDeviceItems.set(i, temp);
            }
        }
        if (error)
            handler.sendEmptyMessageDelayed(20, 500);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void MqttConnectEventBus(MqttConnectEvent event) {
        handler.sendEmptyMessage(16);
    }

    /**
     * Each online-status batch is only logged; instead of patching rows, it triggers a full reload
     * through message 16.
     */
    public void listenDeviceOnlineStatus() {
        DeviceController.setDeviceOnlineListener(new DeviceController.AllDeviceOnlineListener() {
            @Override
            public void onStatus(List<CloudDeviceStatus> list) {
                for (int i = 0; i < list.size(); i++) {
                    LogHelper.getInstance().
                            log("bbbbbbbbbbbbbbbbbbbbbbbi=" + i + " " + list.get(i).inOnline() + " list.get(i).iotId =" + list.get(i).iotId);
                    LogFileUtil.saveWifiConfigLog("listenDeviceOnLineStatus=" + i + " " + list.get(i).inOnline() + " list.get(i).iotId =" + list.get(i).iotId);
                }
                handler.sendEmptyMessage(16);
            }

            @Override
            public void onSubDeviceCreated(CloudDevice cloudDevice) {
                LogHelper.getInstance().log(" onSubDeviceCreated = " + cloudDevice.online);
            }
        });
    }


    /**
     * 用于APP升级（强制升级）
     */
    private void showAppForceUpdateDialog() {
        dismissUpdateDialog();
        mUpdateDialog = new CommonDialog(activity);
        mUpdateDialog.setMessage(resources.getString(R.string.app_force_update), Gravity.LEFT);
        mUpdateDialog.setNegativeButtonVisibility(View.GONE);
        mUpdateDialog.setPositiveButton(R.string.go_to_device_update, new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mIsDeviceUpdating = true;
                        requestUpdateInfo();//检测版本
                        mUpdateDialog.dismiss();
                    }
                });
        mUpdateDialog.setNegativeButton(R.string.later_update, new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mUpdateDialog.dismiss();
                    }
                });
        mUpdateDialog.show();
    }

    /**
     * 用于Robot升级（强制升级）
     */
    private void showDeviceForceUpdateDialog() {
        dismissUpdateDialog();
        mUpdateDialog = new CommonDialog(activity);
        mUpdateDialog.setMessage(resources.getString(R.string.device_force_update), Gravity.LEFT);
        mUpdateDialog.setNegativeButtonVisibility(View.GONE);
        mUpdateDialog.setPositiveButton(R.string.go_to_device_update, new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(activity, FirmwareUpdateActivty.class);
                        intent.putExtra(FirmwareUpdateActivty.FORCE_UPDATE_KEY, true);
                        intent.putExtra(FirmwareUpdateActivty.FORCE_UPDATE_VERSION_KEY, mLatestBotVersion);
                        startActivity(intent);
                        mUpdateDialog.dismiss();
                    }
                });
        mUpdateDialog.setNegativeButton(R.string.later_update, new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mUpdateDialog.dismiss();
                    }
                });
        mUpdateDialog.show();
    }

    /**
     * Dismisses the shared dialog only if it is showing.
     */
    private void dismissUpdateDialog() {
        if (mUpdateDialog != null && mUpdateDialog.isShowing()) {
            mUpdateDialog.dismiss();
        }
    }

    private void showUpdateDialog(final String version, final String updateContent) {
        // After an accepted app force update this goes straight to the plain install prompt,
        // bypassing the "remind later" check.
        if (mIsDeviceUpdating) {//机器正在升级状态
            showInstallDialog(version, updateContent);
        } else {
            showOptionalUpdateDialog(version, updateContent);
        }
    }

    private void showOptionalUpdateDialog(final String version, final String updateContent) {
        // Skips the prompt when the user already chose "later" for this exact version string.
        // "Later" stores the version to suppress it, "cancel" closes only, so the prompt returns
        // on the next check, and "now" installs the APK.
        dismissUpdateDialog();
        if (AppPrefs.getHintNewVersionOnce().equalsIgnoreCase(version)) {//不在提示当前版本
            return;
        }
        mUpdateDialog = new CommonDialog(this);
        mUpdateDialog.setTitleStyle(0);
        mUpdateDialog.setTitle(resources.getString(R.string.app_new_version) + "(" + version + ")");
        View contentView = App.getLayoutInflater().inflate(R.layout.upgrade_dialog, null);
        TextView tvMsg = (TextView) contentView.findViewById(R.id.tv_update_message);
        TextView tvUpdateNow = (TextView) contentView.findViewById(R.id.tv_update_app);
        TextView tvUpdateLater = (TextView) contentView.findViewById(R.id.tv_update_later);
        TextView tvUpdateCancel = (TextView) contentView.findViewById(R.id.tv_update_cancel);
        tvMsg.setText(updateContent);
        tvUpdateNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApkUtils.installApk(activity);
                mUpdateDialog.cancel();
            }
        });
        tvUpdateLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPrefs.setHintNewVersionOnce(version);
                mUpdateDialog.cancel();
            }
        });
        tvUpdateCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUpdateDialog.cancel();
            }
        });
        mUpdateDialog.setContentView(contentView);
        mUpdateDialog.show();
    }

    /**
     * 自选升级对话框
     */
    private void showInstallDialog(final String version, final String updateContent) {
        dismissUpdateDialog();
        mUpdateDialog = new CommonDialog(this);
        mUpdateDialog.setTitleStyle(0);
        mUpdateDialog.setTitle(resources.getString(R.string.app_new_version) + "(" + version + ")");
        mUpdateDialog.setMessage(updateContent + "\n\n" + resources.getString(R.string.confirm_app_install), Gravity.LEFT);
        mUpdateDialog.setMessageTextSize(14);

        mUpdateDialog.setPositiveButton(R.string.go_to_device_update, new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ApkUtils.installApk(activity);
                        mUpdateDialog.dismiss();
                    }
                });
        mUpdateDialog.setNegativeButton(R.string.later_update, new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mUpdateDialog.dismiss();
                    }
                });
        mUpdateDialog.show();
    }

    /**
     * 强制升级对话框
     */
    private void showMandatoryInstallDialog(final String version, final String updateContent) {
        // Cannot be closed by an outside tap and has only an OK button that installs. The back key
        // calls stopDeviceScan, and returning false lets the dialog handle the key as well.
        dismissUpdateDialog();
        mUpdateDialog = new CommonDialog(this);
        mUpdateDialog.setCanceledOnTouchOutside(false);
        mUpdateDialog.setNegativeButtonVisibility(View.GONE);
        mUpdateDialog.setTitleStyle(0);
        mUpdateDialog.setTitle(resources.getString(R.string.app_new_version) + "(" + version + ")");
        mUpdateDialog.setMessage(updateContent, Gravity.LEFT);
        mUpdateDialog.setMessageTextSize(14);
        mUpdateDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ApkUtils.installApk(activity);
                mUpdateDialog.dismiss();
            }
        });

        mUpdateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    stopDeviceScan();
                }
                return false;
            }
        });
        mUpdateDialog.show();
    }

    /**
     * 检测升级
     */
    private void checkVersion(VersionControlBean versionControlBean) {
        // For every entry matching AppType.suning, records it and its robot range, then builds the
        // local version as "name_code". If AboutActivity.compareVersion finds the remote one
        // newer, the text after the first underscore (e.g. "21" from "2.1.0_21") goes to
        // checkLocalApk, which picks download or install.
        if (versionControlBean != null) {
            //1. 查找版本列表
            List<VersionControlBean.VersionContrlBean> list = versionControlBean.getVersion_contrl();
            if (list == null) {
                return;
            }
            for (int i = 0; i < list.size(); i++) {
                VersionControlBean.VersionContrlBean contrlBean = list.get(i);
                //2. 查找对应类型的版本
                if (contrlBean.getApp_type().equalsIgnoreCase(AppType.suning)) {
                    mVersionControlBean = contrlBean;
                    // mBotVersion is refreshed even when no newer app exists, so the tap-time gate
                    // stays current.
                    mBotVersion = findBotVersion(mVersionControlBean.getApp_list());
                    String newVersion = contrlBean.getNew_version();
                    String currentVersion = ApkUtils.getVersionName(activity) + "_" + ApkUtils.getVersionCode(activity);
                    if (AboutActivity.compareVersion(newVersion, currentVersion) > 0) {
                        String[] data = newVersion.split("_");
                        //3. 本地存在安装包，检测是否是最新安装包
                        int installType = checkLocalApk(data[1], contrlBean.getUpdate_url_md5());
                        // APP_DO_NOTHING, returned when the local package is newer, matches
                        // neither branch and shows nothing.
                        if (installType == AppType.APP_DOWNLOAD) {//下载
                            String downloadUrl = contrlBean.getUpdate_url();
                            LogHelper.getInstance().log("okHttpDownloadFile download url=" + downloadUrl);
                            downloadApk(downloadUrl);//下载APK
                        } else if (installType == AppType.APP_INSATLL) {//安装
                            if (mVersionControlBean.getUpdate_force() == 1) {//强制安装
                                showMandatoryInstallDialog(mVersionControlBean.getNew_version(), getUpdateContent());
                            } else {
                                showUpdateDialog(mVersionControlBean.getNew_version(), getUpdateContent());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Downloads to the external log directory as sweeper.apk. Completion is handled in onProgress
     * at 100, which hashes PathUtils.apkPath and compares it to the expected MD5.
     */
    private void downloadApk(final String url) {
        String path = PathUtils.getExternalStoragePath() + PathUtils.logDir;
        HttpUtil.get(url, new HttpCallback.FileCallback(path, "sweeper.apk") {
            @Override
            public void onFailure(okhttp3.Call call, Exception e) {
                LogHelper.getInstance().log("okHttpDownloadFile onFailure message=" + e.getMessage());
            }

            @Override
            public void onSuccess(File response) {
                if (response != null) {
                    LogHelper.getInstance().log("okHttpDownloadFile onResponse getAbsolutePath=" + response.getAbsolutePath());
                } else {
                    LogHelper.getInstance().log("okHttpDownloadFile onResponse File response= null");
                }
            }

            @Override
            public void onProgress(okhttp3.Call call, float progress, long total) {
                super.onProgress(call, progress, total);
                LogHelper.getInstance().log("okHttpDownloadFile onProgress progress=" + progress + " total=" + total);
                // On a match, the prompt depends on update_force. On a mismatch, requestUpdateInfo
                // reruns the check, which downloads again; counts 0, 1 and 2 allow a retry, and
                // the fourth mismatch stops.
                if (progress == 100) {//下载完成
                    if (null == mVersionControlBean) {
                        return;
                    }
                    File apk = new File(PathUtils.apkPath);
                    if (!apk.exists()) {
                        return;
                    }
                    String md5 = Md5Utils.md5File(apk);
                    if (mVersionControlBean.getUpdate_url_md5().equalsIgnoreCase(md5)) {//MD5校验成功
                        mDownloadRetryCount = 0;
                        if (mVersionControlBean.getUpdate_force() == 1) {//强制安装
                            showMandatoryInstallDialog(mVersionControlBean.getNew_version(), getUpdateContent());
                        } else {
                            showUpdateDialog(mVersionControlBean.getNew_version(), getUpdateContent());
                        }
                    } else {
                        if (mDownloadRetryCount < 3) {//重新下载
                            mDownloadRetryCount++;
                            requestUpdateInfo();//检测版本
                        }
                    }
                }
            }
        });
    }

    /**
     * 升级内容
     */
    private String getUpdateContent() {
        // Chinese text of the update notes; requires mVersionControlBean to have been set by
        // checkVersion.
        return mVersionControlBean.getUpdate_info().getCn();
    }

    /**
     * 获取当前APP版本对应的Robot版本
     */
    private String findBotVersion(List<VersionControlBean.VersionContrlBean.AppListBean> list) {
        // Returns the robot range listed for this exact "name_code" build, e.g. "1.0.3_13"; a null
        // or empty list or no match gives "".
        String currentVersion = ApkUtils.getVersionName(activity) + "_" + ApkUtils.getVersionCode(activity);
        if (null != list && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getApp_version().equals(currentVersion)) {
                    return list.get(i).getBot_version();
                }
            }
        }
        return "";
    }

    /**
     * Checks in order: no file means download; a matching MD5 means install; an unreadable version
     * code (0) means download. Otherwise compareVersion of the remote and local codes decides:
     * newer remote means download, equal means install, older means nothing.
     */
    private int checkLocalApk(String newVersionCode, String fileMd5) {
        //1. 查找本地APK
        String apkPath = PathUtils.apkPath;
        File apkFile = new File(apkPath);
        if (!apkFile.exists()) {//本地不存在
            return AppType.APP_DOWNLOAD; //下载
        }
        String localFileMd5 = Md5Utils.md5File(apkFile);
        LogHelper.getInstance().log("okHttpDownloadFile checkLocalApp newVersionCode =" + newVersionCode + " fileMd5 = " + fileMd5 + " localMd5 = " + localFileMd5);
        if (localFileMd5.equalsIgnoreCase(fileMd5)) {//本地已存在最新安装包
            return AppType.APP_INSATLL;
        }
        long APKVersionCode = ApkUtils.getApkVersionCode(activity, apkPath);
        if (APKVersionCode == 0) {//APK解析失败
            return AppType.APP_DOWNLOAD;
        }
        int compGet = AboutActivity.compareVersion(newVersionCode, "" + APKVersionCode);
        if (compGet > 0) {//下载
            return AppType.APP_DOWNLOAD;
        } else if (compGet == 0) {//安装
            return AppType.APP_INSATLL;
        } else {//什么都不做
            return AppType.APP_DO_NOTHING;
        }
    }

    /**
     * 获取最新版本
     */
    private void requestUpdateInfo() {
        // Without storage permission no request is made, so neither download nor prompts happen.
        if (PermissionUtils.hasStoragePermission(activity)) {
            ThirdPartyApi.getUpdateInfo(new HttpCallback.StringCallback() {

                @Override
                public void onFailure(okhttp3.Call call, Exception e) {
                    LogHelper.getInstance().log("okHttpDownloadFile getUpdateInfo onFailure " + e.getMessage());
                }

                @Override
                public void onSuccess(String update) {
                    LogHelper.getInstance().log("okHttpDownloadFile getUpdateInfo onResponse =  " + update);
                    // An empty response is ignored; otherwise it is parsed and passed to
                    // checkVersion, which handles a null bean.
                    if (!TextUtils.isEmpty(update)) {
                        VersionControlBean versionControlBean = ApkUtils.parseVersionBean(update);
                        checkVersion(versionControlBean);
                    }
                }
            });
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returned data counts as agreement; null data (refusal or back) calls stopDeviceScan.
        if (requestCode == mProtocolRequestCode) {//用户协议页面返回
            if (data != null) {//用户同意了协议,进入应用
                AppLogger.info(TAG, "kwwl" + " 第一次登录进入应用同意协议");
            } else {//用户不同意或者返回
                stopDeviceScan();
                AppLogger.info(TAG, "kwwl" + " 用户不同意或者返回");
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the status loop; onResume restarts it.
        mStopped = true;
        handler.removeMessages(17);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears pending reload, status and spinner messages, so no handler work runs after
        // destroy.
        if (handler != null) {
            handler.removeMessages(16);
            handler.removeMessages(17);
            handler.removeMessages(19);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Ends the whole app process, so leaving this screen closes the app.
        System.exit(0);
    }
}
