/*
 * Requests and receives a device's network information over a DeviceLogSession. setDevice creates
 * the session and must run before requestNetInfo, listenNetInfo or disconnect, which all use it.
 * Replies with key 1 and command NET_INFO have their data split on ';', and each field goes to
 * showInfo together with its position.
 */
package com.mivaro.sweeper.presenter;

import android.text.TextUtils;

import com.mivaro.sweeper.bean.QLRPDataItem;
import com.mivaro.sweeper.device.DeviceLogSession;
import com.mivaro.sweeper.presenter.base.BasePresenter;
import com.mivaro.sweeper.qinglian.bean.DeviceBean;
import com.mivaro.sweeper.qinglian.cloud.ResultCallback;
import com.mivaro.sweeper.view.base.contract.NetInfoView;

public class NetInfoPresenter extends BasePresenter<NetInfoView> {
    private DeviceLogSession netController;
    private DeviceBean device;
    public NetInfoPresenter(NetInfoView view) {
        super(view);
    }

    public void setDevice(DeviceBean deviceBean) {
        this.device = deviceBean;
        netController = new DeviceLogSession(device);
    }

    public void requestNetInfo() {
        netController.request("NET_INFO");
    }

    public void listenNetInfo() {
        netController.listen(new ResultCallback<String>() {
            @Override
            public void onSuccess(String s) {
                if (!TextUtils.isEmpty(s)) {

                    QLRPDataItem message = new QLRPDataItem();
                    message = view.gson.fromJson(s, QLRPDataItem.class);
                    if(message.getKey().equals("1")){
                        if(message.getCmd().equals("NET_INFO")){
                            String data = message.getData();
                            // String.split drops trailing empty fields, so data "a;b;;" gives
                            // showInfo(0, "a") and showInfo(1, "b") only.
                            String[] szData = data.split(";");
                            for (int i = 0; i < szData.length; i++) {
                                view.showInfo(i,szData[i]);
                            }
                        }
                    }

                }
            }

            @Override
            public void onFailure(int i, String s) {
            }
        });
    }

    public void disconnect(){
        netController.disconnect();
    }
}
