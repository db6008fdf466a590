/*
 * Checks for newer firmware, runs the over-the-air upgrade for one device, and shows the device's
 * battery level and charging state on the view. setDevice must run first, because it creates the
 * DeviceBinder and DeviceManager that the other methods use. fetchOtaInfo compares the cloud's new
 * MCU version with currentMcuVersion, falls back to queryUnDownloadInfo on supported builds, and
 * when asked to update starts the SDK upgrade with what is left of a five-minute window.
 * checkDeviceOta and pollOtaProgress form a self-repeating chain of progress requests that the
 * static otaRunning flag can stop. registerStatusListener turns pushed JSON into OTA state,
 * battery level and charging updates.
 */
package com.mivaro.sweeper.presenter;

import android.text.TextUtils;

import com.iot.cloud.sdk.api.DeviceController;
import com.iot.cloud.sdk.bean.ErrorMessage;
import com.iot.cloud.sdk.bean.OTAInfo;
import com.iot.cloud.sdk.bean.OTAUpdateInfo;
import com.iot.cloud.sdk.bean.OTAUpdateProgress;
import com.orhanobut.logger.Logger;
import com.mivaro.sweeper.device.DeviceBinder;
import com.mivaro.sweeper.device.DeviceManager;
import com.mivaro.sweeper.bean.CleanInfoItem;
import com.mivaro.sweeper.bean.OtaDownloadStatusValue;
import com.mivaro.sweeper.bean.QLRPDataItem;
import com.mivaro.sweeper.presenter.base.BasePresenter;
import com.mivaro.sweeper.qinglian.bean.DeviceBean;
import com.mivaro.sweeper.qinglian.cloud.ResultCallback;
import com.mivaro.sweeper.util.AppPrefs;
import com.mivaro.sweeper.util.DeviceCache;
import com.mivaro.sweeper.util.LogFileUtil;
import com.mivaro.sweeper.util.LogHelper;
import com.mivaro.sweeper.util.NetworkUtils;
import com.mivaro.sweeper.view.FirmwareUpdateActivty;
import com.mivaro.sweeper.view.base.views.FirmwareView;

import java.util.ArrayList;

/**
 * Presents current firmware info and upgrades if needed
 */
public class FirmwarePresenter extends BasePresenter<FirmwareView> {
	private DeviceBean device;
	private DeviceBinder deviceSession;
	/**
	 * Static and public, so all instances share it; a new version string that is non-empty and
	 * differs from it counts as newer.
	 */
	public static String currentMcuVersion = "1";

	/**
	 * Records whether 100% and the dialog dismissal were already shown, so the UPGRADE_ING branch
	 * does this once per checkDeviceOta run.
	 */
	private boolean downloadComplete = false;

	/**
	 * Set by checkDeviceOta; completion or failure reported within 5000 ms of it leads to another
	 * poll instead of a result.
	 */
	private long startTime = 0;
	/**
	 * Counts progress-request errors since the last checkDeviceOta; errors one to five each retry,
	 * and the sixth reports failure.
	 */
	private int retryCount = 0;

	/**
	 * Static so that stopOta on any instance can stop the upgrade that fetchOtaInfo last started.
	 */
	private static OTAInfo pendingOtaInfo;
	/**
	 * Static; cancelOta clears it and checkDeviceOta sets it again. While it is false, progress
	 * results and errors are dropped and polling stops.
	 */
	private static boolean otaRunning = true;
	private DeviceManager deviceManager;

	public FirmwarePresenter(FirmwareView view) {
		super(view);
	}

	/**
	 * Must be called before the other methods. Each call replaces the binder and manager, so
	 * registerStatusListener has to run again for the new binder.
	 */
	public void setDevice(DeviceBean device){
		this.device = device;
		deviceSession = new DeviceBinder(device);
		deviceManager = new DeviceManager();
	}

	public void startListening(){
		deviceSession.start();
	}

	public void stopListening(){ deviceSession.stop();}

	/**
	 * Key "7" with OTA_STATE passes the raw data to the view. Key "3" CLEAN_INFO and key "11"
	 * ALL_INFO both update battery and charging from the semicolon-separated data.
	 */
	public void registerStatusListener(){
		deviceSession.subscribe(new ResultCallback<String>() {
			@Override
			public void onSuccess(String json) {
				if (!TextUtils.isEmpty(json)){
					LogHelper.getInstance().log("firmware update info = "+ json);
					Logger.d("firmware update info = "+ json);
					QLRPDataItem item = new QLRPDataItem();
					item = view.gson.fromJson(json, QLRPDataItem.class);
					if (item.getKey().equals("7")){
						LogFileUtil.saveWifiConfigLog("firmware update info = "+ json);
						if (item.getCmd().equals("OTA_STATE")) {
							view.onOtaStatus(item.getData());
						}
					}else if (item.getKey().equals("3")){
						if (item.getCmd().equals("CLEAN_INFO")){

							String data = item.getData();
							if (!TextUtils.isEmpty(data)) {
								try{
									String[] statusArray = data.split(";");
									float curBattery = 0;
									try{
										// Field 3 is the battery value. If it fails to parse, 0 is
										// shown instead of skipping the update, and the int cast
										// truncates, so "87.6" becomes 87.
										curBattery = Float.valueOf(statusArray[3]);
									}catch (Exception e){
										e.printStackTrace();
									}
									view.setBatteryLevel((int) curBattery);
									// Only status 12 sets charging to true. A non-integer status
									// throws into the outer catch after the battery level has
									// already been set.
									int curRobotStauts = Integer.valueOf(statusArray[0]);
									if (curRobotStauts == 12){
										view.setCharging(true);
									}else {
										view.setCharging(false);
									}
									LogHelper.getInstance().log("FirmwarePresenter CLEAN_INFO battery ="+curBattery+"  curRobotStauts ="+curRobotStauts);
								}catch (Exception e){
									e.printStackTrace();
								}
							}
						}
					}else if (item.getKey().equals("11")){
						if (item.getCmd().equals("ALL_INFO")){

							String data = item.getData();
							try{
								// Reads the same leading fields as CLEAN_INFO and sets battery and
								// charging the same way.
								String[] statusArray = data.split(";");
								CleanInfoItem cleanInfoItem = new CleanInfoItem();
								cleanInfoItem.setCleanStatus(statusArray[0]);
								cleanInfoItem.setCleanArea(statusArray[1]);
								cleanInfoItem.setCleanTime(statusArray[2]);
								cleanInfoItem.setLeftBattery(statusArray[3]);

								float curBattery = 0;
								try{
									curBattery = Float.valueOf(statusArray[3]);
								}catch (Exception e){
									e.printStackTrace();
								}
								view.setBatteryLevel((int)curBattery);
								int curRobotStauts = Integer.valueOf(statusArray[0]);

								if (curRobotStauts == 12){
									view.setCharging(true);
								}else {
									view.setCharging(false);
								}
								LogHelper.getInstance().log("FirmwarePresenter ALL_INFO battery ="+curBattery+"  curRobotStauts ="+curRobotStauts);

							}catch (Exception e){
								e.printStackTrace();
							}
						}
					}
				}
			}

			@Override
			public void onError(int code, String message) {

			}
		});
	}

	/**
	 * Second source of version info. When it reports no different version, or fails, the cached
	 * device's flag is cleared and 5 is sent, but only if DeviceCache holds a device. A null
	 * result does nothing.
	 */
	public void queryUnDownloadInfo(){

		Logger.d("getBinVersionFromQinglianYun getBinVersionFromQinglianYunUnDownload:");
		deviceSession.fetchUnDownloadInfo(new ResultCallback<OTAUpdateInfo>() {
			@Override
			public void onSuccess(OTAUpdateInfo otaUpdateInfo) {
				if (otaUpdateInfo != null) {
					Logger.d("getBinVersionFromQinglianYun onsuccess:" + otaUpdateInfo.mcuVersion);
					if(!TextUtils.isEmpty(otaUpdateInfo.mcuVersion)
							&&!otaUpdateInfo.mcuVersion.equals(currentMcuVersion)) {
						view.onNewVersion(otaUpdateInfo.mcuVersion,false);
						// Turns &quot; entities back into double quotes before display.
						otaUpdateInfo.description = otaUpdateInfo.description.replace("&quot;","\"");
						view.showUpgradeDesc(otaUpdateInfo.description);
						// 8 is sent only after the new version and its description reach the view.
						sendMessage(8,"");
					}else {
						LogFileUtil.saveWifiConfigLog("未检测到下载接口有新版本");
						if (DeviceCache.getDevice()!= null) {
							AppPrefs.setFlag(DeviceCache.getDevice().iotId, false);
							sendMessage(5,"");
						}
					}
				}
			}

			@Override
			public void onError(int code, String message) {
				LogFileUtil.saveWifiConfigLog("未检测到下载接口有新版本");
				if (DeviceCache.getDevice() != null) {
					AppPrefs.setFlag(DeviceCache.getDevice().iotId, false);
					sendMessage(5, "");
				}
			}
		});

	}


	/**
	 * Resets the retry count, the download flag, the start time and otaRunning before asking the
	 * device to check. Success starts the progress poll; an error re-enables the start button.
	 */
	public void checkDeviceOta(final String version){

		retryCount = 0;
		downloadComplete = false;

		startTime = System.currentTimeMillis();
		otaRunning = true;

		deviceSession.checkOta(new ResultCallback<Boolean>() {
			@Override
			public void onSuccess(Boolean aBoolean) {
				Logger.d("getBinVersionFromQinglianYun doDeviceCheckOTA onsuccess:"+ aBoolean);
				pollOtaProgress(version);
			}

			@Override
			public void onError(int code, String message) {
				view.setStartButtonEnabled(true);
				Logger.d("getBinVersionFromQinglianYun doDeviceCheckOTA onError: code = "+ code +" message = "+ message);
			}
		});
	}

	public void pollOtaProgress(final String version){

		// Each response issues the next request itself. The chain ends on a null progress, on
		// success or failure reported after 5 s, after the sixth error, or when otaRunning is
		// false.
		deviceSession.getOtaProgress(version,new ResultCallback<OTAUpdateProgress>() {
			@Override
			public void onSuccess(OTAUpdateProgress otaUpdateProgress) {
				if (!otaRunning) {
					return;
				}
				if (otaUpdateProgress != null){
					int status = otaUpdateProgress.status;
					long totalSize = otaUpdateProgress.totalSizeValue;
					long curDownloadSize = otaUpdateProgress.downloadSizeValue;
					Logger.d("getBinVersionFromQinglianYun getDeviceOTAProgress onSuccess: otaUpdateProgress status = "
							+status +" totalSize = "+ totalSize +" curDownloadSize ="+ curDownloadSize);
					if (status == OtaDownloadStatusValue.UN_DOWNLOAD){

						downloadComplete = false;
						// Restarts through checkDeviceOta, which also resets retryCount and
						// startTime.
						checkDeviceOta(version);


					}else if (status == OtaDownloadStatusValue.DOWNLOADING){

						float progress = 0;
						// Gives a percentage, so 512 of 2048 bytes shows 25.0. If either size is
						// zero the view is not updated, but polling continues.
						if (totalSize != 0 && curDownloadSize != 0){
							progress = (float)curDownloadSize * 100 / (float)totalSize;
							view.onDownloadProgress(progress);
						}

						pollOtaProgress(version);

					}else if (status == OtaDownloadStatusValue.DOWNLOADED){

						view.onDownloadProgress(100);
						view.dismissDownloadDialog();
						downloadComplete = true;
						pollOtaProgress(version);

					}else if (status == OtaDownloadStatusValue.UPGRADE_ING){

						// UPGRADE_ING can arrive without a DOWNLOADED report; the flag makes sure
						// 100% and the dismissal happen once either way.
						if (!downloadComplete){
							downloadComplete = true;
							view.onDownloadProgress(100);
							view.dismissDownloadDialog();
						}

						pollOtaProgress(version);

					}else if (status == OtaDownloadStatusValue.UPGRADE_COMPLETE){

						// A completion within 5 s of the start is polled again: reported at 3000
						// ms it polls, reported at 6000 ms it shows success.
						long elapse = System.currentTimeMillis() - startTime;
						if (elapse < (long)5000) {
							pollOtaProgress(version);
						}else {
							view.onUpgradeSuccess();
						}

					}else if (status == OtaDownloadStatusValue.UPGRADE_FAILURE){

						long elapse = System.currentTimeMillis() - startTime;
						if (elapse < (long)5000) {
							// Clearing the flag lets a later UPGRADE_ING show 100% and dismiss the
							// dialog again.
							downloadComplete = false;
							pollOtaProgress(version);
						}else {
							view.onDownloadFailed();
						}

					}
				}

			}

			@Override
			public void onError(int code, String message) {
				// After cancelOta, errors still arriving are dropped and the poll chain ends.
				if (!otaRunning) {
					return;
				}
				// Five retries are allowed before failure is reported; the counter is reset only
				// by checkDeviceOta.
				if (retryCount < 5) {
					retryCount++;
					pollOtaProgress(version);
				}else {
					view.onDownloadFailed();
				}
				Logger.d("getBinVersionFromQinglianYun getDeviceOTAProgress onError: code = "+ code +" message = "+ message);
			}
		});
	}

	/**
	 * needUpdate decides whether a detected new version is also installed right away;
	 * checkFirmwareUpdate passes true.
	 */
	public void fetchOtaInfo(final boolean needUpdate){

		Logger.d("getBinVersionFromQinglianYun getBinVersionFromQinglianYun:needUpdate="+ needUpdate);
		LogFileUtil.saveWifiConfigLog("开始获取升级信息 needUpdate = "+needUpdate);
		deviceSession.fetchOtaInfo(new ResultCallback<OTAInfo>() {
			@Override
			public void onSuccess(OTAInfo otaInfo) {
				if (otaInfo != null) {
					Logger.d("getBinVersionFromQinglianYun onsuccess:" + otaInfo.getNewMCUVersion());
					// A version counts as new only when hasNewVersion is true and it differs from
					// currentMcuVersion. The device flag is set and the view told only if
					// DeviceCache holds a device.
					if(otaInfo.hasNewVersion()&&!otaInfo.getNewMCUVersion().equals(currentMcuVersion)) {
						LogFileUtil.saveWifiConfigLog("检测到有新版本 ="+otaInfo.getNewMCUVersion());
						if (DeviceCache.getDevice() != null) {
							AppPrefs.setFlag(DeviceCache.getDevice().iotId, true);
							view.onNewVersion(otaInfo.getNewMCUVersion(), false);
							otaInfo.otaDesc = otaInfo.otaDesc.replace("&quot;","\"");
							view.showUpgradeDesc(otaInfo.otaDesc);
						}
					}else {
						LogFileUtil.saveWifiConfigLog("未检测到有新版本");
						// With no newer version, supported builds ask the second source; other
						// builds clear the flag and send 2.
						if (FirmwareUpdateActivty.isSupportedVersion()) {
							queryUnDownloadInfo();
						}else {
							AppPrefs.setFlag(DeviceCache.getDevice().iotId, false);
							sendMessage(2,"");
						}
					}
					if(otaInfo.hasNewVersion()&&needUpdate&&!otaInfo.getNewMCUVersion().equals(currentMcuVersion)) {

						view.fetchDeviceList();
						LogFileUtil.saveWifiConfigLog("检测到有新版本，开始升级");

						// Time since the upgrade screen's start plus a 2000 ms margin: 60000 ms
						// spent gives 62000, leaving a timeout of 300000 - 62000 = 238000 ms.
						long elaspsed = System.currentTimeMillis() - FirmwareUpdateActivty.upgradeStartTime;
						elaspsed +=2000;

						LogHelper.getInstance().log("getBinVersionFromQinglianYun startOTAUpgrade = "+elaspsed);

						// Kept so that stopOta can stop this upgrade later.
						pendingOtaInfo = otaInfo;

						final DeviceController controller = deviceSession.getManager().getController();
						// total upgrade window is five minutes, minus the time already spent
						startOtaUpgrade(otaInfo, controller, 300000L - elaspsed);

					}
				}
			}

			@Override
			public void onError(int code, String message) {
				LogFileUtil.saveWifiConfigLog("检测新版本 失败");
				if (FirmwareUpdateActivty.isSupportedVersion()) {
					queryUnDownloadInfo();
				}else {
					// The failure path here sends 5 through the view instead of the presenter.
					view.sendMessage(5,"");
				}
			}
		});
	}

	/**
	 * The timeout goes straight to the SDK; its result reaches the view as onUpgradeSuccess or
	 * onDownloadFailed.
	 */
	public void startOtaUpgrade(OTAInfo otaInfo,DeviceController controller, long timeout){

		otaInfo.startOTAUpgrade(controller,timeout,new OTAInfo.OTAListener() {
			@Override
			public void onOTASuccess() {
				view.onUpgradeSuccess();
				Logger.d("mmmmmmmmmmmmmmmmmmmmmmmmmm getBinVersionFromQinglianYun startOTAUpgrade onsuccess:");
			}

			@Override
			public void onOTAError(ErrorMessage errorMessage) {
				Logger.d("mmmmmmmmmmmmmmmmmmmmmmmmmm getBinVersionFromQinglianYun startOTAUpgrade errorMessage:");
				view.onDownloadFailed();
			}
		});
	}

	/**
	 * Replaces the cached device with the fetched entry that has the same iotId and sends 4 for
	 * it. Offline sends 26212 and returns; fetch errors are only logged.
	 */
	public void refreshCurrentDevice(){

		if (!NetworkUtils.isNetworkAvailable(view.getContext2())){

			sendMessage(26212,"");
			return;
		}

		ArrayList<DeviceBean> devices = new ArrayList<DeviceBean>();
		Logger.d("go into getDeviceList");
		deviceManager.fetchDevices(new ResultCallback<ArrayList<DeviceBean>>() {
			@Override
			public void onSuccess(ArrayList<DeviceBean> devices) {
				Logger.d("go into getDeviceList success");
				if (devices != null){
					for (int i = 0 ; i < devices.size(); i++){
						DeviceBean device = devices.get(i);
						DeviceBean curDevice = DeviceCache.getDevice();
						if (curDevice != null && curDevice.iotId.equals(device.iotId)){
							DeviceCache.setDevice(device);
							view.sendMessage(4,"");
						}
					}

				}
			}

			@Override
			public void onError(int code, String message) {
				Logger.d("go into getDeviceList onError");

			}
		});

	}

	/**
	 * Stops only the SDK upgrade stored by fetchOtaInfo and does nothing if none was started. The
	 * progress poll chain is left to cancelOta.
	 */
	public void stopOta(){
		LogHelper.getInstance().log("mmmmmmmmmmmmmmmmmmmmmmmmmm stopOTABin = ");
		if (pendingOtaInfo != null){
			LogHelper.getInstance().log("mmmmmmmmmmmmmmmmmmmmmmmmmm stopOTABin mOTAInfo != null"+" "+" mOTAInfo.stop()");
			pendingOtaInfo.stop();
		}
	}

	public void cancelOta(){
		// The flag is cleared before the cancel request so that progress responses already on
		// their way are dropped.
		otaRunning = false;
		if (deviceSession != null){
			deviceSession.getManager().cancelUpgrade();
		}
	}

	public void checkFirmwareUpdate(){
		fetchOtaInfo(true);
	}

}
