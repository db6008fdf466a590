package com.iot.cloud.sdk.api;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcelable;

import com.iot.cloud.sdk.bean.CloudMessage;
import com.iot.cloud.sdk.mqtt.MQTTClientHelper;

/**
 * Keeps the MQTT channel: made when the SDK first starts it, hands its MQTTClientHelper to the
 * SDK and connects; a start intent with a "message" extra sends that CloudMessage.
 */
public class MQTTService extends Service {

    private MQTTClientHelper helper;

    @Override
    public void onCreate() {
        super.onCreate();
        MQTTClientHelper current = IotCloudSDK.getMQTTClientHelper();
        helper = current != null ? current : new MQTTClientHelper(getApplicationContext());
        IotCloudSDK.setMQTTClientHelper(helper);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        helper.connect();
        if (intent != null) {
            Parcelable message = intent.getParcelableExtra("message");
            if (message instanceof CloudMessage) {
                helper.sendCloudMessage((CloudMessage) message);
            }
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
