/*
 * Shows the map of one finished cleaning log entry. Setup fills the area, duration and end-time
 * labels from the CleanLogItem in the intent, asks the presenter for that entry's map and shows a
 * loading state. The map text arrives in showLogMap, is parsed into a MapGrid on a TaskExecutor
 * worker, and comes back through the handler as message 1. There MapBitmapView draws it and hands
 * each bitmap to the PhotoView through the draw listener. Message 2 is the timeout path, and
 * device online events toggle the offline popup while the screen is registered on EventBus between
 * onCreate and onDestroy.
 */
package com.mivaro.sweeper.view;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.mivaro.sweeper.R;
import com.mivaro.sweeper.event.DeviceOnlineEvent;
import com.mivaro.sweeper.listener.MapDrawListener;
import com.mivaro.sweeper.bean.CleanLogItem;
import com.mivaro.sweeper.bean.MapGrid;
import com.mivaro.sweeper.presenter.LogMapPresenter;
import com.mivaro.sweeper.util.DeviceCache;
import com.mivaro.sweeper.util.IntentKeys;
import com.mivaro.sweeper.util.MapGridParser;
import com.mivaro.sweeper.util.StatusBarTint;
import com.mivaro.sweeper.util.TaskExecutor;
import com.mivaro.sweeper.util.TimeFormatter;
import com.mivaro.sweeper.view.base.BaseActivity;
import com.mivaro.sweeper.view.base.views.LogMapView;

import gcrobot.perceptin.photoview.PhotoView;

import java.io.UnsupportedEncodingException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LogMapActivity extends BaseActivity<LogMapView, LogMapPresenter> implements LogMapView {

    PhotoView mIvPhoto;
    MapBitmapView mLogMapview;

    TextView mTvLogEndCleanTime;  //日志清扫时间
    TextView mTvLogCleanTime;    //日志清扫时长
    TextView mTvLogCleanArea;    //日志清扫面积
    TextView mTvLogSquareMeter;
    View linVertical;
    RelativeLayout relMapView;

    /**
     * Replaced in setup by the intent extra; the intent must carry a CleanLogItem under
     * IntentKeys.logCleanInfo because its getters are read right away.
     */
    private CleanLogItem cleanLogItem = new CleanLogItem();

    /**
     * Screen setup. Reads the log entry passed in the intent, requests its map, and arms a 5 s
     * timeout (message 2) that showLogMap cancels.
     */
    @Override
    protected void stopWifiScan() {
        setTitle(resources.getString(R.string.clean_log));

        fetchDeviceList();
        cleanLogItem = getIntent().getParcelableExtra(IntentKeys.logCleanInfo);

        mTvLogCleanArea.setText(cleanLogItem.getArea());
        mTvLogCleanTime.setText(cleanLogItem.getDuration());
        // The log time is multiplied by 1000 as a long before formatting, so a value of 3,000,000
        // gives an exact 3,000,000,000 instead of overflowing int.
        mTvLogEndCleanTime.setText(TimeFormatter.formatDateTime(cleanLogItem.getlog_time() * 1000L));

        // Listening for the map reply starts before the request for this log time, sent as its
        // decimal string, goes out.
        presenter.listenLogMap();
        presenter.sendCommand(cleanLogItem.getlog_time() + "");
        handler.sendEmptyMessageDelayed(2, 5000);
        showLoading();

        mIvPhoto.setScaleType(ImageView.ScaleType.CENTER);
        mLogMapview.setDefinePadding(40);
        mLogMapview.setInitScaleLv(3.0f);

        // Every bitmap MapBitmapView renders is shown in the PhotoView, which is in CENTER scale
        // mode.
        mLogMapview.setmDrawBitmapListen(new MapDrawListener() {
            @Override
            public void onDrawBitmap(Bitmap bmp) {
                mIvPhoto.setImageBitmap(bmp);
            }
        });
    }

    @Override
    public void initPresenter() {
        presenter = new LogMapPresenter(this);
        presenter.setDevice(DeviceCache.getDevice());
    }

    //解析、获取最新清扫日志
    @Override
    public void showLogMap(String mapStr) {
        // The timeout is cancelled before parsing; if the text then proves empty or unparsable, no
        // message 1 follows and no error is shown.
        handler.removeMessages(2);
        dismissLoading();
        TaskExecutor.getInstance().execute(new MapDataLoader(mapStr));
    }

    //解析地图数据线程
    class MapDataLoader implements Runnable {

        private String text;

        public MapDataLoader(String str) {
            text = str;
        }

        @Override
        public void run() {
            if (TextUtils.isEmpty(text)) {
                return;
            }

            // ISO-8859-1 maps each char from 0 to 255 to one byte, so the string's chars come back
            // as the raw map bytes; the charset is standard on every Java platform, so the empty
            // array left by the catch is not expected in practice.
            byte[] bytes = new byte[0];
            try {
                bytes = text.getBytes("ISO-8859-1");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            MapGrid mapGrid = MapGridParser.getInstance().parseMapGridFromBytes(bytes);
            // The grid is posted to the handler so the view calls in handleMessage run there
            // rather than on the worker thread.
            if (handler != null && mapGrid != null) {
                Message msg = handler.obtainMessage();
                msg.what = 1;
                msg.obj = mapGrid;
                handler.sendMessage(msg);
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1: //最新地图加载成功
                MapGrid mapGrid = (MapGrid) msg.obj;
                if (mapGrid != null) {
                    mLogMapview.setMapDataWithFlags(mapGrid, false, true);
                    mIvPhoto.setMapUpdated(true);
                    mLogMapview.refreshMap(false);
                }
                break;
            case 2: //加载地图超时
                handler.removeMessages(2);
                showMessage(resources.getString(R.string.net_connect_failure));
                dismissLoading();
                break;
        }
    }

    //获取清扫面积标签
    private void fetchDeviceList() {
        // Builds the m² unit label: the span range 1 to 2 covers only the '2' of "m2", shrinking
        // it to half size and raising it as superscript.
        SpannableString spannableString = new SpannableString("m2");
        spannableString.setSpan(new RelativeSizeSpan(0.5f), 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new SuperscriptSpan(), 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvLogSquareMeter.setText(spannableString);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceOnlineEventBus(DeviceOnlineEvent event) {
        int onlineStatus = event.getOnlineStatus();
        Logger.d("deviceOnlineEventBus onlineStatus = " + onlineStatus);
        // Status 1 hides the offline popup, 0 shows it, and any other value leaves it as it is.
        if (onlineStatus == 1) {
            dismissOfflinePopup();
        } else if (onlineStatus == 0) {
            showOfflinePopup();
        }
    }

    public void onViewClicked() {
        stopDeviceScan();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.release();
        }

        // Pending map-loaded and timeout messages are dropped so neither reaches handleMessage
        // after the activity is destroyed.
        if (handler != null) {
            handler.removeMessages(1);
            handler.removeMessages(2);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setBackgroundColor(resources.getColor(R.color.main_activity_bg));
        // setting up the status bar coloring
        StatusBarTint.fromActivity(activity).setStatusBarColor2(resources.getColor(R.color.base_color)).setStatusBarOverlay(false).apply();

        // Registration lets deviceOnlineEventBus receive DeviceOnlineEvent on the main thread;
        // onDestroy undoes it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_log_map;
    }

    @Override
    protected void startWifiScan() {
    }


}
