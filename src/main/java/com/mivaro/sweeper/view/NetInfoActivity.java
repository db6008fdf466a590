/*
 * Shows a device's SSID, IP address and MAC address in a refreshable list. stopWifiScan sets up
 * the list and the refresh listener, asks the presenter to listen and request, and starts a
 * 5-second timeout as handler message 1. showInfo fills one row and cancels the timeout. If
 * message 1 fires first, loading ends and an error toast appears. Device online and offline events
 * arrive through EventBus between onCreate and onDestroy.
 */
package com.mivaro.sweeper.view;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.orhanobut.logger.Logger;
import com.mivaro.sweeper.R;
import com.mivaro.sweeper.event.DeviceOnlineEvent;
import com.mivaro.sweeper.adapter.NetInfoAdapter;
import com.mivaro.sweeper.bean.NetInfoItem;
import com.mivaro.sweeper.presenter.NetInfoPresenter;
import com.mivaro.sweeper.qinglian.bean.DeviceBean;
import com.mivaro.sweeper.util.DeviceCache;
import com.mivaro.sweeper.util.ItemDecorationUtils;
import com.mivaro.sweeper.util.StatusBarTint;
import com.mivaro.sweeper.view.base.BaseActivity;
import com.mivaro.sweeper.view.base.contract.NetInfoView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NetInfoActivity extends BaseActivity<NetInfoView, NetInfoPresenter> implements NetInfoView {

    RecyclerView mRecNetInfo;
    SwipeRefreshLayout mRefreshLayoutNetInfo;

    private List<NetInfoItem> mInfoItems = new ArrayList<>();
    private DeviceBean mDevice;
    private NetInfoAdapter mAdapter;

    /**
     * Timeout in ms for each info request, after and including the first.
     */
    private int mTimeout = 5 * 1000;

    private SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Pulling to refresh waits 100 ms, then requests again and re-arms timeout message 1.
            mRecNetInfo.postDelayed(new Runnable() {
                @Override
                public void run() {
                    presenter.requestNetInfo();
                    handler.sendEmptyMessageDelayed(1, mTimeout);
                }
            }, 100);
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_net_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setBackgroundColor(resources.getColor(R.color.main_activity_bg));
        StatusBarTint.fromActivity(activity)
                .setStatusBarColor2(resources.getColor(R.color.base_color))
                .setStatusBarOverlay(false)
                .apply();
        EventBus.getDefault().register(this);
    }

    /**
     * Builds the three blank rows before the adapter so the row indexes exist when showInfo writes
     * to them. The request starts only after listenNetInfo.
     */
    @Override
    protected void stopWifiScan() {
        setTitleRes(R.string.net_info);
        fetchDeviceList();
        mAdapter = new NetInfoAdapter(mInfoItems);
        mRecNetInfo.setLayoutManager(new LinearLayoutManager(this));
        mRecNetInfo.addItemDecoration(ItemDecorationUtils.createDividerDecoration(this));
        mRecNetInfo.setAdapter(mAdapter);
        mRefreshLayoutNetInfo.setOnRefreshListener(mRefreshListener);
        presenter.listenNetInfo();
        presenter.requestNetInfo();
        handler.sendEmptyMessageDelayed(1, mTimeout);
        showLoading();
    }

    @Override
    protected void startWifiScan() {

    }

    /**
     * Row order fixes the indexes used by showInfo: 0 is SSID, 1 is IP address, 2 is MAC address.
     */
    private void fetchDeviceList() {
        NetInfoItem item = new NetInfoItem();
        item.setInfoName(resources.getString(R.string.net_ssid));
        item.setInfoValue("");
        mInfoItems.add(item);

        item = new NetInfoItem();
        item.setInfoName(resources.getString(R.string.ip_address));
        item.setInfoValue("");
        mInfoItems.add(item);

        item = new NetInfoItem();
        item.setInfoName(resources.getString(R.string.mac_address));
        item.setInfoValue("");
        mInfoItems.add(item);
    }

    /**
     * The presenter gets the device held in DeviceCache.
     */
    @Override
    public void initPresenter() {
        mDevice = DeviceCache.getDevice();
        presenter = new NetInfoPresenter(this);
        presenter.setDevice(mDevice);
    }

    public void onViewClicked() {
        stopDeviceScan();
    }

    /**
     * infoIndex must be 0 to 2, the rows added in fetchDeviceList. Index 2, the MAC row, is
     * upper-cased. Any reply cancels the pending timeout and stops the refresh spinner.
     */
    @Override
    public void showInfo(int infoIndex, String infoValue) {
        dismissLoading();
        handler.removeMessages(1);
        if (mRefreshLayoutNetInfo != null) {
            mRefreshLayoutNetInfo.setRefreshing(false);
        }
        NetInfoItem item = mInfoItems.get(infoIndex);
        item.setInfoValue(infoIndex == 2 ? infoValue.toUpperCase() : infoValue);
        mInfoItems.set(infoIndex, item);
        mAdapter.updateItem(item, infoIndex);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceOnlineEventBus(DeviceOnlineEvent deviceOnlineEvent) {
        int onlineStatus = deviceOnlineEvent.getOnlineStatus();
        Logger.d("deviceOnlineEventBus onlineStatus = " + onlineStatus);
        // Status 1 hides the offline popup and 0 shows it; any other value is only logged.
        if (onlineStatus == 1) {
            //设备上线
            dismissOfflinePopup();
        } else if (onlineStatus == 0) {
            //设备下线
            showOfflinePopup();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Message 1 is the request timeout.
        if (msg.what == 1) {
            handler.removeMessages(1);
            dismissLoading();
            showToast(resources.getString(R.string.get_cloud_message_error));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing message 1 keeps the timeout toast from firing after the activity is destroyed.
        presenter.disconnect();
        handler.removeMessages(1);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
