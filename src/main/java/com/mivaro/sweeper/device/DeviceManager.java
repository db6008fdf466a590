package com.mivaro.sweeper.device;

import com.iot.cloud.sdk.api.IotCloudSDK;
import com.iot.cloud.sdk.bean.CloudDevice;
import com.iot.cloud.sdk.bean.ErrorMessage;
import com.iot.cloud.sdk.bean.Product;
import com.iot.cloud.sdk.callback.ICallback;
import com.iot.cloud.sdk.callback.ISDKCallback;
import com.mivaro.sweeper.qinglian.bean.DeviceBean;
import com.mivaro.sweeper.qinglian.bean.ProductBean;
import com.mivaro.sweeper.qinglian.cloud.ResultCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's robots and the app's products, from the cloud SDK, as the app's beans. Callbacks
 * come on the main thread; a failure carries the cloud's code (-301: no robots, -2: no network).
 */
public class DeviceManager {

    public void fetchDevices(final ResultCallback<ArrayList<DeviceBean>> callback) {
        IotCloudSDK.getDeviceManager().getDeviceList(new ICallback<List<CloudDevice>>() {
            @Override
            public void onSuccess(List<CloudDevice> cloudDevices) {
                ArrayList<DeviceBean> devices = new ArrayList<>();
                if (cloudDevices != null) {
                    for (CloudDevice cloudDevice : cloudDevices) {
                        devices.add(new DeviceBean(cloudDevice));
                    }
                }
                callback.onSuccess(devices);
            }

            @Override
            public void onError(ErrorMessage error) {
                callback.onFailure(error.getCode(), error.getMessage());
            }
        });
    }

    public void getDeviceList(ResultCallback<ArrayList<DeviceBean>> callback) {
        fetchDevices(callback);
    }

    public void loadProducts(final ResultCallback<ArrayList<ProductBean>> callback) {
        IotCloudSDK.getDeviceManager().getProductList(new ICallback<List<Product>>() {
            @Override
            public void onSuccess(List<Product> products) {
                ArrayList<ProductBean> beans = new ArrayList<>();
                for (Product product : products) {
                    beans.add(new ProductBean(product));
                }
                callback.onSuccess(beans);
            }

            @Override
            public void onError(ErrorMessage error) {
                callback.onFailure(error.getCode(), error.getMessage());
            }
        });
    }

    /** The robot leaves the user's list; onSuccess gets its iotId. */
    public void unbind(final DeviceBean device, ResultCallback<String> callback) {
        IotCloudSDK.getDeviceManager().unbindDevice(device.iotId, done(device, callback));
    }

    /** The robot joins the user's list (-231: another user has it); onSuccess gets its iotId. */
    public void bindDevice(DeviceBean device, ResultCallback<String> callback) {
        IotCloudSDK.getDeviceManager().bindDevice(device.iotId, device.iotToken, done(device, callback));
    }

    /** Gives the robot the name the user typed; onSuccess gets its iotId. */
    public void setDeviceWifi(DeviceBean device, String name, ResultCallback<String> callback) {
        IotCloudSDK.getDeviceManager().renameDevice(device.iotId, name, done(device, callback));
    }

    private static ISDKCallback done(final DeviceBean device, final ResultCallback<String> callback) {
        return new ISDKCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess(device.iotId);
            }

            @Override
            public void onError(ErrorMessage error) {
                callback.onFailure(error.getCode(), error.getMessage());
            }
        };
    }
}
