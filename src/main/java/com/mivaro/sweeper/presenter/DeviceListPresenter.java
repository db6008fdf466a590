/*
 * Loads the user's devices and the product catalog through DeviceManager and passes the results to
 * the view. Progress and failures go out as numeric codes through sendMessage. The last fetched
 * list is kept so that unbindDevice can turn a position into a device, and every unbind attempt
 * ends with a reload. subscribeDeviceStatus opens one DeviceBinder per device to receive a
 * cleaning-status report for that device's row.
 */
package com.mivaro.sweeper.presenter;

import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.mivaro.sweeper.R;
import com.mivaro.sweeper.device.DeviceBinder;
import com.mivaro.sweeper.device.DeviceManager;
import com.mivaro.sweeper.bean.CleanInfoItem;
import com.mivaro.sweeper.bean.QLRPDataItem;
import com.mivaro.sweeper.presenter.base.BasePresenter;
import com.mivaro.sweeper.qinglian.bean.DeviceBean;
import com.mivaro.sweeper.qinglian.bean.ProductBean;
import com.mivaro.sweeper.qinglian.cloud.ResultCallback;
import com.mivaro.sweeper.util.DeviceCache;
import com.mivaro.sweeper.util.NetworkUtils;
import com.mivaro.sweeper.view.base.views.DeviceListView;

import java.util.ArrayList;
import java.util.List;

public class DeviceListPresenter extends BasePresenter<DeviceListView> {


	/**
	 * Replaced as a whole on each successful non-null fetch, never merged, so positions match the
	 * list the view last received.
	 */
	private List<DeviceBean> deviceList = new ArrayList<>();
	private DeviceManager deviceManager;


	public DeviceListPresenter(DeviceListView view) {
		super(view);
		deviceManager = new DeviceManager();
	}

	public void loadDeviceList(){

		// The offline check returns before any request is made, so neither callback runs and only
		// 26212 is sent.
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
				// 26213 is sent even when devices is null; only a non-null result replaces
				// deviceList and updates the view.
				sendMessage(26213,"");
				if (devices != null){
					deviceList = devices;
					view.updateDeviceList(devices);

				}
			}

			@Override
			public void onError(int code, String message) {
				Logger.d("go into getDeviceList onError");
				// Error code -301 sends the same 26213 as success, followed by 10; any other code
				// sends 13 with the localized connection-failure text.
				if (code == -301){
					sendMessage(26213,"");
					sendMessage(10,"");
				}else {
					sendMessage(13,
							view.getContext2().getResources().getString(R.string.net_connect_failure));
				}
			}
		});
	}

	/**
	 * A position at or beyond the list size is ignored, with no request and no reload. Success and
	 * failure both reload the list; failure shows a message first.
	 */
	public void unbindDevice(int position){

		if (deviceList != null && deviceList.size() > position){
			DeviceBean device = deviceList.get(position);
			deviceManager.unbind(device, new ResultCallback<String>() {
				@Override
				public void onSuccess(String s) {
					loadDeviceList();
				}

				@Override
				public void onError(int code, String message) {
					view.showMessage(view.getContext2().getResources().getString(R.string.delete_device_failed));
					loadDeviceList();
				}
			});
		}
	}

	public void loadProductList(){
		if (!NetworkUtils.isNetworkAvailable(view.getContext2())){

			sendMessage(26212,"");
			return;
		}
		// Only a successful fetch fills DeviceCache; both outcomes send 26213, so the view's
		// reaction does not depend on the result.
		deviceManager.loadProducts(new ResultCallback<ArrayList<ProductBean>>() {
			@Override
			public void onSuccess(ArrayList<ProductBean> productBeen) {
				sendMessage(26213,"");
				DeviceCache.setProducts(productBeen);
			}

			@Override
			public void onError(int code, String message) {
				sendMessage(26213,"");
			}
		});

	}


	/**
	 * Each binder stores its list position so its callback can tell the view which row to update;
	 * the third device reports with index 2, for example. An empty list does nothing.
	 */
	public void subscribeDeviceStatus(ArrayList<DeviceBean> devices) {
		if (devices.size() > 0){
			for (int i = 0; i < devices.size(); i++) {

				// Final so the anonymous callback can read this binder's index and unsubscribe it.
				final DeviceBinder binder = new DeviceBinder(devices.get(i));
				binder.setIndex(i);
				binder.subscribe(new ResultCallback<String>() {
					@Override
					public void onSuccess(String json) {
						if (!TextUtils.isEmpty(json)){
							QLRPDataItem item = new QLRPDataItem();
							item = view.gson.fromJson(json, QLRPDataItem.class);

							// Only key "3" with cmd "CLEAN_INFO" is handled; other pushes are
							// ignored and leave the subscription open.
							if (item.getKey().equals("3")){
								if (item.getCmd().equals("CLEAN_INFO")){

									int index = binder.getIndex();
									String data = item.getData();
									if (!TextUtils.isEmpty(data)) {
										try{
											// Fields 0 to 4 of the semicolon-separated data become
											// status, area, time, battery and blower mode. With
											// fewer than five fields the array access throws, the
											// catch logs it, and the row is not updated.
											String[] statusArray = data.split(";");
											CleanInfoItem cleanInfoItem = new CleanInfoItem();
											cleanInfoItem.setCleanStatus(statusArray[0]);
											cleanInfoItem.setCleanArea(statusArray[1]);
											cleanInfoItem.setCleanTime(statusArray[2]);
											cleanInfoItem.setLeftBattery(statusArray[3]);
											cleanInfoItem.setAutoBlowerMode(statusArray[4]);
											view.updateDeviceListCleanInfo(index,cleanInfoItem);
										}catch (Exception e){
											e.printStackTrace();
										}
									}
									// Reached after the first CLEAN_INFO push whether its data
									// parsed or not, so the binder stops listening after that
									// report.
									binder.unsubscribe();
								}
							}
						}
					}

					@Override
					public void onError(int code, String message) {

					}
				});

				// The callback is registered before start() is called on the binder.
				binder.start();

			}
		}

	}

}
