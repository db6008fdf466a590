/*
 * Drives a cleaning robot from the dashboard view. Command methods forward through a DeviceBinder
 * created once in setDevice. setPushListener parses the robot's JSON pushes into QLRPDataItem and
 * routes them by key and cmd to view updates. setDevice must run before any other call, since
 * every command uses the binder. Map pushes may arrive split into several packets, which are
 * gathered in mapPackets and joined before Base64 decoding. checkBinVersion and checkMcuUpdate
 * chain two firmware queries, keep a per-device update flag in AppPrefs and send the view either
 * the new version or "0" as message 24.
 */
package com.mivaro.sweeper.presenter;

import android.text.TextUtils;

import com.iot.cloud.sdk.bean.OTAInfo;
import com.iot.cloud.sdk.bean.OTAUpdateInfo;
import com.orhanobut.logger.Logger;
import com.mivaro.sweeper.bean.CleanInfoItem;
import com.mivaro.sweeper.bean.CommandKey;
import com.mivaro.sweeper.bean.QLRPDataItem;
import com.mivaro.sweeper.device.DeviceBinder;
import com.mivaro.sweeper.presenter.base.BasePresenter;
import com.mivaro.sweeper.qinglian.bean.DeviceBean;
import com.mivaro.sweeper.qinglian.cloud.ResultCallback;
import com.mivaro.sweeper.util.AppPrefs;
import com.mivaro.sweeper.util.CommonUtils;
import com.mivaro.sweeper.util.DeviceCache;
import com.mivaro.sweeper.util.LogHelper;
import com.mivaro.sweeper.view.FirmwareUpdateActivty;
import com.mivaro.sweeper.view.base.contract.SweeperView;

import java.util.ArrayList;
import java.util.List;

public class SweeperPresenter extends BasePresenter<SweeperView>
		implements CommandKey {
	/**
	 * Created only on the first setDevice call; a later call with another device replaces the
	 * device field but keeps the binder made for the first one.
	 */
	private DeviceBinder deviceController;
	private DeviceBean device;
	/**
	 * Parts of a multi-packet map in arrival order; cleared when a packet with index "0" or a
	 * single-packet map arrives.
	 */
	private List<QLRPDataItem> mapPackets = new ArrayList<>();
	/**
	 * Static, so every instance shares the send time of the latest manual-control command; it is
	 * read when the MANCTRL reply is logged.
	 */
	private static long commandStartTime;

	public SweeperPresenter(SweeperView view) {
		super(view);
	}

	/**
	 * Must be called before any command method; the binder is built from the first device given
	 * and reused afterwards.
	 */
	public void setDevice(DeviceBean device) {
		this.device = device;
		if (deviceController == null) {
			this.deviceController = new DeviceBinder(device);
		}

	}


	@Override
	public void onDetach() {
		super.onDetach();
	}

	public void startClean() {
		deviceController.startCleaning();
	}

	public void stopCleaning() {
		deviceController.stopCleaning();
	}

	public void pauseClean() {
		deviceController.pauseCleaning();
	}

	public void startMapping() {
		deviceController.startMapping();
	}

	public void stopMapping() {
		deviceController.stopMapping();
	}

	public void locateDevice() {
		deviceController.locateDevice();
	}

	public void startRemoteControl() {
		deviceController.startRemoteControl();
	}

	public void stopRemoteControl() {
		deviceController.stopRemoteControl();
	}

	public void getCleanStatus() {
		deviceController.queryCleanStatus();
	}

	/**
	 * Asks for everything the dashboard shows: ALL_INFO and the live map.
	 */
	public void getBaseInfo() {
		deviceController.query(ALL_INFO);
		deviceController.query(GET_MAP);
	}

	/** The robot answers with NET_INFO "ssid;ip;mac". */
	public void requestDeviceAddress() {
		deviceController.query(NET_INFO);
	}

	public void startRecharge() {
		// Recharge is switched on and off by the same RECHARGE command, with ON or OFF as its
		// value.
		deviceController.send(RECHARGE, ON);
	}

	public void pauseRecharge() {
		deviceController.send(RECHARGE, OFF);
	}

	/** Spot clean: the same command as the manual-drive screen's. */
	public void startFixPointClean() {
		deviceController.resetTask();
	}

	public void setPushListener() {
		// Each push string is parsed as JSON; key picks the message family and cmd the reply
		// within it, and anything unmatched is ignored. View methods are called directly from this
		// callback.
		deviceController.setPushListener(new ResultCallback<String>() {
			@Override
			public void onSuccess(String s) {
				if (!TextUtils.isEmpty(s)) {
					Logger.d("setPushListener  s = "+s);
					QLRPDataItem msg = new QLRPDataItem();
					// The empty item made on the line above is replaced by the parsed one.
					msg = SweeperView.gson.fromJson(s,QLRPDataItem.class);
					if (msg.getKey().equals("11")) { // 查询机器人当前状态
						if (msg.getCmd().equals("ALL_INFO")) {
							String data = msg.getData();
							try {
								// ALL_INFO fields split on ';': 0 status, 1 area, 2 time, 3
								// battery, 4-6 rejoined as the address, 7 blower mode, 9 error
								// codes, 11 on-station flag. A short message throws partway, after
								// the earlier view updates have already run.
								String[] splits = data.split(";");

								CleanInfoItem item = new CleanInfoItem();
								item.setCleanStatus(splits[0]);
								item.setCleanArea(splits[1]);
								item.setCleanTime(splits[2]);
								item.setLeftBattery(splits[3]);

								// Integer.valueOf throws on a non-numeric status, and the outer
								// catch then skips every later update for this message.
								view.updateRobotStatus(Integer.valueOf(item.getCleanStatus()));
								view.updateCleanArea(item.getCleanArea());
								view.updateCleanTime(item.getCleanTime());
								view.updateBattery(item.getLeftBattery());
								// Joined with ';' into the same shape as a NET_INFO push, so
								// onDeviceAddress receives both in one format.
								String isBrush = splits[4] + ";" + splits[5] + ";" + splits[6];
								view.onDeviceAddress(isBrush);
								view.onBlowerMode(splits[7]);

								// Defaults to off station when the message has fewer than twelve
								// fields; the catch below keeps the error handling running in that
								// case.
								String onStationInfo = "0";

								try {
									onStationInfo = splits[11];
								} catch (Exception e) {
									e.printStackTrace();
								}

								try {

									// currentRoom holds field 9; a message with fewer than ten
									// fields throws here and no error reaches the view.
									String currentRoom = splits[9];

									// On station, "-2" is added as an extra error code: "-1"
									// becomes "-2", "3" becomes "3;-2", and empty becomes "-2".
									if(onStationInfo.equalsIgnoreCase("1")){
										if(!TextUtils.isEmpty(currentRoom)){
											if(currentRoom.equalsIgnoreCase("-1")){
												currentRoom = "-2";
											}
											else{
												currentRoom = currentRoom+";-2";
											}

										}
										else{
											currentRoom = "-2";
										}

									}

									// Off station with no error value, the view is not called.
									if (TextUtils.isEmpty(currentRoom)){
										return;
									}
									// Commas become semicolons so the view gets one separator,
									// e.g. "3,5" is passed on as "3;5".
									if (currentRoom.contains(",")) {
										currentRoom = currentRoom.replace(",", ";");
									}

									view.onRobotError(currentRoom);
								} catch (Exception e) {
									e.printStackTrace();
								}

							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					} else if (msg.getKey().equals("8")) { // 查询当前机器地图bin
						if (msg.getCmd().equals("GET_MAP")) {
							// sum is the packet count, with 0 meaning a single packet; there is no
							// try block in this branch, so a non-numeric sum throws out of
							// onSuccess.
							int sum = Integer.valueOf(msg.getSum());
							if (sum == 0){  //如果包总数是0，说明只是单包，不用拼接
								mapPackets.clear();
								String base64Encode = msg.getData();
								String decodeResult = CommonUtils.base64Decode(base64Encode);
								view.onMapData(decodeResult);
							}else {
								// Index "0" starts a new map and discards any packets still held
								// from an earlier incomplete one.
								if(msg.getIndex().equals("0")) {
									mapPackets.clear();
								}
								mapPackets.add(msg);
								//如果当前列表中的数量等于sum值, 可以拼接数据
								if (mapPackets.size() == sum) {
									// Parts are joined in arrival order and decoded once; e.g.
									// with sum 3 nothing is shown until the third packet, then
									// data0+data1+data2 is decoded.
									String base64Encode = "";
									for (int i = 0; i < mapPackets.size(); i++) {
										base64Encode += mapPackets.get(i).getData();
									}
									String decodeResult = CommonUtils.base64Decode(base64Encode);
									view.onMapData(decodeResult);
								}
							}
						}
					} else if (msg.getKey().equals("3")) { // 查询当前清扫状态
						// CLEAN_INFO carries status, area, time, battery and blower mode; only the
						// first four reach the view.
						String data = msg.getData();
						if (!TextUtils.isEmpty(data)) {
							if (msg.getCmd().equals("CLEAN_INFO")) {
								try {
									String[] splits = data.split(";");

									CleanInfoItem item = new CleanInfoItem();
									item.setCleanStatus(splits[0]);
									item.setCleanArea(splits[1]);
									item.setCleanTime(splits[2]);
									item.setLeftBattery(splits[3]);
									item.setAutoBlowerMode(splits[4]);

									view.updateRobotStatus(
											Integer.valueOf(item.getCleanStatus()));
									view.updateCleanArea(item.getCleanArea());
									view.updateCleanTime(item.getCleanTime());
									view.updateBattery(item.getLeftBattery());
								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						}
					} else if (msg.getKey().equals("10")) {  //返回rtmp参数
						// Only RTMP_PARAM is acted on, its data being the play URL; RTMP_THROB and
						// RTSP_THROB replies are accepted and dropped.
						String data = msg.getData();
						if (!TextUtils.isEmpty(data)) {
							if (msg.getCmd().equals("RTMP_PARAM")) {
								view.updatePlayUrl(msg.getData());
							} else if (msg.getCmd().equals("RTMP_THROB")) {

							} else if (msg.getCmd().equals("RTSP_THROB")) {

							}
						}
					} else if (msg.getKey().equals("1")) {  //返回wifi信息
						if(msg.getCmd().equals("NET_INFO")){
							String data = msg.getData();
							if (!TextUtils.isEmpty(data)) {
								// Sent to the same onDeviceAddress that receives fields 4 to 6 of
								// ALL_INFO.
								view.onDeviceAddress(data);
							}
						}
					}  else if (msg.getKey().equals("2")) {
						if (msg.getCmd().equals("MANCTRL")) {
							// Logs the time since the last startManualControl call, using the
							// shared static start time.
							LogHelper.getInstance().log("xxxxxxxxxxxxx MANCTRL_S need time = "+(System.currentTimeMillis() - commandStartTime));
						} else if (msg.getCmd().equals("BLOWER")) {

						}
					} else if (msg.getKey().equals("9")) {
						if (msg.getCmd().equals("MSG")) {

							// MSG data goes straight to onRobotError, without the on-station or
							// comma handling done for ALL_INFO.
							view.onRobotError(msg.getData());
						}
					}
				}
			}

			@Override
			public void onFailure(int i, String s) {

			}
		});
	}

	public void requestPlayUrl() {
		deviceController.startVideo();
	}

	public void stopVideo() {
		deviceController.stopVideo();
	}

	/** Keeps the robot's RTMP stream going; sent every 10 s. */
	public void sendRtmpThrob() {
		deviceController.send(RTMP_THROB, "");
	}

	/** Keeps the robot's RTSP stream going; sent every 10 s. */
	public void sendRtspThrob() {
		deviceController.send(RTSP_THROB, "");
	}

	public void checkBinVersion() {
		// A newer MCU version that also differs from FirmwarePresenter.currentMcuVersion sets the
		// device's update flag and is sent as message 24. Otherwise checkMcuUpdate runs when
		// FirmwareUpdateActivty.isSupportedVersion() is true; if not, the flag is cleared and "0"
		// is sent.
		deviceController.queryOtaInfo(new ResultCallback<OTAInfo>() {
			@Override
			public void onSuccess(OTAInfo otaInfo) {
				if (otaInfo != null) {
					Logger.d("getBinVersionFromQinglianYun onsuccess:"+otaInfo.getNewMCUVersion());
					// hasNewVersion alone is not enough: a version equal to the one recorded as
					// current counts as no update.
					if (otaInfo.hasNewVersion() && !otaInfo.getNewMCUVersion().equals(FirmwarePresenter.currentMcuVersion)) {
						if (DeviceCache.getDevice() != null) {
							AppPrefs.setFlag(DeviceCache.getDevice().iotId, true);
						}
						view.sendMessage(24, otaInfo.getNewMCUVersion());
					} else if (FirmwareUpdateActivty.isSupportedVersion()) {
						//如果app支持显示固件更新入口,则调用mcu的ota接口,获取mcu固件更新信息
						checkMcuUpdate();
					} else {
						AppPrefs.setFlag(DeviceCache.getDevice().iotId, false);
						view.sendMessage(24, 0 + "");
					}
				}
			}

			@Override
			public void onFailure(int i, String s) {
				//如果app支持显示固件更新入口,则调用mcu的ota接口,获取mcu固件更新信息
				if (FirmwareUpdateActivty.isSupportedVersion()) {
					// On failure the view hears nothing unless the MCU check runs and reports.
					checkMcuUpdate();
				}
			}
		});
	}


	public void checkMcuUpdate() {
		// Second stage of the firmware check: the MCU version from the update query is compared
		// with the current one and either it or "0" is sent as message 24.
		deviceController.queryMcuUpdate(new ResultCallback<OTAUpdateInfo>() {
			@Override
			public void onSuccess(OTAUpdateInfo otaInfo) {
				if (otaInfo != null) {
					//查询到的最新版本与当前版本比较，是否有更新
					if (!TextUtils.isEmpty(otaInfo.mcuVersion) && !otaInfo.mcuVersion.equals(FirmwarePresenter.currentMcuVersion)) {
						AppPrefs.setFlag(DeviceCache.getDevice().iotId, true);
						view.sendMessage(24, otaInfo.mcuVersion);
					} else if( DeviceCache.getDevice()!=null) {
						AppPrefs.setFlag(DeviceCache.getDevice().iotId, false);
						view.sendMessage(24, 0 + "");
					}
				}
			}

			@Override
			public void onFailure(int i, String s) {
				if (DeviceCache.getDevice() != null) {
					// Only error -381 clears the stored flag; other codes leave it as it was, and
					// every failure still sends "0" when a device is cached.
					if (i == -381) {
						AppPrefs.setFlag(DeviceCache.getDevice().iotId, false);
					}
					view.sendMessage(24, 0 + "");
				}
			}
		});
	}

	public void startManualControl() {
		// The send time is recorded before the command goes out, so the MANCTRL reply handler can
		// log the delay.
		commandStartTime = System.currentTimeMillis();
		deviceController.sendManualControl("S");
	}

	public void setBlowerModeLow() {
		// Fan modes go to the robot as strings: "0" here, "1" for normal and "2" for high.
		deviceController.setFanMode("0");
	}

	public void setBlowerModeNormal() {
		deviceController.setFanMode("1");
	}

	public void setBlowerModeHigh() {
		deviceController.setFanMode("2");
	}

	public void getVersion(){
		deviceController.queryVersion();
	}

	public void releaseController(){
		if (deviceController != null) {
			// Releases the binder's connection but keeps the binder, so a later setDevice call
			// still reuses it.
			deviceController.getConnection().release();
		}
	}
}
