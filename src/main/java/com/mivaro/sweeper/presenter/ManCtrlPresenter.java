/*
 * Bridges the manual-control screen to the device: command methods forward straight to a
 * DeviceBinder built from DeviceCache.getDevice(), and listenPush parses pushed JSON into
 * QLRPDataItem and routes it by key and command to ManCtrlView callbacks. Key 11 carries ALL_INFO
 * status, key 10 the RTMP parameters, key 8 the map, possibly split into chunks, and key 13 the
 * spiral status. Map chunks build up in itemList across pushes, the only state shared between
 * successive callbacks. closeConnection disconnects the binder's session.
 */
package com.mivaro.sweeper.presenter;

import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.mivaro.sweeper.bean.CleanInfoItem;
import com.mivaro.sweeper.bean.CommandKey;
import com.mivaro.sweeper.bean.QLRPDataItem;
import com.mivaro.sweeper.device.DeviceBinder;
import com.mivaro.sweeper.presenter.base.BasePresenter;
import com.mivaro.sweeper.qinglian.cloud.ResultCallback;
import com.mivaro.sweeper.util.CommonUtils;
import com.mivaro.sweeper.util.DeviceCache;
import com.mivaro.sweeper.util.LogFileUtil;
import com.mivaro.sweeper.view.base.contract.ManCtrlView;

import java.util.ArrayList;
import java.util.List;

public class ManCtrlPresenter extends BasePresenter<ManCtrlView> implements CommandKey{

    private DeviceBinder controller;
    /**
     * Holds GET_MAP chunks between pushes until their count equals the message's sum; cleared for
     * a single-part map or when a chunk with index 0 arrives.
     */
    private List<QLRPDataItem> itemList = new ArrayList<>();

    public ManCtrlPresenter(ManCtrlView view) {
        super(view);
        if (controller == null) {
            // The binder targets whatever device DeviceCache holds at construction; the field is
            // not reassigned later, so later cache changes do not reach this presenter.
            controller = new DeviceBinder(DeviceCache.getDevice());
        }
    }

    public void listenPush() {
        controller.setPushListener(new ResultCallback<String>() {
            @Override
            public void onSuccess(String string) {
                if (!TextUtils.isEmpty(string)) {

                    Logger.d("ManCtrlPresenter setPushListener  s = " + string);
                    QLRPDataItem message = new QLRPDataItem();
                    // Parsed with the view's Gson instance; the empty QLRPDataItem created on the
                    // line above is replaced by this result.
                    message = view.gson.fromJson(string, QLRPDataItem.class);
                    if(message.getKey().equals("11")){
                        if(message.getCmd().equals("ALL_INFO")){
                            String data = message.getData();
                            // Index errors here are caught and only printed, yet view calls made
                            // before the error stay made: with five fields, onExitCode runs and
                            // then reading leftinfo[5] throws. String.split also drops trailing
                            // empty fields, so an empty field 8 throws too.
                            try {
                                // ALL_INFO fields split on ';': 0 status, 1 area, 2 time, 3
                                // battery, 4 to 6 rejoined as the address, 8 the blower; field 7
                                // is not read.
                                String[] leftinfo = data.split(";");
                                CleanInfoItem cleanInfoItem = new CleanInfoItem();
                                cleanInfoItem.setCleanStatus(leftinfo[0]);
                                cleanInfoItem.setCleanArea(leftinfo[1]);
                                cleanInfoItem.setCleanTime(leftinfo[2]);
                                cleanInfoItem.setLeftBattery(leftinfo[3]);
                                view.onExitCode(leftinfo[0]);
                                view.onDeviceInfo(leftinfo[4] + ";" + leftinfo[5] + ";" + leftinfo[6]);
                                view.onBlowerState(leftinfo[8]);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (message.getKey().equals("10")) {
                        // Only RTMP_PARAM reaches the view; the RTMP and RTSP heartbeat commands
                        // are matched and ignored, and an empty data field skips all three.
                        if (!TextUtils.isEmpty(message.getData())) {
                            if (message.getCmd().equals("RTMP_PARAM")) {
                                view.onRtmpUrl(message.getData());
                            } else if (message.getCmd().equals("RTMP_THROB")) {
                                //心跳包无需处理
                            } else if (message.getCmd().equals("RTSP_THROB")) {
                                //心跳包无需处理
                            }
                        }
                    }else if(message.getKey().equals("8")){
                        if(message.getCmd().equals("GET_MAP")){

                            // sum is the chunk count, and 0 means the whole base64 map is in this
                            // one message. Example: sum 3 with chunks of index 0, 1 and 2; index 0
                            // clears the list, the third add makes size 3, and the three data
                            // strings are joined, decoded and passed to onMapData.
                            int allFib =  Integer.valueOf(message.getSum());
                            if(allFib == 0){
                                itemList.clear();
                                String decodeMapData = CommonUtils.base64Decode(message.getData());
                                view.onMapData(decodeMapData);
                            }else{
                                if(message.getIndex().equals("0")){
                                    itemList.clear();
                                }

                                itemList.add(message);
                                // Chunks are joined in the order they were added, not sorted by
                                // index; index is read only to spot the first chunk.
                                if(itemList.size() == allFib){
                                    String mapStr = "";
                                    for (int i = 0; i < itemList.size(); i++) {
                                        mapStr += itemList.get(i).getData();
                                    }
                                    String decodeMapData = CommonUtils.base64Decode(mapStr);
                                    view.onMapData(decodeMapData);
                                }

                            }
                        }
                    }else if(message.getKey().equals("13")){
                        if(message.getCmd().equals("SPIRAL_STATUS")){
                            String spiralAngle = message.getData();
                            if(!TextUtils.isEmpty(spiralAngle)){
                                view.onFixPointStatus(spiralAngle);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {

            }
        });
    }

    public void startTask() {
        controller.startTask();
    }

    public void pauseTask() {
        controller.pauseTask();
    }

    public void resumeTask() {
        controller.resumeTask();
    }

    public void cancelTask() {
        controller.cancelTask();
    }

    public void releaseTask() {
        controller.releaseTask();
    }

    public void finishTask() {
        controller.finishTask();
    }

    public void moveJoystick(float x, float y) {
        controller.moveJoystick(x, y);
    }

    public void resetTask() {
        controller.resetTask();
    }

    /**
     * Writes a log line and then sends the raw command E; sendKey and setAngle send K and ANGLE:
     * plus the angle through the same sendCommand call.
     */
    public void endManCtrl() {
        LogFileUtil.saveWifiConfigLog("ManCtrlPresenter manctrlEnd");
        controller.sendCommand("E");
    }

    public void sendKey() {
        controller.sendCommand("K");
    }

    public void setAngle(int angle) {
        controller.sendCommand("ANGLE:" + angle);
    }

    /**
     * Gear levels go to the binder as the strings -1, 0, 1 and 2 for reverse, neutral, forward and
     * turbo.
     */
    public void setGearReverse() {
        controller.setGear("-1");
    }

    public void setGearNeutral() {
        controller.setGear("0");
    }

    public void setGearForward() {
        controller.setGear("1");
    }

    public void setGearTurbo() {
        controller.setGear("2");
    }

    public void closeConnection() {
        if (controller != null) {
            controller.getSession().disconnect();
        }
    }

}
