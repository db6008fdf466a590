/*
 * Shows a device's cleaning history: a paged list of cleaning logs, totals for area, time and
 * count, pull-to-refresh, a load-more footer and a delete-all action. The presenter is asked for
 * the log count, the totals and pages of logs. Replies arrive through renderLogs, setTotalCount
 * and the showTotal methods, which also copy the data into AppPrefs under the device's iotId, so
 * the last results show before the network answers. Each request is guarded by a delayed handler
 * message: 1 for logs and totals, 3 for delete. A reply removes that message. logOffset,
 * isRefreshing and logItems are shared between the listeners and renderLogs, and they decide
 * whether a page replaces the list or extends it.
 */
package com.mivaro.sweeper.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;
import com.mivaro.sweeper.R;
import com.mivaro.sweeper.adapter.CleanLogAdapter;
import com.mivaro.sweeper.bean.CleanLogItem;
import com.mivaro.sweeper.event.DeviceOnlineEvent;
import com.mivaro.sweeper.presenter.CleanLogPresenter;
import com.mivaro.sweeper.qinglian.bean.DeviceBean;
import com.mivaro.sweeper.util.AppPrefs;
import com.mivaro.sweeper.util.CommonUtils;
import com.mivaro.sweeper.util.DeviceCache;
import com.mivaro.sweeper.util.IntentKeys;
import com.mivaro.sweeper.util.ItemDecorationUtils;
import com.mivaro.sweeper.util.LogHelper;
import com.mivaro.sweeper.util.StatusBarTint;
import com.mivaro.sweeper.view.base.BaseActivity;
import com.mivaro.sweeper.view.base.contract.CleanLogView;
import com.mivaro.sweeper.widget.dialog.CommonDialog;
import com.yanzhenjie.loading.LoadingView;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 功能：日志记录页面
 */
public class CleanLogActivity extends BaseActivity<CleanLogView, CleanLogPresenter> implements CleanLogView {

    /**
     * The view fields are filled in by CleanLogActivity_ViewBinding and set back to null by its
     * unbind, so they are usable only between those two calls.
     */
    SwipeMenuRecyclerView mRecCleanLog;
    SwipeRefreshLayout mRefreshLayoutCleanLog;
    TextView mTvTotalCleanArea;
    TextView mTvSquareMeter;
    TextView mTvTotalCleanTime;
    TextView mTvTotalCleanCount;
    ImageView mTitleBarIvDelete;
    private CleanLogAdapter adapter;
    /**
     * Cached device from DeviceCache; its iotId keys every AppPrefs read and write here, so it
     * must be set before any load or save.
     */
    private DeviceBean device;
    /**
     * List the adapter displays and the item click reads by position; refresh, cache load and
     * reset assign a new list to this field.
     */
    private List<CleanLogItem> logItems = new ArrayList<>();//日志
    /**
     * Start index of the next page; renderLogs sets it to the adapter's item count, refresh resets
     * it to 0, and handleMessage case 2 reads 0 as no logs at all.
     */
    private int logOffset = 0;//日志的偏移量，刷新或加载
    /**
     * True makes the next renderLogs replace the list instead of appending; it starts true, so the
     * first reply replaces whatever came from the cache.
     */
    private boolean isRefreshing = true;//是否刷新
    private FooterLoadMoreView footerView;//footer
    /**
     * Held while renderLogs updates the list and footer.
     */
    private Object lock = new Object();//并发时的锁
    /**
     * Log total from setTotalCount; 0 or less counts as unknown, which keeps load-more open.
     */
    private int totalCount = 0;//总的条数
    /**
     * Delay in milliseconds for the timeout messages 1 and 3.
     */
    private int timeoutMillis = 5000;//超时时间
    private CommonDialog confirmDialog;
    /**
     * Set to false once a page has been applied; while true, a load-more page replaces the list
     * rather than being appended.
     */
    private boolean isFirstLoad = true;//是否是第一条数据
    /**
     * Lowest module version, compared as a string, for which the delete icon is shown.
     */
    private String minModuleVersion = "02.13";

    /**
     * Empty override: nothing runs here for this screen.
     */
    @Override
    protected void startWifiScan() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_clean_log;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setBackgroundColor(resources.getColor(R.color.main_activity_bg));
        StatusBarTint.fromActivity(activity).setStatusBarColor2(resources.getColor(R.color.base_color)).setStatusBarOverlay
                (false).apply();
        // Registration lets deviceOnlineEventBus receive online state events; onDestroy undoes it.
        EventBus.getDefault().register(this);
    }

    /**
     * Builds the screen in this order: title, delete icon, cached totals, list and listeners, then
     * the presenter requests, the 5000 ms timeout and finally the cached logs.
     */
    @Override
    protected void stopWifiScan() {
        setTitleRes(R.string.clean_log);
        // initPresenter has already set device; the cache is read again only if that gave null.
        if (device == null) device = DeviceCache.getDevice();
        // The delete icon is shown only when moduleVersion compares at or above minModuleVersion,
        // character by character and ignoring case: "02.20" shows it, "02.09" hides it.
        mTitleBarIvDelete.setImageResource(R.mipmap.ic_log_delete);
        //大于最小版本支持清除
        if (device.cloudDevice.moduleVersion.compareToIgnoreCase(minModuleVersion) >= 0) {
            mTitleBarIvDelete.setVisibility(View.VISIBLE);
            mTitleBarIvDelete.setImageResource(R.mipmap.ic_log_delete);
        } else {
            mTitleBarIvDelete.setVisibility(View.GONE);
        }
        setupSquareMeterUnit();
        // Totals are restored from AppPrefs before any reply; this only touches the text views, so
        // it can run before the adapter exists.
        loadSavedTotals();
        // loadSavedLogs needs this adapter to be non-null to show the cached list.
        adapter = new CleanLogAdapter(logItems);
        //点击每一条日志进入地图页面
        mRecCleanLog.setSwipeItemClickListener(new SwipeItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                Intent mapIntent = new Intent(activity, LogMapActivity.class);
                // Sends the tapped CleanLogItem as an extra under IntentKeys.logCleanInfo;
                // position indexes logItems, which has to match what the adapter shows.
                mapIntent.putExtra(IntentKeys.logCleanInfo, logItems.get(position));
                startActivity(mapIntent);
            }
        });
        //设置分割线
        mRecCleanLog.setLayoutManager(new LinearLayoutManager(this));
        mRecCleanLog.addItemDecoration(ItemDecorationUtils.createDividerDecoration(this));
        mRecCleanLog.setAdapter(adapter);
        mRecCleanLog.setItemViewSwipeEnabled(false);
        // One footer is both added to the list and registered as its load-more view, so the list
        // drives its loading, finished and waiting states.
        footerView = new FooterLoadMoreView(this);
        mRecCleanLog.addFooterView(footerView);
        mRecCleanLog.setLoadMoreView(footerView);
        //设置加载更多
        mRecCleanLog.setLoadMoreListener(loadMoreListener);
        mRefreshLayoutCleanLog.setOnRefreshListener(refreshListener);
        // Count, totals and the first page ("0;20") are requested one after another; renderLogs
        // checks against whatever totalCount has been received when the page arrives.
        presenter.requestLogCount();
        presenter.requestCleanTotals();
        presenter.requestLogs(buildQueryParam());
        presenter.start();
        showLoading();
        // Message 1 runs handleMessage's timeout branch after 5000 ms unless renderLogs or
        // showTotalArea removes it first.
        mainHandler.sendEmptyMessageDelayed(1, timeoutMillis);
        // Cached logs load last, after the adapter exists, so stored data shows until the first
        // page replaces it (isRefreshing is still true).
        loadSavedLogs();
    }

    @Override
    public void initPresenter() {
        // The device is read here so the presenter has it from construction; stopWifiScan reuses
        // this value.
        device = DeviceCache.getDevice();
        presenter = new CleanLogPresenter(this);
        presenter.setDevice(device);
    }

    @Override
    public void setTotalCount(String totalCount) {
        try {
            // A non-numeric or null string leaves the previous totalCount in place, because the
            // parse exception is caught and only printed.
            this.totalCount = Integer.valueOf(totalCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void renderLogs(final List<CleanLogItem> temp) {
        // A reply has arrived, so the pending timeout (message 1) is cancelled first.
        mainHandler.removeMessages(1);
        synchronized (lock) {
            // Skips all work once the views are null after unbind.
            if (mRefreshLayoutCleanLog != null) {
                mRefreshLayoutCleanLog.setRefreshing(false);
                mRecCleanLog.setVisibility(View.VISIBLE);
                // Refresh: the page becomes the whole list.
                if (isRefreshing) {//刷新
                    logItems = temp;
                    adapter.setData(logItems);
                    isRefreshing = false;
                    isFirstLoad = false;
                } else {//加载更多
                    //只有当获取日志的时候后台有对应的新增日志就添加，否则不添加
                    if (temp.size() > 0) {
                        // After the first page, a non-empty load-more page is appended only when
                        // its first item's id equals the current list size: with 20 items shown, a
                        // page starting at id "20" is added and one starting at "0" is dropped. An
                        // empty page leaves the list as it is.
                        if (!isFirstLoad) {
                            List<CleanLogItem> oldLogList = adapter.getData();
                            int lastId = Integer.valueOf(temp.get(0).getId());
                            if (oldLogList.size() == lastId) {
                                oldLogList.addAll(temp);
                            }
                            logItems = oldLogList;
                        } else {
                            // First page seen: replace the list, as on refresh.
                            isFirstLoad = false;
                            logItems = temp;
                            adapter.setData(logItems);
                        }
                    }
                    adapter.setData(logItems);
                }
                // Stores the shown list in AppPrefs as JSON so loadSavedLogs can restore it next
                // time.
                saveLogs(logItems);
                // The next page starts after the items shown: 40 items give a next query of
                // "40;60".
                logOffset = adapter.getItemCount();//移动到下一页
                //判断是否加载完所有数据
                if (totalCount <= 0 || logOffset != totalCount) {
                    // Load-more stays open while the total is unknown (0 or less) or not yet
                    // reached: a total of 45 with 40 shown keeps it open, and 45 shown closes it.
                    mRecCleanLog.loadMoreFinish(false, true);
                } else {
                    // In both branches the footer switches to its no-more-data text.
                    if (totalCount >= 20) {
                        mRecCleanLog.loadMoreFinish(false, false);
                    } else {
                        //已经是最后一页
                        mRecCleanLog.loadMoreFinish(false, false);
                    }
                }
            }
        }
    }

    /**
     * 构造日志分页参数
     */
    private String buildQueryParam() {
        // Builds the page window as "start;end" with a page size of 20: offset 0 gives "0;20", and
        // offset 20 gives "20;40".
        LogHelper.getInstance().log("33333333333333333 getLogQueryParam " + logOffset + ";" + (logOffset + 20));
        return logOffset + ";" + (logOffset + 20);
    }

    @Override
    public void showTotalArea(String totalArea) {
        // Area is the only total whose arrival also ends the refresh spinner, the timeout and the
        // loading dialog.
        if (mRefreshLayoutCleanLog != null)
            mRefreshLayoutCleanLog.setRefreshing(false);
        mainHandler.removeMessages(1);
        dismissLoading();
        // Slot 0 of the stored "area;time;count" string.
        saveTotal(0, totalArea);
        mTvTotalCleanArea.setText(CommonUtils.formatOneDecimal(totalArea));
    }

    @Override
    public void showTotalTime(String totalTime) {
        // Slot 1 of the stored string; the text is formatted by CommonUtils.formatDuration.
        saveTotal(1, totalTime);
        mTvTotalCleanTime.setText(CommonUtils.formatDuration(totalTime));
    }

    @Override
    public void showTotalCount(String totalCount) {
        // Slot 2; shown as received, without formatting.
        saveTotal(2, totalCount);
        mTvTotalCleanCount.setText(totalCount);
    }

    @Override
    public void fetchDeviceList() {
        // Clears everything shown and stored for this device: the counters, the list, the cached
        // logs and the totals. It then hides the list and cancels the delete timeout (message 3).
        totalCount = 0;
        logOffset = 0;
        logItems = new ArrayList<>();
        saveLogs(logItems);
        adapter.setData(logItems);
        AppPrefs.setSaveCleanInfo(device.iotId, "");
        // AppPrefs was just emptied, so the first saveTotal writes "0;0;0" and the next two
        // overwrite zeros with zeros.
        showTotalArea("0");
        showTotalTime("0");
        showTotalCount("0");
        mRecCleanLog.setVisibility(View.GONE);
        mainHandler.removeMessages(3);
        dismissLoading();
    }

    /**
     * 加载本地保存的清扫统计
     */
    private void loadSavedTotals() {
        // The stored form is "area;time;count"; an empty or missing value shows zeros, which also
        // writes "0;0;0".
        String info = AppPrefs.getSaveCleanInfo(device.iotId);
        if (TextUtils.isEmpty(info)) {
            showTotalArea("0");
            showTotalCount("0");
            showTotalTime("0");
        } else {
            try {
                String[] save = info.split(";");
                String totalArea = save[0];
                String totalTime = save[1];
                String totalCount = save[2];
                // Area is set directly rather than through showTotalArea, which would also stop
                // the refresh, cancel the timeout and dismiss loading. Count and time go through
                // their show methods and rewrite the same values. A stored string with fewer than
                // three parts throws before any text is set, so all three views stay unchanged.
                mTvTotalCleanArea.setText(CommonUtils.formatOneDecimal(totalArea));
                showTotalCount(totalCount);
                showTotalTime(totalTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 加载本地保存的日志
     */
    private void loadSavedLogs() {
        String info = AppPrefs.getSaveCleanLog(device.iotId);
        // Nothing stored: the current list is kept.
        if (TextUtils.isEmpty(info)) return;
        try {
            // If parsing fails, the exception is caught and logItems keeps its previous list; the
            // adapter is refreshed either way.
            logItems = gson.fromJson(info, new TypeToken<List<CleanLogItem>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The adapter is null only if this runs before stopWifiScan creates it.
        if (adapter != null) adapter.setData(logItems);
    }

    /**
     * Updates one slot (type 0, 1 or 2) of "area;time;count" in AppPrefs. With nothing stored, the
     * other slots become "0": type 1 with "35" writes "0;35;0". Otherwise the string is split and
     * that slot replaced: "12;35;4" with type 2 and "5" becomes "12;35;5". A stored string with
     * fewer than three parts, or a type outside 0 to 2, writes nothing.
     */
    private void saveTotal(int type, String total) {
        String info = AppPrefs.getSaveCleanInfo(device.iotId);
        if (TextUtils.isEmpty(info)) {
            switch (type) {
                case 0:
                    AppPrefs.setSaveCleanInfo(device.iotId, total + ";0;0");
                    break;
                case 1:
                    AppPrefs.setSaveCleanInfo(device.iotId, "0;" + total + ";0");
                    break;
                case 2:
                    AppPrefs.setSaveCleanInfo(device.iotId, "0;0;" + total);
                    break;
                default:
                    break;
            }
        } else {
            try {
                String[] save = info.split(";");
                save[type] = total;
                AppPrefs.setSaveCleanInfo(device.iotId, save[0] + ";" + save[1] + ";" + save[2]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores the list as JSON under the device's iotId; a null or empty list stores an empty
     * string, which loadSavedLogs treats as nothing saved.
     */
    private void saveLogs(List<CleanLogItem> logItems) {
        String info = "";
        if (logItems != null && logItems.size() > 0) {
            info = gson.toJson(logItems).toString();
        }
        LogHelper.getInstance().log("saveCleanInfoList info= " + info);
        AppPrefs.setSaveCleanLog(device.iotId, info);
    }

    /**
     * 设置面积二次幂单位
     */
    private void setupSquareMeterUnit() {
        // Builds "m2" with the "2" (index 1 to 2) shrunk to half size and raised as a superscript,
        // giving the square-metre unit.
        SpannableString ss = new SpannableString("m2");
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.5f);
        ss.setSpan(sizeSpan, 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SuperscriptSpan superscriptSpan = new SuperscriptSpan();
        ss.setSpan(superscriptSpan, 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvSquareMeter.setText(ss);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // 1 is the request timeout, 2 ends loading and chooses between reset, end of list and
        // empty, and 3 is the delete timeout.
        switch (msg.what) {
            //超时
            case 1:
                mainHandler.removeMessages(1);
                mRefreshLayoutCleanLog.setRefreshing(false);
                showMessage(resources.getString(R.string.net_connect_failure));
                dismissLoading();
                //本地有数据显示
                if (adapter.getData().size() > 0) {
                    mRecCleanLog.setVisibility(View.VISIBLE);
                } else {
                    mRecCleanLog.setVisibility(View.GONE);
                }
                mRecCleanLog.loadMoreFinish(false, true);
                break;
            case 2:
                mainHandler.removeMessages(1);
                mRefreshLayoutCleanLog.setRefreshing(false);
                dismissLoading();//取消加载
                //没有日志，删除本地数据
                if (logOffset == 0) {
                    fetchDeviceList();
                } else if (adapter.getItemCount() > 0) {
                    //有新数据
                    mRecCleanLog.loadMoreFinish(false, false);
                } else {
                    //没有新数据
                    mRecCleanLog.setVisibility(View.GONE);
                    showMessage(resources.getString(R.string.no_more_data));
                    mRecCleanLog.loadMoreFinish(true, true);
                }
                break;
            //清除所有的日志
            case 3:
                // Delete timeout: only the loading indicator is cleared, and the list is left as
                // it is.
                mainHandler.removeMessages(3);
                dismissLoading();//取消加载
                break;
            default:
                break;
        }
    }

    /**
     * title_bar_iv_add is the id of the icon bound to mTitleBarIvDelete, so it opens the
     * delete-all dialog; the back icon calls stopDeviceScan.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.title_bar_iv_add:
                showClearDialog();
                break;
            case R.id.title_bar_iv_back:
                stopDeviceScan();
                break;
            default:
                break;
        }
    }

    /**********************************刷新，加载更多****************************************/

    /**
     * 加载更多
     */
    private SwipeMenuRecyclerView.LoadMoreListener loadMoreListener = new SwipeMenuRecyclerView.LoadMoreListener() {
        @Override
        public void onLoadMore() {
            // Runs 100 ms later on the list's handler. It marks the next reply as an append and
            // requests the page at the current logOffset. It then restarts the 5000 ms timeout,
            // removing any earlier one so only one is pending.
            mRecCleanLog.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isRefreshing = false;
                    presenter.requestLogs(buildQueryParam());
                    //超时
                    mainHandler.removeMessages(1);
                    mainHandler.sendEmptyMessageDelayed(1, timeoutMillis);
                }
            }, 100);
        }
    };

    /**
     * 刷新的时候设置偏移量为0
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // After 100 ms this resets to the first page ("0;20") and requests the count again, so
            // the next renderLogs replaces the whole list and checks it against a fresh total.
            mRecCleanLog.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isRefreshing = true;
                    logOffset = 0;
                    presenter.requestLogCount();
                    presenter.requestLogs(buildQueryParam());
                    //超时
                    mainHandler.removeMessages(1);
                    mainHandler.sendEmptyMessageDelayed(1, timeoutMillis);
                }
            }, 100);
        }
    };

    /******************************删除所有日志****************************************/

    /**
     * 显示清空所有记录弹窗
     */
    private void showClearDialog() {
        // Closes an open dialog before building a new one, so this method never leaves two confirm
        // dialogs showing.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        confirmDialog = new CommonDialog(this);
        confirmDialog.setMessage(com.mivaro.sweeper.R.string.clean_all_device_log);
        confirmDialog.setNegativeButton(com.mivaro.sweeper.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        confirmDialog.dismiss();
                    }
                });
        confirmDialog.setPositiveButton(com.mivaro.sweeper.R.string.confirm,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Shows loading and schedules message 3 as the delete timeout;
                        // fetchDeviceList removes that message when the reset runs.
                        showLoading();
                        mainHandler.sendEmptyMessageDelayed(3, timeoutMillis);
                        presenter.deleteAllLogs();
                        confirmDialog.dismiss();
                    }
                });
        confirmDialog.show();
    }

    /**
     * 设备在线状态回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceOnlineEventBus(DeviceOnlineEvent event) {
        int onlineStatus = event.getOnlineStatus();
        Logger.d("deviceOnlineEventBus onlineStatus = " + onlineStatus);
        // ThreadMode.MAIN delivers this on the UI thread; status 1 hides the offline popup, 0
        // shows it, and other values are ignored.
        if (onlineStatus == 1) {
            dismissOfflinePopup();
        } else if (onlineStatus == 0) {
            showOfflinePopup();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter and removes the pending messages 1 and 3, so they cannot fire
        // after the screen is gone; then unregisters from EventBus if registered.
        presenter.release();
        if (mainHandler != null) {
            //移除超时消息
            mainHandler.removeMessages(1);
            mainHandler.removeMessages(3);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /***********************************FooterView*********************************/

    /**
     * 加载更多footView
     */
    static final class FooterLoadMoreView extends LinearLayout implements View.OnClickListener,
            SwipeMenuRecyclerView
                    .LoadMoreView {

        /**
         * Used for the string lookups in the load states.
         */
        private Context context;
        private LoadingView loadingView;
        private TextView messageView;
        /**
         * Listener handed over by onWaitToLoadMore; a tap on the footer calls it, which starts
         * loading again.
         */
        private SwipeMenuRecyclerView.LoadMoreListener loadMoreListener;

        public FooterLoadMoreView(Context context) {
            super(context);
            this.context = context;
            setLayoutParams(new ViewGroup.LayoutParams(ViewGroup
                    .LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            setGravity(Gravity.CENTER);
            // Starts hidden; the load-more callbacks below make it visible.
            setVisibility(View.GONE);
            final float scale = getResources().getDisplayMetrics().density;
            // 40 dp converted to pixels with rounding: density 2.0 gives 40*2+0.5 = 80.5, cast to
            // 80.
            setMinimumHeight((int) (40 * scale + 0.5));
            inflate(context, R.layout.layout_fotter_loadmore, this);
            loadingView = (LoadingView) findViewById(R.id.loading_view);
            messageView = (TextView) findViewById(R.id.tv_message);
            loadingView.setCircleColors(ContextCompat.getColor(getContext(), R.color.colorPrimary),
                    ContextCompat.getColor(getContext(), R.color.colorPrimaryDark),
                    ContextCompat.getColor(getContext(), R.color.colorAccent));
            setOnClickListener(this);
        }

        @Override
        public void onLoading() {
            // Loading state: spinner plus the loading text.
            setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.VISIBLE);
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(context.getResources().getString(R.string.hard_loading));
        }

        @Override
        public void onLoadFinish(boolean dataEmpty, boolean hasMore) {
            // When hasMore is false, the footer shows the no-more-data text without a spinner,
            // whether or not dataEmpty is set; when hasMore is true, the footer is hidden
            // entirely.
            if (!hasMore) {
                setVisibility(View.VISIBLE);
                if (dataEmpty) {
                    loadingView.setVisibility(View.GONE);
                    messageView.setVisibility(View.VISIBLE);
                    messageView.setText(context.getResources().getString(R.string.no_more_data));
                } else {
                    loadingView.setVisibility(View.GONE);
                    messageView.setVisibility(View.VISIBLE);
                    messageView.setText(context.getResources().getString(R.string.no_more_data));
                }
            } else {
                setVisibility(View.GONE);
            }
        }

        @Override
        public void onWaitToLoadMore(SwipeMenuRecyclerView.LoadMoreListener loadMoreListener) {
            this.loadMoreListener = loadMoreListener;
            // Waiting state: text visible without a spinner, keeping whatever text was set before.
            setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            messageView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onLoadError(int errorCode, String errorMessage) {
            setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            messageView.setVisibility(View.VISIBLE);
            // Shows the given error text in place of the spinner.
            messageView.setText(errorMessage);
        }

        @Override
        public void onClick(View v) {
            // Does nothing until onWaitToLoadMore has supplied a listener.
            if (loadMoreListener != null) {
                loadMoreListener.onLoadMore();
            }
        }
    }
}
