/*
 * Supports the Wi-Fi setup and device-binding screen. It listens to Wi-Fi broadcasts through a
 * WifiBroadcastReceiver and reports the currently connected network to the view. It also shows a
 * QR code built from the SSID and runs device discovery and binding through a DeviceManager.
 * registerWifiReceiver and unregisterWifiReceiver must be paired, since the receiver is registered
 * on the application context. Results reach the view either directly or as events posted with
 * numeric codes. devices collects one discovery run and is cleared at the start of each
 * scanDevices call.
 */
package com.mivaro.sweeper.presenter;

import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Message;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.mivaro.sweeper.App;
import com.mivaro.sweeper.R;
import com.mivaro.sweeper.broadcast.WifiBroadcastReceiver;
import com.mivaro.sweeper.broadcast.WifiStateListener;
import com.mivaro.sweeper.device.DeviceManager;
import com.mivaro.sweeper.presenter.base.BasePresenter;
import com.mivaro.sweeper.qinglian.bean.DeviceBean;
import com.mivaro.sweeper.qinglian.bean.DeviceEvent;
import com.mivaro.sweeper.qinglian.cloud.ResultCallback;
import com.mivaro.sweeper.util.CommonUtils;
import com.mivaro.sweeper.util.ErrorMessages;
import com.mivaro.sweeper.util.LogFileUtil;
import com.mivaro.sweeper.util.QrCodeUtils;
import com.mivaro.sweeper.util.WifiHelper;
import com.mivaro.sweeper.view.base.contract.WifiConfigView;

import java.util.ArrayList;
import java.util.List;

public class WifiDevicePresenter extends BasePresenter<WifiConfigView> {
	/**
	 * Helper instance used for enabling Wi-Fi, scanning and reading the current connection.
	 */
	private WifiHelper wifiHelper = WifiHelper.getInstance();
	private WifiBroadcastReceiver wifiReceiver;
	/**
	 * Discovery results of the current run; this same list object is handed to onDeviceListLoaded.
	 */
	private List<DeviceBean> devices = new ArrayList<>();
	private DeviceManager deviceManager = new DeviceManager();

	public WifiDevicePresenter(WifiConfigView view) {
		super(view);
	}

	/**
	 * 开启wifi扫描
	 */
	public void startWifiScan() {
		// With Wi-Fi off no scan starts and the view is asked to fetch the device list instead;
		// the configured-networks query below runs in both cases.
		if (!wifiHelper.isWifiEnabled()) {
			view.fetchDeviceList();

		} else {
			wifiHelper.startScan();
		}

		wifiHelper.getConfiguredNetworks();
	}

	public void stopWifiScan() {
		// Only asks the helper to enable Wi-Fi.
		wifiHelper.enableWifi();
	}

	/**
	 * 注册广播
	 */
	public void registerWifiReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		wifiReceiver = WifiBroadcastReceiver.getInstance();
		// Setting the listener on the instance from getInstance replaces any listener set on it
		// before.
		wifiReceiver.setListener(new WifiStateListener() {
			@Override
			public void onWifiEnabling() {
				Logger.d("onWifiOpening");
			}

			@Override
			public void onWifiEnabled() {
				Logger.d("onWifiOpened");
				// Builds an entry for each saved network with a non-empty SSID, quotes removed,
				// and reports the one matching both the current SSID and network id to showWifi.
				List<WifiConfiguration> wifiConfigs = wifiHelper.getConfiguredNetworks();
				//连上的wifi
				WifiInfo wifiInfo = wifiHelper.getConnectionInfo();
				List<DeviceEvent> deviceEvents = new ArrayList<>();
				for (WifiConfiguration config : wifiConfigs) {
					if (TextUtils.isEmpty(config.SSID)) {
						continue;
					}
					String ssid = config.SSID.replace("\"", "");
					String curConectSSID = wifiInfo.getSSID().replace("\"", "");
					int securityTypeId = WifiHelper.getSecurityType(config);
					// getSecurityType returns an index into WifiHelper.securityTypes.
					String securityType = WifiHelper.securityTypes[securityTypeId];
					DeviceEvent deviceEvent = new DeviceEvent();
					deviceEvent.setSsid(ssid);
					deviceEvent.setSecurityType(securityType);
					// Every entry gets the frequency of the current connection, not of its own
					// network.
					deviceEvent.setFrequency(wifiInfo.getFrequency());
					if (curConectSSID.equals(ssid) && wifiInfo.getNetworkId() == config.networkId) {
						Logger.e("river" + WifiHelper.securityTypes[WifiHelper.getSecurityType(config)]);
						view.showWifi(deviceEvent);
					}
					// Moves the current network to the front: it takes slot 0 and the old first
					// entry is re-added at the end without its frequency. E.g. [A, B] with current
					// C gives [C, B, A]; with an empty list C is simply added first.
					if (deviceEvents.size() >= 1 && ssid.equals(curConectSSID)) {
						Logger.d("getWifiScanResult gointo equals= " + ssid);
						//将当前连接的wifi放到第一个位置
						String curSsid = deviceEvents.get(0).getSsid();
						String curSecurityTye = deviceEvents.get(0).getSecurityType();
						deviceEvents.set(0, deviceEvent);
						DeviceEvent curConectEvent = new DeviceEvent();
						curConectEvent.setSsid(curSsid);
						curConectEvent.setSecurityType(curSecurityTye);
						deviceEvents.add(curConectEvent);
					} else {
						deviceEvents.add(deviceEvent);
					}
				}
			}

			@Override
			public void onWifiDisabling() {
				Logger.d("onWifiClosing");
			}

			@Override
			public void onWifiDisabled() {
				Logger.d("onWifiClosed");
			}

			@Override
			public void onScanResultsAvailable() {
				Logger.d("onWifiScanResultBack");
				List<ScanResult> scanResults = wifiHelper.getScanResults();
				String curConectSSID = wifiHelper.getConnectionInfo().getSSID();
				// With no current SSID the scan results are not examined at all.
				if (TextUtils.isEmpty(curConectSSID)) {
					return;
				}
				// getSSID returns the name in double quotes, which are stripped so it can be
				// compared with ScanResult.SSID.
				curConectSSID = curConectSSID.replace("\"", "");
				Logger.d("getWifiScanResult curConectSSID= " + curConectSSID);
				List<DeviceEvent> deviceEvents = new ArrayList<>();
				if (scanResults != null && scanResults.size() > 0) {
					for (int i = 0; i < scanResults.size(); i++) {
						ScanResult scanResult = scanResults.get(i);
						String ssid = scanResult.SSID;
						if (TextUtils.isEmpty(ssid)) {
							continue;
						}
						String capabilities = scanResult.capabilities;
						// parseSecurityType turns the scan's capabilities string into a type name.
						String securityType = WifiHelper.getInstance().parseSecurityType(capabilities);
						Logger.d("getWifiScanResult scanResult= " + ssid);
						DeviceEvent deviceEvent = new DeviceEvent();
						deviceEvent.setSsid(ssid);
						deviceEvent.setSecurityType(securityType);
						deviceEvent.setFrequency(scanResult.frequency);
						// Matched by name only, so each scan entry with the current SSID reports
						// to showWifi.
						if (ssid.equals(curConectSSID)) {
							view.showWifi(deviceEvent);
						}
						if (deviceEvents.size() >= 1 && ssid.equals(curConectSSID)) {
							Logger.d("getWifiScanResult gointo equals= " + ssid);
							//将当前连接的wifi放到第一个位置
							String curSsid = deviceEvents.get(0).getSsid();
							String curSecurityTye = deviceEvents.get(0).getSecurityType();
							deviceEvents.set(0, deviceEvent);
							DeviceEvent curConectEvent = new DeviceEvent();
							curConectEvent.setSsid(curSsid);
							curConectEvent.setSecurityType(curSecurityTye);
							deviceEvents.add(curConectEvent);
						} else {
							deviceEvents.add(deviceEvent);
						}
					}
				}
			}

			@Override
			public void onWifiConnected(WifiInfo info) {
				Logger.d("onWifiConnected");
				Message message = new Message();
				message.what = 13;
				// The view delivers this Message with what 13 after 500 ms.
				view.sendMessageDelayed(13, message, 500);
			}
		});
		App.getAppContext().registerReceiver(wifiReceiver, intentFilter);
	}

	/**
	 * 销毁广播
	 */
	public void unregisterWifiReceiver() {
		if (wifiReceiver != null) {
			// Unregisters from the application context it was registered on, then clears the
			// listener; calling this twice with no registration in between makes
			// unregisterReceiver throw IllegalArgumentException, because wifiReceiver stays set.
			App.getAppContext().unregisterReceiver(wifiReceiver);
			wifiReceiver.setListener(null);
		}
	}

	public void connectWifi(String ssid) {
		try {
			// The QR code side is half the screen width. Errors are logged and no code is
			// shown.
			view.showQrCode(QrCodeUtils.createQrCode(ssid, App.getScreenWidth() / 2));
		}
		catch (Exception e){
			Logger.e(e, "createQrCode failed");
		}
	}

	/**
	 * 开启扫描设备
	 */
	public void scanDevices(final boolean isNotify, int deviceId, String wifiId, String wifiPass) {
		// Clears earlier results and refreshes the bound-device list, then starts discovery with
		// the target Wi-Fi credentials.
		devices.clear();
		fetchDeviceList();
		LogFileUtil.saveWifiConfigLog("开始搜索设备************************************* ");
		deviceManager.startScan(deviceId, wifiId, wifiPass, new ResultCallback<DeviceBean>() {
			@Override
			public void onSuccess(DeviceBean device) {
				if (device == null) {
					return;
				}

				// Each found device is appended; nothing is reported to the view until the scan
				// ends through onFailure.
				devices.add(device);
			}

			@Override
			public void onFailure(int i, String s) {

				// Failure also marks the end of the scan: the error event is posted only when
				// isNotify is set, while the logging and onDeviceListLoaded below always run.
				if (isNotify) {
					// The fallback text is the scan-failure string when CommonUtils.isEnabled() is
					// true and the network-failure string otherwise; it goes with the code to
					// ErrorMessages.getMessage.
					if (CommonUtils.isEnabled())
					postEvent(26210, ErrorMessages.getMessage(i, view.getContext2().getResources().getString(R.string.scan_devices_failure)));
					else {
						postEvent(26210, ErrorMessages.getMessage(i, view.getContext2().getResources().getString(R.string.net_connect_failure)));
					}
				}

				LogFileUtil.saveWifiConfigLog("搜索到 "+devices.size()+"个设备,信息如下");
				for (int j = 0; j < devices.size(); j++) {
					DeviceBean device = devices.get(j);
					String info =  describeDevice(device);
					Logger.d("xxxxxxxxxxxxxxxx scanDevice success info displayName= " + info);
					LogFileUtil.saveWifiConfigLog(info);
				}
				LogFileUtil.saveWifiConfigLog("本次搜索结束******************************");
				view.onDeviceListLoaded(devices);
			}
		});
	}

	public void stopDeviceScan() {
		deviceManager.stopScan();
	}

	/**
	 * 绑定设备
	 */
	public void bindDevice(final DeviceBean device) {
		Logger.d("xxxxxxxxxxxxxxxx bindDevice device info displayName= " + device.displayName+" deviceIp = "+device.deviceIp+" deviceMac"+device.deviceMac+" productName"+device.productName+" productid = "+device.productId);
		LogFileUtil.saveWifiConfigLog("开始绑定设备 设备信息是  "+describeDevice(device));
		deviceManager.bindDevice(device, new ResultCallback<String>() {
			@Override
			public void onSuccess(String s) {
				Logger.d("bindDevice success");
				LogFileUtil.saveWifiConfigLog("绑定成功设备 设备信息是  "+describeDevice(device));
				// On success the bound device itself is posted as event 4.
				postEvent(4, device);
			}

			@Override
			public void onFailure(int i, String s) {
				// Event 6 is posted on every failure; for -231 the failure is only logged, while
				// any other code also posts an error message event.
				postEvent(6,"");
				if (i == -231) {
					LogFileUtil.saveWifiConfigLog("设备已经被其他用户绑定 设备信息是"+describeDevice(device));
				}else
				{
					//如果绑定不成功，提示用户
					LogFileUtil.saveWifiConfigLog("设备绑定失败 设备信息是 "+describeDevice(device)+" code ="+i+" error message = "+s);
					postEvent(26210, ErrorMessages.getMessage(i, view.getContext2().getResources().getString(R.string.bind_devices_failure)));
				}
			}
		});

	}

	private String describeDevice(DeviceBean device){
		// Builds the one-line device summary used in the setup log and debug output.
		return " displayName= " + device.displayName+" deviceIp = "+device.deviceIp+" deviceMac"+device.deviceMac+" productName"+device.productName+" productid = "+device.productId;
	}

	/**
	 * 获取设备列表
	 */
	public void fetchDeviceList() {
		deviceManager.getDeviceList(new ResultCallback<ArrayList<DeviceBean>>() {
			@Override
			public void onSuccess(ArrayList<DeviceBean> devices) {
				// A null list posts nothing, whereas a failed request posts an empty list as event
				// 2.
				if (devices == null) {
					return;
				}
				Logger.d("getDevicelist success");
				postEvent(2, devices);
			}

			@Override
			public void onFailure(int i, String s) {
				postEvent(2, new ArrayList<DeviceBean>());
			}
		});
	}

	public void setDeviceWifi(DeviceBean device, String jsonPrams, ResultCallback<String> callback) {
		// Passes the device, JSON parameters and callback straight through; the caller handles the
		// result.
		deviceManager.setDeviceWifi(device, jsonPrams, callback);
	}

}
