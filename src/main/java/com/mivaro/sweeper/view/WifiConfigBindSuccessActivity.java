/*
 * Finishes Wi-Fi setup by naming the new device and moving on to its detail page. Setup reads the
 * device and product id, shows the matching image, and at once saves a default name through
 * presenter.setDeviceWifi, then refreshes the cached device from the cloud list. The confirm
 * button saves the typed name under a three-second timeout (message 12). Success refreshes the
 * cache and opens RobotDetailActivity, while an error or the timeout shows a toast instead. Each
 * ending finishes the earlier setup pages and closes this one through stopDeviceScan, which also
 * drops the pending timeout.
 */
package com.mivaro.sweeper.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.mivaro.sweeper.R;
import com.mivaro.sweeper.device.DeviceManager;
import com.mivaro.sweeper.widget.dialog.CommonDialog;
import com.mivaro.sweeper.presenter.WifiDevicePresenter;
import com.mivaro.sweeper.qinglian.bean.DeviceBean;
import com.mivaro.sweeper.qinglian.bean.DeviceEvent;
import com.mivaro.sweeper.qinglian.cloud.ResultCallback;
import com.mivaro.sweeper.util.DeviceCache;
import com.mivaro.sweeper.util.IntentKeys;
import com.mivaro.sweeper.util.StatusBarTint;
import com.mivaro.sweeper.util.TextViewUtils;
import com.mivaro.sweeper.view.base.BaseActivity;
import com.mivaro.sweeper.view.base.contract.WifiConfigView;

import java.util.ArrayList;
import java.util.List;

/**
 * 配网绑定成功页面
 */

public class WifiConfigBindSuccessActivity extends BaseActivity<WifiConfigView, WifiDevicePresenter>
		implements WifiConfigView {

	EditText mEditDeviceName;
	ImageView mIvAddDeviceSuccess;
	ImageView mIvBack;
	Button btnConfigWifiSuccess;
	private int configType;

	TextView textGiveName;
	LinearLayout relWifiConfigSuccess;
	TextView titleBarBack;
	/**
	 * Device from the intent; after each successful name save, its displayName is set locally
	 * before it is cached.
	 */
	private DeviceBean device;
	private CommonDialog quitDialog;

	/**
	 * Created during setup; both list refreshes use it, so neither may run before setup.
	 */
	private DeviceManager deviceListManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarTint.fromActivity(activity).setStatusBarColor2(resources.getColor(R.color.base_color)).apply();
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_config_wifi_bind_success;
	}

	@Override
	public void createPresenter() {
		presenter = new WifiDevicePresenter(this);
	}

	@Override
	public void fetchDeviceList() {
		presenter.stopWifiScan();
	}

	@Override
	public void onImageLoaded(Bitmap result) {

	}

	@Override
	public void onDeviceEvent(DeviceEvent event) {

	}

	@Override
	public void onDeviceListLoaded(List<DeviceBean> deviceList) {

	}

	@Override
	protected void stopWifiScan() {

		// Created first, because the callback of requestDeviceName uses it.
		deviceListManager = new DeviceManager();


		setTitle(resources.getString(R.string.set_name));
		// The bind page must supply this extra, since both name requests read it.
		device = getIntent().getParcelableExtra(IntentKeys.deviceBean);

		configType = getIntent().getIntExtra(IntentKeys.productId, 0);

		// Same icon choice as the failure page: the second product id and any unlisted id show the
		// second icon.
		if (configType == DeviceCache.productIds[0]) {
			mIvAddDeviceSuccess.setImageResource(DeviceCache.addSuccessIcons[0]);
		} else if (configType == DeviceCache.productIds[1]) {
			mIvAddDeviceSuccess.setImageResource(DeviceCache.addSuccessIcons[1]);

		} else {
			mIvAddDeviceSuccess.setImageResource(DeviceCache.addSuccessIcons[1]);
		}

		// 新增机器人，先设置默认名字
		requestDeviceName();

	}

	public void onViewClicked(View view) {
		switch (view.getId()) {
		case R.id.title_bar_iv_back:
			onBackPressed();
			break;
		case R.id.btn_config_wifi_success:

			// The button is disabled so the name is submitted once, and only the timeout path
			// enables it again. Message 12 is posted three seconds later and gives up unless a
			// result removes it first.
			btnConfigWifiSuccess.setEnabled(false);
			// 设置名字超时
			handler.sendEmptyMessageDelayed(12, 3000);


			presenter.setDeviceWifi(device, TextViewUtils.getTrimmedText(mEditDeviceName), new ResultCallback<String>() {
				@Override
				public void onSuccess(String value) {

					handler.removeMessages(12);

					device.displayName = TextViewUtils.getTrimmedText(mEditDeviceName);
					DeviceCache.setDevice(device);
					goToRobotDetail();
				}

				@Override
				public void onError(int code, String result) {

					// For code -240, message 12 stays queued until stopDeviceScan below removes
					// it; any other code cancels it here. Either way, the flow closes without
					// opening the detail page.
					if (code == -240) {
						showToast(resources.getString(R.string.wifi_config_failure));
					} else {
						handler.removeMessages(12);
						showToast(resources.getString(R.string.change_device_name_failure));
					}
					finishConfigActivities();
					stopDeviceScan();
				}
			});
			break;
		}
	}

	/**
	 * 设置默认设备名字并刷新设备列表
	 */
	private void requestDeviceName() {
		// The nickname hint text is also saved as the default name of the new device.
		presenter.setDeviceWifi(device, resources.getString(R.string.hint_input_device_nickname),
				new ResultCallback<String>() {

					@Override
					public void onSuccess(String obj) {

						// This also cancels a name timeout if the confirm button already started
						// one.
						handler.removeMessages(12);
						device.displayName = resources.getString(R.string.hint_input_device_nickname);
						DeviceCache.setDevice(device);

						deviceListManager.getDeviceList(new ResultCallback<ArrayList<DeviceBean>>() {
							@Override
							public void onSuccess(ArrayList<DeviceBean> prodcutKeyList) {
								Logger.d("go into getDeviceList success");

								if (prodcutKeyList != null) {
									for (int i = 0; i < prodcutKeyList.size(); i++) {
										DeviceBean currentDevice = prodcutKeyList.get(i);

										// 用最新的设备信息更新缓存

										DeviceBean deviceOldBean = DeviceCache.getDevice();
										// Only the list entry whose iotId equals the cached
										// device's replaces the cache. With no match, or a null
										// list, the cache keeps the locally named copy.
										if(deviceOldBean!=null){
											String iotId = deviceOldBean.iotId;
											if (iotId.equals(currentDevice.iotId)) {
												DeviceCache.setDevice(currentDevice);
											}
										}

									}
								}
							}

							@Override
							public void onError(int code, String result) {
							}
						});

					}

					@Override
					public void onError(int code, String result) {
					}
				});
	}

	/**
	 * Finishes each earlier setup page that is still alive; pages whose accessor returns null are
	 * skipped.
	 */
	private void finishConfigActivities() {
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
	}

	/**
	 * 绑定成功重新请求列表，更新缓存的设备信息后进入设备详情
	 */
	private void goToRobotDetail() {

		// The detail page opens only after the list answers, so it reads the refreshed cache; on
		// error the flow closes without opening it.
		deviceListManager.getDeviceList(new ResultCallback<ArrayList<DeviceBean>>() {
			@Override
			public void onSuccess(ArrayList<DeviceBean> prodcutKeyList) {
				Logger.d("go into getDeviceList success");

				if (prodcutKeyList != null) {
					for (int i = 0; i < prodcutKeyList.size(); i++) {
						DeviceBean currentDevice = prodcutKeyList.get(i);

						// 用最新的设备信息更新缓存
						DeviceBean deviceOldBean = DeviceCache.getDevice();
						if(deviceOldBean!=null){
							String iotId = deviceOldBean.iotId;
							if (iotId.equals(currentDevice.iotId)) {
								DeviceCache.setDevice(currentDevice);
							}
						}
					}
				}

				Intent intent = new Intent(activity, RobotDetailActivity.class);
				startActivity(intent);
				finishConfigActivities();
				stopDeviceScan();

			}

			@Override
			public void onError(int code, String result) {
				Logger.d("go into getDeviceList onError");
				finishConfigActivities();
				stopDeviceScan();
			}
		});
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		// 设置机器人名字超时
		if (msg.what == 12) {
			// Timeout path: re-enables the button, reports a failed rename and closes the flow, as
			// an error would.
			btnConfigWifiSuccess.setEnabled(true);
			handler.removeMessages(12);
			showToast(resources.getString(R.string.change_device_name_failure));
			finishConfigActivities();
			stopDeviceScan();
		}
	}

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
				finishConfigActivities();
				quitDialog.dismiss();
				stopDeviceScan();
			}
		});
		quitDialog.show();
	}

	/**
	 * Back asks for confirmation; confirming finishes the setup pages and this one.
	 */
	@Override
	public void onBackPressed() {
		showQuitDialog();
	}

	@Override
	protected void startWifiScan() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void stopDeviceScan() {
		super.stopDeviceScan();
		overridePendingTransition(0, R.anim.out_to_right);
		// Removing message 12 here keeps a late timeout from firing after the page has closed.
		if (handler != null) {
			handler.removeMessages(12);
		}
	}
}
