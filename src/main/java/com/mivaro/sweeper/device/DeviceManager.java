package com.mivaro.sweeper.device;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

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
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The user's robots and the app's products, from the cloud SDK, as the app's beans, and the
 * search for new robots. Callbacks come on the main thread; a failure carries the cloud's code
 * (-301: no robots, -2: no network).
 */
public class DeviceManager {

    /** One round of the scan, and how often it asks the cloud within it. */
    static final long SCAN_ROUND_MS = 8000;
    static final long SCAN_POLL_MS = 2000;
    /** onFailure's code at the end of a round of the scan. */
    public static final int SCAN_FINISHED = -250;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable scanRound;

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

    /**
     * One round of the search for new robots of the product: a robot that has read the network
     * and its password from the QR code joins that network and reports to the cloud, which tells
     * the robots of the product on the network ssid that are not the user's. Each robot comes to
     * onSuccess once, the end of the round (SCAN_ROUND_MS) to onFailure(SCAN_FINISHED, ...).
     * The password stays with the robot.
     */
    public void startScan(final int productId, final String ssid, String password,
                          final ResultCallback<DeviceBean> callback) {
        stopScan();
        final long end = SystemClock.uptimeMillis() + SCAN_ROUND_MS;
        final Set<String> found = new HashSet<>();
        scanRound = new Runnable() {
            @Override
            public void run() {
                final Runnable round = this;
                if (SystemClock.uptimeMillis() >= end) {
                    scanRound = null;
                    callback.onFailure(SCAN_FINISHED, "scan finished");
                    return;
                }
                IotCloudSDK.getDeviceManager().scanDevices(productId, ssid, new ICallback<List<CloudDevice>>() {
                    @Override
                    public void onSuccess(List<CloudDevice> cloudDevices) {
                        if (scanRound != round) {
                            return;
                        }
                        if (cloudDevices != null) {
                            for (CloudDevice cloudDevice : cloudDevices) {
                                if (found.add(cloudDevice.getIotId())) {
                                    callback.onSuccess(new DeviceBean(cloudDevice));
                                }
                            }
                        }
                        handler.postDelayed(round, SCAN_POLL_MS);
                    }

                    @Override
                    public void onError(ErrorMessage error) {
                        if (scanRound == round) {
                            handler.postDelayed(round, SCAN_POLL_MS);
                        }
                    }
                });
            }
        };
        handler.post(scanRound);
    }

    /** Ends the round of the scan under way, without its onFailure. */
    public void stopScan() {
        if (scanRound != null) {
            handler.removeCallbacks(scanRound);
            scanRound = null;
        }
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
