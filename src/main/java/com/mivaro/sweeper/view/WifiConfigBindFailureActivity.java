/*
 * Shows the failure result of Wi-Fi setup. Setup sets the title and chooses the failure image from
 * the product id extra. Both the back icon and the page's button close the flow through
 * stopDeviceScan, which finishes earlier setup pages before adding the exit animation. The list,
 * image and event callbacks have empty bodies, and fetchDeviceList forwards to
 * presenter.stopWifiScan.
 */
package com.mivaro.sweeper.view;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.sweeper.R;
import com.mivaro.sweeper.presenter.WifiDevicePresenter;
import com.mivaro.sweeper.qinglian.bean.DeviceBean;
import com.mivaro.sweeper.qinglian.bean.DeviceEvent;
import com.mivaro.sweeper.util.DeviceCache;
import com.mivaro.sweeper.util.IntentKeys;
import com.mivaro.sweeper.util.StatusBarTint;
import com.mivaro.sweeper.view.base.BaseActivity;
import com.mivaro.sweeper.view.base.contract.WifiConfigView;

import java.util.List;

/**
 * 配网绑定失败页面
 */

public class WifiConfigBindFailureActivity extends BaseActivity<WifiConfigView, WifiDevicePresenter>
		implements WifiConfigView {

	ImageView mIvAddDeviceFailure;
	TextView titleBarBack;

	/**
	 * Product id from the intent, or 0 when the extra is absent.
	 */
	private int failureType ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarTint.fromActivity(activity).setStatusBarColor2(resources.getColor(R.color.base_color)).apply();
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_config_wifi_bind_failure;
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
		setTitle(resources.getString(R.string.wifi_config_title));
		failureType = getIntent().getIntExtra(IntentKeys.productId,0);

		// The first product id maps to the first icon. The second product id, and any value
		// matching neither listed id, shows the second icon.
		if(failureType==DeviceCache.productIds[0]){
			mIvAddDeviceFailure.setImageResource(DeviceCache.configFailureIcons[0]);
		}else if(failureType==DeviceCache.productIds[1]){
			mIvAddDeviceFailure.setImageResource(DeviceCache.configFailureIcons[1]);

		}else {
			mIvAddDeviceFailure.setImageResource(DeviceCache.configFailureIcons[1]);
		}


	}

	@Override
	protected void startWifiScan() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Finishes the QR-scan, step-one and network-selection pages if they are still alive. It does
	 * not finish the product-select page, which the bind page's quit dialog does close.
	 */
	@Override
	public void stopDeviceScan() {
		super.stopDeviceScan();
		if (WifiConfigScanQrCodeActivity.getActivity() != null) {
			WifiConfigScanQrCodeActivity.getActivity().finish();
		}
		if (WifiConfigStepOneActivity.getActivity() != null) {
			WifiConfigStepOneActivity.getActivity().finish();
		}
		if (WifiConfigSelectNetActivity.getActivity() != null) {
			WifiConfigSelectNetActivity.getActivity().finish();
		}
		overridePendingTransition(0, R.anim.out_to_right);
	}

	/**
	 * Both ids lead to the same exit.
	 */
	public void onViewClicked(View view) {
		switch (view.getId()) {
		case R.id.title_bar_iv_back:
			stopDeviceScan();
			break;
		case R.id.btn_config_wifi_success:
			stopDeviceScan();
			break;
		}
	}
}
