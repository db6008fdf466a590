package com.iot.cloud.sdk.api;

import com.iot.cloud.sdk.bean.CloudDevice;
import com.iot.cloud.sdk.bean.Product;
import com.iot.cloud.sdk.callback.ICallback;
import com.iot.cloud.sdk.callback.ISDKCallback;

import java.util.List;

/**
 * The app's products and the user's devices.
 */
public interface DeviceManager {

    /** Also keeps the list (encrypted) and subscribes to the products' topics. */
    void getProductList(ICallback<List<Product>> callback);

    /** The user's devices; -301 when there is none. */
    void getDeviceList(ICallback<List<CloudDevice>> callback);

    /** -231 when another user has the device. */
    void bindDevice(String iotId, String iotToken, ISDKCallback callback);

    void unbindDevice(String iotId, ISDKCallback callback);

    void renameDevice(String iotId, String name, ISDKCallback callback);

    /** The devices of the product on the Wi-Fi network ssid that the user has not bound. */
    void scanDevices(int productId, String ssid, ICallback<List<CloudDevice>> callback);
}
