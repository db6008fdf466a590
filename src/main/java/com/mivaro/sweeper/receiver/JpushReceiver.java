/*
 * Receives JPush broadcasts and reacts to each by its action. Registration, notification arrival,
 * rich-push callbacks and connection changes are only logged. A custom message is forwarded as a
 * local broadcast while MainActivity is active. An opened notification leads toward the robot
 * detail screen: the MAC address is pulled from the JSON in the extra data, the device list screen
 * is started, and the cloud device list is fetched asynchronously to find an online device with
 * that MAC.
 */
package com.mivaro.sweeper.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonParseException;
import com.jpush.Logger2;
import com.jpush.LocalBroadcast;
import com.jpush.JsonUtils;
import com.jpush.MainActivity;
import com.mivaro.sweeper.bean.CleanInfoItem;
import com.mivaro.sweeper.bean.DeviceListItemData;
import com.mivaro.sweeper.bean.GsonInterface;
import com.mivaro.sweeper.bean.JsonJpushContentReceiverBean;
import com.mivaro.sweeper.device.DeviceManager;
import com.mivaro.sweeper.qinglian.cloud.ResultCallback;
import com.mivaro.sweeper.qinglian.bean.DeviceBean;
import com.mivaro.sweeper.util.AppPrefs;
import com.mivaro.sweeper.util.DeviceCache;
import com.mivaro.sweeper.view.DeviceListAcitity;
import com.mivaro.sweeper.view.RobotDetailActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Summary: 自定义消息接收器
 */
public class JpushReceiver extends BroadcastReceiver implements GsonInterface {

    private static final String TAG = "JIGUANG-Example";

    /**
     * Filled inside the fetch callback of openRobotByMac. Each device is inserted at its index in
     * the fetched list, so items left by an earlier fetch on the same instance are pushed toward
     * the end rather than replaced.
     */
    private List<DeviceListItemData> deviceList = new ArrayList<DeviceListItemData>();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any exception thrown below ends handling here with nothing else done. This includes the
        // NullPointerException that describeExtras raises when the intent carries no extras.
        try {
            Bundle bundle = intent.getExtras();
            Logger2.i(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + describeExtras(bundle));

            // Each action is compared with a constant string first, so a null action does not
            // throw and falls through to the final else branch.
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                Logger2.i(TAG, "[MyReceiver] 接收Registration Id : " + regId);

            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                Logger2.i(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
                forwardMessage(context, bundle);

            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                Logger2.i(TAG, "[MyReceiver] 接收到推送下来的通知");
                Logger2.i(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + bundle.getInt("cn.jpush.android.NOTIFICATION_ID"));

            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                Logger2.i(TAG, "[MyReceiver] 用户点击打开了通知");
                //打开自定义的Activity
                String mac = extractMac(bundle);
                Logger2.i(TAG, "[MyReceiver] 用户点击打开了通知 get MAC address =" + mac);
                // extractMac returns "" when it finds no MAC, and the lookup still runs with that
                // value.
                openRobotByMac(context, mac);
            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Logger2.i(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Logger2.d(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                Logger2.i(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e){

        }

    }

    /**
     * Does nothing unless a user is logged in. The device list screen is opened before the fetch,
     * so it is shown even when the fetch fails or no device matches; onFailure ignores the error.
     */
    private void openRobotByMac(final Context context,final String mac){
        if(!AppPrefs.isLoggedIn()){
            return;
        }
        openDeviceList(context);
        new DeviceManager().fetchDevices(new ResultCallback<ArrayList<DeviceBean>>() {
            @Override
            public void onSuccess(ArrayList<DeviceBean> deviceBeen) {
                for (int i = 0; i < deviceBeen.size(); i++) {
                    DeviceListItemData deviceListItemData = new DeviceListItemData();
                    DeviceBean deviceBean = deviceBeen.get(i);
                    deviceListItemData.setDeviceBean(deviceBean);
                    // Each item gets a fresh, empty CleanInfoItem; only the DeviceBean comes from
                    // the fetch.
                    CleanInfoItem cleanInfoItem = new CleanInfoItem();
                    deviceListItemData.setCleanInfoItem(cleanInfoItem);
                    deviceList.add(i, deviceListItemData);
                    Logger2.i(TAG, "[MyReceiver] setCurDeviceBean- deviceMac= " + deviceBean.deviceMac + " displayName = " + deviceBean.displayName);
                    // The match ignores case, so "AA:BB" matches "aa:bb". With an empty mac, only
                    // a device whose deviceMac is also empty can match.
                    boolean ignoreCase = deviceListItemData.getDeviceBean().deviceMac.equalsIgnoreCase(mac);

                    // Each matching online device is stored in DeviceCache before its own
                    // RobotDetailActivity start. An offline match opens nothing beyond the device
                    // list.
                    if(ignoreCase&&deviceListItemData.getDeviceBean().isOnline){
                        DeviceCache.setDevice(deviceBean);
                        //设置当前选择的device到缓存
                        Intent intent = new Intent(context, RobotDetailActivity.class);
                        // The context given to a receiver is not an Activity, so starting an
                        // activity from it needs FLAG_ACTIVITY_NEW_TASK.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }

                }
            }

            @Override
            public void onFailure(int i, String s) {


            }
        });


    }

    private void openDeviceList(Context context){
        Intent mainIntent = new Intent(context, DeviceListAcitity.class);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // setFlags replaces the flags set on the line above, so the final flags are NEW_TASK plus
        // CLEAR_TOP. CLEAR_TOP finishes the activities above an existing DeviceListAcitity in its
        // task instead of stacking another copy on top.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(mainIntent);
    }

    /**
     * Returns the first non-empty MAC found, and the result comes only from the
     * cn.jpush.android.EXTRA entry.
     */
    private static String extractMac(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Logger2.w(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String keyJson = it.next();

                        // The EXTRA JSON is scanned for a key equal to "content" in any letter
                        // case. That key's value is itself a JSON string, which is parsed with
                        // mGson (reached through GsonInterface) into JsonJpushContentReceiverBean.
                        if (keyJson.equalsIgnoreCase("content")) {
                            String myKey = json.optString(keyJson);
                            if (!TextUtils.isEmpty(myKey)) {
                                //这里是传递的json
                                JsonJpushContentReceiverBean jsonJpushReceiverBean = mGson.fromJson(myKey, JsonJpushContentReceiverBean.class);
                                // An empty or missing MAC does not stop the scan: the remaining
                                // JSON keys and bundle entries are still tried before the method
                                // falls back to "".
                                if (!TextUtils.isEmpty(jsonJpushReceiverBean.getMac())) {
                                    return jsonJpushReceiverBean.getMac();
                                }

                            }
                        }
                    }
                } catch (JSONException e) {
                    // Malformed EXTRA text (an org.json error) or malformed content (a Gson error)
                    // is only logged, and the loop moves on to the next bundle key.
                    Logger2.e(TAG, "Get message extra JSON error!");
                } catch (JsonParseException e) {
                    Logger2.e(TAG, "Get message extra JSON error!");
                }

            }
        }

        // An empty string, not null, is returned when no MAC is found.
        return "";
    }

    // 打印所有的 intent extra 数据
    private static String describeExtras(Bundle bundle) {
        // Builds one line per extra for logging, for example
        // "\nkey:cn.jpush.android.NOTIFICATION_ID, value:3". The EXTRA JSON is expanded into one
        // line per JSON key, and other entries use the string form from Bundle.get.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Logger2.w(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" + myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    Logger2.e(TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.get(key));
            }
        }
        return sb.toString();
    }

    //send msg to MainActivity
    private void forwardMessage(Context context, Bundle extra) {
        // Forwarding happens only while MainActivity.isActive is true; otherwise the custom
        // message is dropped after being logged.
        if (MainActivity.isActive) {
            String message = extra.getString("cn.jpush.android.MESSAGE");
            String json = extra.getString("cn.jpush.android.EXTRA");
            Intent msgIntent = new Intent("com.jpush.MESSAGE_RECEIVED_ACTION");
            msgIntent.putExtra("message", message);
            // extras is attached only when the EXTRA text parses as a JSON object with at least
            // one key. For example, "{}" is left out and unparsable text is skipped without a log,
            // while message is attached in every case.
            if (!JsonUtils.isEmpty(json)) {
                try {
                    if (new JSONObject(json).length() > 0) {
                        msgIntent.putExtra("extras", json);
                    }
                } catch (JSONException e) {
                }
            }
            // The forwarded intent carries the action com.jpush.MESSAGE_RECEIVED_ACTION and is
            // handed to LocalBroadcast for delivery.
            LocalBroadcast.getInstance(context).sendBroadcast(msgIntent);
        }
    }

}
