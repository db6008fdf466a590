/*
 * Turns the device manager calls into Route requests sent with send(sync). The product and device
 * lists wrap the caller's callback, so their results are stored before the caller hears of them.
 * Bind, unbind and rename send form fields and answer through done(), which drops the data. The
 * other managers reuse done() for every call whose answer carries no data.
 */
package com.iot.cloud.sdk.api;

import com.google.gson.reflect.TypeToken;
import com.iot.cloud.sdk.bean.CloudDevice;
import com.iot.cloud.sdk.bean.EncryptData;
import com.iot.cloud.sdk.bean.ErrorMessage;
import com.iot.cloud.sdk.bean.Product;
import com.iot.cloud.sdk.callback.ICallback;
import com.iot.cloud.sdk.callback.ISDKCallback;
import com.iot.cloud.sdk.common.Urls;
import com.iot.cloud.sdk.util.CryptoUtils;
import com.iot.cloud.sdk.util.SerializeUtils;
import com.iot.cloud.sdk.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

class DeviceManagerImpl implements DeviceManager {

    /**
     * True sends every request on the calling thread; false sends it in the background with
     * callbacks on the main thread.
     */
    private final boolean sync;

    DeviceManagerImpl(boolean sync) {
        this.sync = sync;
    }

    @Override
    public void getProductList(final ICallback<List<Product>> callback) {
        new ApiRequest.Route<>(Urls.PRODUCT_LIST, new TypeToken<ArrayList<Product>>() {}.getType(), "",
                new ICallback<ArrayList<Product>>() {
                    @Override
                    public void onSuccess(ArrayList<Product> products) {
                        // No data in the answer means no products, so the stores below and the
                        // caller get an empty list rather than null.
                        if (products == null) {
                            products = new ArrayList<>();
                        }
                        ArrayList<Integer> ids = new ArrayList<>();
                        for (Product product : products) {
                            ids.add(product.productId);
                        }
                        // The serialized list goes through aesEncrypt and is saved to shared
                        // preferences as "product". The list and its ids are then set on the SDK,
                        // and the caller is told only after all of this.
                        EncryptData cache = CryptoUtils.getInstance(IotCloudSDK.getContext())
                                .aesEncrypt("product", SerializeUtils.object2String(products));
                        SharedPreferencesUtils.save(IotCloudSDK.getContext(), "product", cache);
                        IotCloudSDK.setProductList(products);
                        IotCloudSDK.setProductIdList(ids);
                        callback.onSuccess(products);
                    }

                    @Override
                    public void onError(ErrorMessage error) {
                        callback.onError(error);
                    }
                }).send(sync);
    }

    @Override
    public void getDeviceList(final ICallback<List<CloudDevice>> callback) {
        new ApiRequest.Route<>(Urls.DEVICE_LIST, new TypeToken<ArrayList<CloudDevice>>() {}.getType(), "",
                new ICallback<ArrayList<CloudDevice>>() {
                    @Override
                    public void onSuccess(ArrayList<CloudDevice> devices) {
                        // Replaces the cached devices before the caller hears, so online reports
                        // from the MQTT channel are checked against the new list; a null list
                        // empties the cache.
                        CommonCache.putDevices(devices);
                        callback.onSuccess(devices);
                    }

                    @Override
                    public void onError(ErrorMessage error) {
                        callback.onError(error);
                    }
                }).send(sync);
    }

    @Override
    public void bindDevice(String iotId, String iotToken, ISDKCallback callback) {
        new ApiRequest.Route<>(Urls.DEVICE_BIND, Object.class,
                ApiRequest.params("iotId", iotId, "iotToken", iotToken), done(callback)).send(sync);
    }

    @Override
    public void unbindDevice(String iotId, ISDKCallback callback) {
        new ApiRequest.Route<>(Urls.DEVICE_UNBIND, Object.class,
                ApiRequest.params("iotId", iotId), done(callback)).send(sync);
    }

    @Override
    public void renameDevice(String iotId, String name, ISDKCallback callback) {
        new ApiRequest.Route<>(Urls.DEVICE_RENAME, Object.class,
                ApiRequest.params("iotId", iotId, "name", name), done(callback)).send(sync);
    }

    @Override
    public void scanDevices(int productId, String ssid, ICallback<List<CloudDevice>> callback) {
        // The answer is parsed as ArrayList<CloudDevice> and handed straight to the caller,
        // without touching the device cache.
        new ApiRequest.Route<List<CloudDevice>>(Urls.DEVICE_SCAN, new TypeToken<ArrayList<CloudDevice>>() {}.getType(),
                ApiRequest.params("productId", productId, "ssid", ssid), callback).send(sync);
    }

    /** An answer without data, for an ISDKCallback. */
    static ICallback<Object> done(final ISDKCallback callback) {
        // onSuccess ignores the value, which may be null. The given ISDKCallback must not be null,
        // since both paths call it.
        return new ICallback<Object>() {
            @Override
            public void onSuccess(Object jsonResult) {
                callback.onSuccess();
            }

            @Override
            public void onError(ErrorMessage error) {
                callback.onError(error);
            }
        };
    }
}
