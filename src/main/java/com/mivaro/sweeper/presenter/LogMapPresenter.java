/*
 * Collects log-map pushes from a DeviceLogSession and gives the Base64-decoded map to the view.
 * setDevice must run before sendCommand, listenLogMap or release, since all of them use the
 * session it creates. A map arrives either whole in one message (sum of 0) or as sum chunks that
 * are buffered in logItems and joined.
 */
package com.mivaro.sweeper.presenter;

import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.mivaro.sweeper.device.DeviceLogSession;
import com.mivaro.sweeper.bean.QLRPDataItem;
import com.mivaro.sweeper.presenter.base.BasePresenter;
import com.mivaro.sweeper.qinglian.bean.DeviceBean;
import com.mivaro.sweeper.qinglian.cloud.ResultCallback;
import com.mivaro.sweeper.util.CommonUtils;
import com.mivaro.sweeper.util.LogHelper;
import com.mivaro.sweeper.view.base.views.LogMapView;

import java.util.ArrayList;
import java.util.List;

public class LogMapPresenter extends BasePresenter<LogMapView> {
	private DeviceBean device;
	private DeviceLogSession logSession;

	/**
	 * Holds the chunks of the map being received; cleared by a single-message map or by a chunk
	 * with index "0".
	 */
	private List<QLRPDataItem> logItems = new ArrayList<>();


	public LogMapPresenter(LogMapView view) {
		super(view);
	}

	public void setDevice(DeviceBean device){
		this.device = device;
		logSession = new DeviceLogSession(device);
	}

	public void sendCommand(String cmd){
		logSession.send(cmd);
	}

	public void listenLogMap(){
		logSession.subscribe(new ResultCallback<String>() {
			@Override
			public void onSuccess(String s) {
				if (!TextUtils.isEmpty(s)){

					Logger.d("LogMapPresenter setPushListener  s = "+ s);
					QLRPDataItem item = new QLRPDataItem();
					item = view.gson.fromJson(s, QLRPDataItem.class);
					if (item.getKey().equals("6")){
						if (item.getCmd().equals("LOG_MAP")){

							// sum is the chunk count; 0 means this message carries the whole map.
							int sum = Integer.valueOf(item.getSum());
							if (sum == 0){
								logItems.clear();
								String logMap = CommonUtils.base64Decode(item.getData());
								view.showLogMap(logMap);

								LogHelper.getInstance().log("ccccccccccccccccccccccccccccc get log map "+logMap);
							}else {
								// the map arrives in chunks; join them once all are received
								if (item.getIndex().equals("0")){
									logItems.clear();
								}
								// Chunks are joined in arrival order, not by their index values,
								// and decoding waits until the buffer holds sum items, so with sum
								// 3 it happens on the third chunk.
								logItems.add(item);
								if (logItems.size() == sum){
									String logString = "";
									for (int i = 0; i < logItems.size(); i++){
										QLRPDataItem logItem = logItems.get(i);
										logString += logItem.getData()+"";
									}
									String logMap = CommonUtils.base64Decode(logString);

									view.showLogMap(logMap);
								}

							}
						}
					}

				}
			}

			@Override
			public void onError(int i, String s) {

			}
		});
	}


	/**
	 * Ends the session made by setDevice; setDevice must be called again before further use.
	 */
	public void release(){
		logSession.release();
	}

}
