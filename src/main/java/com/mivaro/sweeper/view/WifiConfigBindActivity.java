/*
 * Drives the bind step of Wi-Fi setup as a message loop on the activity's handler. Setup reads the
 * QR info and product id, posts message 5 to fetch the device list, starts a presenter scan, and
 * posts message 11 to start a one-second countdown. Each list result reaches onDeviceListLoaded,
 * which either queues the found devices for message 6 to bind one per message or posts message 7
 * to rescan. The countdown and the scan cap both end in goToFailure, while message 4 opens the
 * success page with the selected device. The pending-device queue, the scan counter and the
 * elapsed-seconds counter are shared across these messages.
 */
package com.mivaro.sweeper.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.sweeper.R;
import com.mivaro.sweeper.device.DeviceBinder;
import com.mivaro.sweeper.bean.QrCodeInfo;
import com.mivaro.sweeper.widget.dialog.CommonDialog;
import com.mivaro.sweeper.presenter.WifiDevicePresenter;
import com.mivaro.sweeper.qinglian.bean.DeviceBean;
import com.mivaro.sweeper.qinglian.bean.DeviceEvent;
import com.mivaro.sweeper.util.AppPrefs;
import com.mivaro.sweeper.util.IntentKeys;
import com.mivaro.sweeper.util.LogFileUtil;
import com.mivaro.sweeper.util.LogHelper;
import com.mivaro.sweeper.util.StatusBarTint;
import com.mivaro.sweeper.view.base.BaseActivity;
import com.mivaro.sweeper.view.base.contract.WifiConfigView;

import java.util.ArrayList;
import java.util.List;

/**
 * 配网绑定页面
 */

public class WifiConfigBindActivity extends BaseActivity<WifiConfigView, WifiDevicePresenter>
		implements WifiConfigView {

	TextView titleBarBack;

	/**
	 * 添加设备时候，超过2分钟提示绑定失败
	 */
	private int timeoutSeconds = 120;

	/**
	 * 已发现的设备
	 */
	private List<DeviceBean> scannedDevices = new ArrayList<>();


	/**
	 * 需要添加的设备列表
	 */
	private List<DeviceBean> unboundDevices = new ArrayList<>();

	/**
	 * 当前扫描次数
	 */
	private int scanCount = 0;

	/**
	 * Ticks of message 11, counted against timeoutSeconds (120); reaching that value opens the
	 * failure page.
	 */
	private int elapsedSeconds = 0;
	/**
	 * Ring progress derived from elapsedSeconds, ranging from 0 to 80.
	 */
	private int progressPercent = 0;
	private QrCodeInfo qrCodeInfo;
	private int configType;
	/**
	 * Device most recently taken off the queue and handed to presenter.bindDevice; message 4
	 * forwards this device, not msg.obj, to the success page.
	 */
	private DeviceBean selectedDevice;
	private CommonDialog quitDialog;
	TextView tvWifiConfigWait;
	TextView mTvConifigHint;
	CircleBindingView mCircleBindProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarTint.fromActivity(activity).setStatusBarColor2(resources.getColor(R.color.base_color)).apply();
	}

	@Override
	protected void stopWifiScan() {
		setTitle(resources.getString(R.string.wifi_config_title));
		// The caller must supply this extra, because its SSID and password are read below and
		// again on every rescan.
		qrCodeInfo = getIntent().getParcelableExtra("qrcode_info");
		// Defaults to 0 when absent; it is passed to every scan and forwarded to both result
		// pages.
		configType = getIntent().getIntExtra(IntentKeys.productId, 0);

		// 已发现的设备
		handler.sendEmptyMessage(5);

		presenter.scanDevices(false, configType, qrCodeInfo.getSsid(), qrCodeInfo.getWifiPassword());

		// 倒计时120s
		handler.sendEmptyMessage(11);

		// Set after message 11 was posted; the first handled tick replaces it with 80 * elapsed /
		// timeout.
		mCircleBindProgress.setProgress(-1);
		observeTitleLayout();
	}

	@Override
	protected void startWifiScan() {

	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_config_wifi_bind;
	}

	@Override
	public void createPresenter() {
		presenter = new WifiDevicePresenter(this);
	}

	@Override
	public void fetchDeviceList() {

	}

	@Override
	public void onImageLoaded(Bitmap result) {

	}

	@Override
	public void onDeviceEvent(DeviceEvent event) {

	}

	@Override
	public void onDeviceListLoaded(List<DeviceBean> deviceList) {
		// The queue is cleared first, so a list from an earlier round is never bound again.
		unboundDevices.clear();
		if (deviceList == null || deviceList.size() == 0) {
			// Only empty results are counted, and the counter is never reset here. Results 1 to 15
			// each post message 7 to rescan, and the 16th empty result in the page's life ends in
			// failure.
			scanCount++;
			LogHelper.getInstance().log("bindFindDevice curScanIndex =" + scanCount);

			// 绑定最多扫描15次
			if (scanCount > 15) {
				LogHelper.getInstance().log("bindFindDevice go into  curScanIndex>mMaxScanCount=");
				sendMessage(26210, resources.getString(R.string.scan_complete));
				goToFailure();
			} else {
				LogHelper.getInstance().log("bindFindDevice go into  scan next");
				LogFileUtil.saveWifiConfigLog("(bindFindDevice.size() == 0 ");
				handler.sendEmptyMessage(7);
			}
		} else {
			LogFileUtil.saveWifiConfigLog("发送 sMessageBindDeviceOneByOne 开始一个一个绑定");

			// The queue takes the caller's list object itself, so message 6 removes entries from
			// that same list.
			unboundDevices = deviceList;
			handler.sendEmptyMessage(6);
		}
	}

	private void observeTitleLayout() {
		titleBarBack.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
	}

	/**
	 * Runs once, after the first layout pass; it removes itself at the end, so later layouts don't
	 * resize the hint again.
	 */
	ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			// The hint is widened to the wait text's measured width only when the stored language
			// setting is 1. That width is known only after layout, which is why this runs in a
			// layout listener.
			if (AppPrefs.getSelectedLanguage() == 1) {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTvConifigHint.getLayoutParams();
				params.width = tvWifiConfigWait.getWidth();
				mTvConifigHint.setLayoutParams(params);
			}
			titleBarBack.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
		}
	};

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		case 5:
			// 查询设备列表
			presenter.fetchDeviceList();
			break;
		// Rescan: the current scan is stopped before a new one starts with the same type, SSID and
		// password.
		case 7:
			// 重新扫描
			presenter.stopDeviceScan();
			presenter.scanDevices(false, configType, qrCodeInfo.getSsid(), qrCodeInfo.getWifiPassword());
			break;
		case 11:
			// Clearing queued ticks first keeps a single countdown chain even if message 11 was
			// posted twice.
			handler.removeMessages(11);
			elapsedSeconds++;

			// 计算百分比
			progressPercent = 80 * elapsedSeconds / timeoutSeconds;
			// Integer math keeps the ring at or below 80. With a 120 s timeout, tick 1 gives
			// 80*1/120 = 0, tick 60 gives 40 and tick 120 gives 80.
			mCircleBindProgress.setProgress(progressPercent);

			// 扫描超过2分钟没有绑定成功
			if (elapsedSeconds >= timeoutSeconds) {
				handler.removeMessages(11);
				LogFileUtil.saveWifiConfigLog("达到2分钟超时时间，没有添加设备成功");
				goToFailure();
			} else {
				// Re-posting itself one second later keeps the countdown going until it times out
				// or message 4 removes it.
				handler.sendEmptyMessageDelayed(11, 1000);
			}
			break;
		case 6:
			// 逐个绑定发现的设备

			LogFileUtil.saveWifiConfigLog("进入 sMessageBindDeviceOneByOne mFindUnJuagdeBindDeviceList.size() = " + unboundDevices.size());

			// Takes the head of the queue, so each found device gets one bind attempt per round;
			// an empty queue leads to a rescan.
			if (unboundDevices != null && unboundDevices.size() > 0) {


				selectedDevice = unboundDevices.get(0);
				unboundDevices.remove(0);
				presenter.bindDevice(selectedDevice);

			} else {
				// 发现的设备都绑定过了，没有成功的，进入到下一次扫描
				LogFileUtil.saveWifiConfigLog("发现的设备都绑定过了，没有成功的，进入到下一次扫描");
				handler.sendEmptyMessage(7);
			}

			break;
		case 4:
			// 绑定成功

			handler.removeMessages(6);
			// Cancelling queued binding and the countdown keeps the timeout from opening the
			// failure page after a success.
			handler.removeMessages(11);

			presenter.stopDeviceScan();
			// msg.obj must be a DeviceBean, since its iotId is read for the DeviceBinder.
			DeviceBean deviceBean = (DeviceBean) msg.obj;

			DeviceBinder binder = new DeviceBinder(deviceBean);
			binder.setIotId(deviceBean.iotId);
			binder.setIotId(deviceBean.iotId);
			binder.release();
			binder.release();

			Intent intent = new Intent(this, WifiConfigBindSuccessActivity.class);
			intent.putExtra(IntentKeys.deviceBean, selectedDevice);
			intent.putExtra(IntentKeys.productId, configType);
			startActivity(intent);
			stopDeviceScan();
			break;

		// Shows the string carried in msg.obj as a toast; onDeviceListLoaded sends one just before
		// failing.
		case 26210:
			showToast((String) msg.obj);
			break;
		case 2:
			// 保存已发现的设备
			scannedDevices = (ArrayList<DeviceBean>) msg.obj;
			break;

		default:
			break;
		}
	}
	/**
	 * Opens the failure page with the product id, then closes this page through stopDeviceScan.
	 */
	private void goToFailure() {
		Intent intent = new Intent(WifiConfigBindActivity.this, WifiConfigBindFailureActivity.class);
		intent.putExtra(IntentKeys.productId, configType);
		startActivity(intent);
		stopDeviceScan();
	}

	public void onViewClicked() {
		onBackPressed();
	}

	/**
	 * Back never closes the page directly; it asks for confirmation first.
	 */
	@Override
	public void onBackPressed() {
		showQuitDialog();
	}

	/**
	 * Any earlier dialog is dismissed before a new one is built, so only one is shown.
	 */
	private void showQuitDialog() {

		if (quitDialog != null) {
			quitDialog.dismiss();
		}
		quitDialog = new CommonDialog(this);
		quitDialog.setMessage(R.string.confirm_quit_wifi_config);
		quitDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				quitDialog.dismiss();
			}
		});
		quitDialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Confirming finishes each earlier setup page that is still alive, reached through
				// its static getActivity accessor, then closes this page.
				if (AddProductSelectActivity.getActivity() != null) {
					AddProductSelectActivity.getActivity().finish();
				}
				if (WifiConfigScanQrCodeActivity.getActivity() != null) {
					WifiConfigScanQrCodeActivity.getActivity().finish();
				}
				if (WifiConfigStepOneActivity.getActivity() != null) {
					WifiConfigStepOneActivity.getActivity().finish();
				}
				if (WifiConfigSelectNetActivity.getActivity() != null) {
					WifiConfigSelectNetActivity.getActivity().finish();
				}
				quitDialog.dismiss();
				stopDeviceScan();
			}
		});
		quitDialog.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The scan is stopped and removeCallbacksAndMessages(null) clears every queued message,
		// including the countdown, so nothing fires after the page is gone.
		presenter.stopDeviceScan();
		handler.removeMessages(1);
		handler.removeMessages(5);
		handler.removeMessages(2);
		handler.removeMessages(3);
		handler.removeMessages(4);
		handler.removeMessages(6);
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Adds the exit animation to the base stop; every exit path on this page goes through here.
	 */
	@Override
	public void stopDeviceScan() {
		super.stopDeviceScan();
		overridePendingTransition(0, R.anim.out_to_right);
	}

}
