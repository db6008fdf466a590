/*
 * Shows the cleaning clocks of the cached device in a swipe-to-delete list and sends changes back
 * through CleanClockPresenter. The list is first filled from a per-device JSON copy in AppPrefs,
 * then replaced when the presenter calls updateClockList; each fetch or confirmed update rewrites
 * that copy. Toggling or deleting changes clockList in place after a deep copy into
 * backupClockList and uploads the whole list; results from AddClockActivity are merged in and
 * followed by a fresh fetch. Handler message 1 times out a fetch and message 2 an upload;
 * onClockUpdated confirms an upload, while onError or the timeout restores the backup.
 */
package com.mivaro.sweeper.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.mivaro.sweeper.App;
import com.mivaro.sweeper.R;
import com.mivaro.sweeper.event.DeviceOnlineEvent;
import com.mivaro.sweeper.adapter.CleanClockAdapter;
import com.mivaro.sweeper.bean.CleanClockKey;
import com.mivaro.sweeper.bean.ClockInfoItem;
import com.mivaro.sweeper.bean.ClockInfoItemListForUpdate;
import com.mivaro.sweeper.presenter.CleanClockPresenter;
import com.mivaro.sweeper.util.AppPrefs;
import com.mivaro.sweeper.util.CleanClockUtils;
import com.mivaro.sweeper.util.CommonUtils;
import com.mivaro.sweeper.util.DeviceCache;
import com.mivaro.sweeper.util.ItemDecorationUtils;
import com.mivaro.sweeper.util.LogHelper;
import com.mivaro.sweeper.util.StatusBarTint;
import com.mivaro.sweeper.view.base.BaseActivity;
import com.mivaro.sweeper.view.base.contract.CleanClockView;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CleanClockActivity extends BaseActivity<CleanClockView, CleanClockPresenter>
        implements CleanClockKey, CleanClockView {

    SwipeMenuRecyclerView mRecCleanClock;
    SwipeRefreshLayout mRefreshLayoutCleanClock;
    ImageView mBtnAddClock;
    TextView titleBarBack;
    LinearLayout mLinNoClock;
    LinearLayout mLinCleanClock;
    ImageView mIvAddClock;
    private CleanClockAdapter adapter;
    private List<ClockInfoItem> clockList;
    /**
     * Row opened for editing with request code 2; -1 means none, and onActivityResult then drops
     * an edit result.
     */
    private int selectedPosition = -1;
    /**
     * Deep copy of clockList taken just before each toggle or delete, which onError restores. It
     * starts empty, so an onError before any edit empties the shown list.
     */
    private List<ClockInfoItem> backupClockList = new ArrayList<>();
    private Switch lastSwitch;
    /**
     * Row of lastSwitch, used by onClockUpdated; delete and add set it to -1 so a later
     * confirmation leaves a stale switch alone.
     */
    private int switchPosition = -1;
    /**
     * Delay before message 1 or 2 fires as a fetch or upload timeout.
     */
    private int timeoutMillis = 5000;
    SwipeMenuCreator menuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
            // One full-height red delete item, 73dp wide, is the only item in each row's right
            // menu, so its position is 0.
            SwipeMenuItem deleteItem = new SwipeMenuItem(activity);
            deleteItem.setText(resources.getString(R.string.delete));
            deleteItem.setHeight(-1);
            deleteItem.setWidth((int) resources.getDimension(R.dimen.dimen_73dp));
            deleteItem.setTextColor(resources.getColor(R.color.white));
            deleteItem.setTextSize(14);
            deleteItem.setBackgroundColor(resources.getColor(R.color.red));
            rightMenu.addMenuItem(deleteItem);
        }
    };
    SwipeMenuItemClickListener menuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            menuBridge.closeMenu();
            int direction = menuBridge.getDirection();
            int adapterPosition = menuBridge.getAdapterPosition();
            int clickPosition = menuBridge.getPosition();
            // The backup is taken before the row is removed so a failed upload can bring it back;
            // switchPosition is cleared because this upload is not a toggle.
            if (clickPosition == 0) {
                switchPosition = -1;
                backupClockList = CommonUtils.deepCopyList(clockList);
                clockList.remove(adapterPosition);
                uploadClockInfo(clockList);
            }

        }
    };
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // The fetch starts 100ms after the pull; fetchDeviceList or timeout message 1 stops
            // the spinner.
            mRecCleanClock.postDelayed(new Runnable() {
                @Override
                public void run() {
                    presenter.requestClockList();
                }
            }, 100);
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_clean_clock;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View decorView = getWindow().getDecorView();
        decorView.setBackgroundColor(resources.getColor(R.color.main_activity_bg));
        StatusBarTint.fromActivity(activity)
                .setStatusBarColor2(resources.getColor(R.color.base_color))
                .setStatusBarOverlay(false)
                .apply();

        // Receives DeviceOnlineEvent on the main thread until onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void stopWifiScan() {
        setTitleText(resources.getString(R.string.clean_clock));
        setIvAddVisibility(View.VISIBLE);
        setIvAddImage(R.mipmap.ic_add_device);
        // An empty list is set before initRecyclerView so the row click check has a list; the
        // listeners read the field when clicked, so they see the cached list that replaces it.
        clockList = new ArrayList<>();
        initRecyclerView();
        clockList = loadClockInfo();

        adapter = new CleanClockAdapter(clockList);
        adapter.setOnSwitchListener(new CleanClockAdapter.OnSwitchListener() {
            @Override
            public void onSwitchClick(View v, int position) {
                if (v instanceof Switch) {
                    backupClockList = CommonUtils.deepCopyList(clockList);
                    lastSwitch = ((Switch) v);
                    switchPosition = position;
                    ClockInfoItem clock = clockList.get(position);
                    // The tapped switch is put back to the stored status while the opposite status
                    // goes into the list and is uploaded. Example: an on clock keeps its switch
                    // on, stores off, and only after onClockUpdated does the switch show off;
                    // onError reverts the list.
                    boolean on = clock.isStatusOn();
                    lastSwitch.setChecked(on);
                    clock.setStatus(!on);
                    clockList.set(position, clock);
                    uploadClockInfo(clockList);
                }
            }
        });
        mRecCleanClock.setAdapter(adapter);
        showLoading();
        // If no list arrives within timeoutMillis, message 1 hides the clock section and shows an
        // error toast.
        handler.sendEmptyMessageDelayed(1, timeoutMillis);
        presenter.requestClockList();
        // Fills the shared static mode names from the string array resource.
        CleanClockUtils.cleanModeItems
                = App.getAppContext().getResources().getStringArray(R.array.clean_mode_items);
    }

    @Override
    protected void startWifiScan() {

    }

    @Override
    public void initPresenter() {
        presenter = new CleanClockPresenter(this);
        // Binds the presenter to the device held by DeviceCache before starting it.
        presenter.setDevice(DeviceCache.getDevice());
        presenter.start();
    }


    @Override
    public void updateClockList(List<ClockInfoItem> clockInfoList) {
        LogHelper.getInstance().log("updateClockList info = " + clockInfoList);
        clockList = clockInfoList;
        // A position picked in the old list no longer refers to the same clock.
        selectedPosition = -1;
        dismissLoading();
        if (adapter == null) {
            adapter = new CleanClockAdapter(clockInfoList);
            mRecCleanClock.setAdapter(adapter);
        } else {
            adapter.setData(clockInfoList);
        }

        // The fetched list becomes the cached copy that loadClockInfo reads on the next start.
        saveClockInfo(clockList);
        if (clockList.size() == 0) {
            mRefreshLayoutCleanClock.setVisibility(LinearLayout.GONE);
            mLinNoClock.setVisibility(LinearLayout.VISIBLE);
        } else {
            mRefreshLayoutCleanClock.setVisibility(LinearLayout.VISIBLE);
            mLinNoClock.setVisibility(LinearLayout.GONE);
        }

    }


    @Override
    public void fetchDeviceList() {
        // Ends loading and any pull-to-refresh spinner; the fetch timeout also calls this.
        dismissLoading();
        if (mRefreshLayoutCleanClock != null && mRefreshLayoutCleanClock.isRefreshing()) {
            mRefreshLayoutCleanClock.setRefreshing(false);
        }

    }

    @Override
    public void onError(String msg) {
        // This cancels the upload timeout and rolls back both the data and the adapter.
        handler.removeMessages(2);
        // The upload timeout also ends here, so an upload with no reply within timeoutMillis is
        // rolled back the same way.
        clockList = CommonUtils.deepCopyList(backupClockList);
        if (adapter != null) {
            adapter.setData(clockList);
        }
        dismissLoading();
        showTip(msg);
    }

    @Override
    public void onClockUpdated() {
        handler.removeMessages(2);
        dismissLoading();
        // Only a toggle leaves switchPosition at 0 or above; the switch then shows the status that
        // was uploaded.
        if (switchPosition >= 0 && lastSwitch != null) {
            lastSwitch.setChecked(clockList.get(switchPosition).isStatusOn());
        }
        adapter.setData(clockList);
        saveClockInfo(clockList);

        if (clockList.size() == 0) {
            mRefreshLayoutCleanClock.setVisibility(LinearLayout.GONE);
            mLinNoClock.setVisibility(LinearLayout.VISIBLE);
        } else {
            mRefreshLayoutCleanClock.setVisibility(LinearLayout.VISIBLE);
            mLinNoClock.setVisibility(LinearLayout.GONE);
        }
    }


    private void initRecyclerView() {
        mRecCleanClock.setLayoutManager(new LinearLayoutManager(this));// 布局管理器。
        mRecCleanClock.addItemDecoration(ItemDecorationUtils.createDividerDecoration(this));
        // A row click opens AddClockActivity with request code 2, the whole list and the row
        // index; clicks while the list is empty are ignored.
        mRecCleanClock.setSwipeItemClickListener(new SwipeItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                Logger.d("position = " + position);
                if (clockList.size() == 0) {
                    return;
                }
                selectedPosition = position;

                Intent intent = new Intent(activity, AddClockActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("clock_list_info", (Serializable) clockList);
                bundle.putInt("clock_item_info_position", position);
                intent.putExtras(bundle);
                startActivityForResult(intent, 2);
            }
        });

        // 设置菜单创建器。
        mRecCleanClock.setSwipeMenuCreator(menuCreator);

        // 菜单点击监听。
        mRecCleanClock.setSwipeMenuItemClickListener(menuItemClickListener);

        mRefreshLayoutCleanClock.setOnRefreshListener(refreshListener);
    }

    /**
     * Both add buttons open AddClockActivity with request code 1 and no position; reload repeats
     * the first fetch with its timeout.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_add_clock:
            case R.id.title_bar_iv_add:
                Intent intent = new Intent(this, AddClockActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("clock_list_info", (Serializable) clockList);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1);
                break;
            case R.id.title_bar_iv_back:
                stopDeviceScan();
                break;

            case R.id.btn_reload:
                showLoading();
                handler.sendEmptyMessageDelayed(1, timeoutMillis);
                presenter.requestClockList();
                break;
        }
    }

    /**
     * The whole list is sent, not just the changed clock; the timeout is armed before the request
     * and the loading dialog cannot be cancelled until a reply or the timeout.
     */
    private void uploadClockInfo(List<ClockInfoItem> clockList) {
        ClockInfoItemListForUpdate info = buildUpdateRequest(clockList);

        String json = gson.toJson(info);
        LogHelper.getInstance().log("uploadCleanClockInfo info = " + json);
        handler.sendEmptyMessageDelayed(2, timeoutMillis);
        showLoadingNotCancelable();
        presenter.updateClockInfo(json);
    }

    private void saveClockInfo(List<ClockInfoItem> clockList) {
        ClockInfoItemListForUpdate info = buildUpdateRequest(clockList);
        String json = gson.toJson(info);
        // Stored per device iotId in the same JSON form that is uploaded, so loadClockInfo can
        // read it back.
        AppPrefs.setClockCleanInfoJson(DeviceCache.getDevice().iotId, json);
    }

    /**
     * Turns the cached JSON back into ClockInfoItem objects, skipping null entries and giving each
     * stored time today's date via parseTimeToday. An empty string gives an empty list; on a parse
     * error the trace is printed and any items added before it are returned.
     */
    private List<ClockInfoItem> loadClockInfo() {
        String psRsp = AppPrefs.getClockCleanInfoJson(DeviceCache.getDevice().iotId);
        ArrayList<ClockInfoItem> clockInfoList = new ArrayList<>();
        if (!TextUtils.isEmpty(psRsp)) {
            try {
                ClockInfoItemListForUpdate info
                        = gson.fromJson(psRsp, ClockInfoItemListForUpdate.class);
                List<ClockInfoItemListForUpdate.ClockInfoItemForUpdate> clockInfoItemList
                        = info.getClockInfoItemList();
                if (clockInfoItemList != null && clockInfoItemList.size() > 0) {
                    for (int i = 0; i < clockInfoItemList.size(); i++) {
                        ClockInfoItemListForUpdate.ClockInfoItemForUpdate item
                                = clockInfoItemList.get(i);
                        ClockInfoItem clockInfoItem = new ClockInfoItem();
                        if (item != null) {
                            clockInfoItem.setStatus(item.isStatusOn());
                            clockInfoItem.setId(item.getId());
                            clockInfoItem.setMode(item.getMode());
                            clockInfoItem.setRepeat(item.getRepeat());
                            clockInfoItem.setTime(CleanClockUtils.parseTimeToday(item.getTime()));
                            clockInfoList.add(clockInfoItem);
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return clockInfoList;

    }

    /**
     * Upload form: cnt is the list size and each time is formatted by formatTime with false; an
     * empty list gives cnt 0 and no items.
     */
    private ClockInfoItemListForUpdate buildUpdateRequest(List<ClockInfoItem> clockList) {
        ClockInfoItemListForUpdate info = new ClockInfoItemListForUpdate();
        List<ClockInfoItemListForUpdate.ClockInfoItemForUpdate> clockInfoItemList = new ArrayList<>();
        for (int i = 0; i < clockList.size(); i++) {
            ClockInfoItemListForUpdate.ClockInfoItemForUpdate item = new ClockInfoItemListForUpdate.ClockInfoItemForUpdate();
            ClockInfoItem clockInfoItem = clockList.get(i);
            item.setMode(clockInfoItem.getMode());
            item.setId(clockInfoItem.getId());
            item.setRepeat(clockInfoItem.getRepeat());
            item.setStatus(clockInfoItem.isStatusOn());
            String time = CleanClockUtils.formatTime(clockInfoItem.getTime(), false);
            item.setTime(time);
            clockInfoItemList.add(item);
        }

        info.setName("auto-work");
        info.setCnt(clockList.size());
        info.setClockInfoItemList(clockInfoItemList);
        return info;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // Fetch timeout: stops refreshing, hides the clock section and shows a cloud error
            // toast.
            case 1:
                mRefreshLayoutCleanClock.setRefreshing(false);
                handler.removeMessages(1);
                mLinCleanClock.setVisibility(LinearLayout.GONE);
                dismissLoading();
                hideNoNet();
                fetchDeviceList();
                showToast(resources.getString(R.string.get_cloud_message_error));
                break;
            // Upload timeout: handled as a failed upload, so onError restores backupClockList.
            case 2:
                handler.removeMessages(2);
                dismissLoading();
                onError(resources.getString(R.string.net_connect_failure));
                break;
            // Cancels the fetch timeout, hides the clock section and shows the no-network view.
            case 26212:
                handler.removeMessages(1);
                mLinCleanClock.setVisibility(LinearLayout.GONE);
                dismissLoading();
                showNoNet();
                break;
            // Cancels the fetch timeout, shows the clock section and hides the no-network view.
            case 26213:
                handler.removeMessages(1);
                mLinCleanClock.setVisibility(LinearLayout.VISIBLE);
                dismissLoading();
                hideNoNet();
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An AddClockActivity that returns no data leaves the list unchanged.
        if (data == null) {
            return;
        }

        ClockInfoItem clockItem
                = (ClockInfoItem) data.getSerializableExtra("clock_Item_info");
        switch (requestCode) {
            // Either request code shows the local change at once, then the fetch at the end
            // replaces the list through updateClockList.
            case 1:
                switchPosition = -1;
                clockList.add(clockItem);
                break;
            case 2:
                // updateClockList resets selectedPosition to -1, so an edit result arriving after
                // a refresh is not written locally; the fetch below still reloads the list.
                if (selectedPosition != -1) {
                    clockList.set(selectedPosition, clockItem);
                }
                break;
        }

        adapter.setData(clockList);
        presenter.requestClockList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceOnlineEventBus(DeviceOnlineEvent event) {
        int status = event.getOnlineStatus();
        Logger.d("deviceOnlineEventBus onlineStatus = " + status);
        // Status 1 enables the title-bar add button and closes the offline popup, 0 disables it
        // and shows the popup, and other values change nothing; the bottom add button is never
        // disabled here.
        if (status == 1) {
            mIvAddClock.setEnabled(true);
            dismissOfflinePopup();
        } else if (status == 0) {
            mIvAddClock.setEnabled(false);
            showOfflinePopup();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending timeouts are removed so they cannot run against the destroyed activity; the
        // presenter and the EventBus subscription are released too.
        if (handler != null) {
            handler.removeMessages(1);
            handler.removeMessages(2);
        }
        presenter.destroy();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
