package com.mivaro.sweeper.device;

import com.mivaro.sweeper.bean.CallBackListener;
import com.mivaro.sweeper.net.ThirdPartyApi;
import com.mivaro.sweeper.qinglian.bean.DeviceBean;
import com.mivaro.sweeper.qinglian.cloud.ResultCallback;
import com.mivaro.sweeper.util.Md5Utils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

import standin.device.Device;
import standin.device.HostRunner;
import standin.host.Hosts;

import static org.junit.Assert.assertEquals;

@RunWith(HostRunner.class)
public class DeviceLayerTest {

    @BeforeClass
    public static void servers() throws Exception {
        Hosts.start();
    }

    @Test
    public void listsTheAccountsRobots() throws Exception {
        Device device = new Device();
        final List<Object> got = new ArrayList<>();
        ThirdPartyApi.register("700100", Md5Utils.md5("700100"), new CallBackListener() {
            @Override
            public void onSuccess(Object response) {
                got.add(response);
            }

            @Override
            public void onError(int code, String message) {
                got.add(code + " " + message);
            }
        });
        for (int i = 0; i < 50 && got.isEmpty(); i++) device.waitFor(100);
        System.out.println("register: " + got);
        final List<ArrayList<DeviceBean>> lists = new ArrayList<>();
        new DeviceManager().fetchDevices(new ResultCallback<ArrayList<DeviceBean>>() {
            @Override
            public void onSuccess(ArrayList<DeviceBean> devices) {
                lists.add(devices);
            }

            @Override
            public void onError(int code, String message) {
                System.out.println("error " + code + " " + message);
            }
        });
        for (int i = 0; i < 50 && lists.isEmpty(); i++) device.waitFor(100);
        System.out.println("devices: " + lists);
        device.waitFor(3000);
        System.out.println(Hosts.run("robot list"));
        assertEquals(3, lists.get(0).size());
        final List<String> pushes = new ArrayList<>();
        DeviceBinder binder = new DeviceBinder(lists.get(0).get(0));
        binder.subscribe(new ResultCallback<String>() {
            @Override
            public void onSuccess(String s) {
                pushes.add(s);
            }
            @Override
            public void onFailure(int code, String message) {
                pushes.add("fail " + code + " " + message);
            }
        });
        binder.start();
        binder.startCleaning();
        device.waitFor(4000);
        System.out.println("pushes: " + pushes);
    }
}
