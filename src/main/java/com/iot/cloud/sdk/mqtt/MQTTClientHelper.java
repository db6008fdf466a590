/*
 * Owns one Paho async client and a single-thread executor. Connects, subscription changes, resets
 * and retries all run on that executor, one at a time. doConnect asks the dispatch route for the
 * broker and builds a client with a random id. On each connect or automatic reconnect it
 * resubscribes every topic in topics, because the clean session makes the broker forget them.
 * Arriving messages are posted to the main thread and routed by topic: device pushes and online
 * states go to DeviceController, and anything else becomes a broadcast limited to the app's
 * package. After close, no new connection is built.
 */
package com.iot.cloud.sdk.mqtt;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.iot.cloud.sdk.api.ApiRequest;
import com.iot.cloud.sdk.api.DeviceController;
import com.iot.cloud.sdk.api.IotCloudSDK;
import com.iot.cloud.sdk.bean.CloudMessage;
import com.iot.cloud.sdk.bean.ErrorMessage;
import com.iot.cloud.sdk.callback.ICallback;
import com.iot.cloud.sdk.callback.IConnectionStatusListener;
import com.iot.cloud.sdk.callback.ISDKCallback;
import com.iot.cloud.sdk.common.Topics;
import com.iot.cloud.sdk.common.Urls;
import com.iot.cloud.sdk.util.LogUtils;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The MQTT channel to the cloud (Paho). It asks the dispatch route where the broker is, connects
 * with the app's credentials, keeps the subscriptions for the user's products and the user
 * through reconnects, and hands what arrives to DeviceController (device data and online state)
 * or to the app as the SDK's message broadcast (the cloud's messages), on the main thread.
 */
public class MQTTClientHelper {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final int QOS = 1;
    /**
     * Wait before the next doConnect after a failed dispatch or connect.
     */
    private static final long RETRY_MS = 5000;

    /** The dispatch route's answer. */
    static class BrokerAddress {
        /**
         * Filled by name from the dispatch answer; a missing host leaves mqttHost null, which
         * doConnect treats as a failure.
         */
        String mqttHost;
        int mqttPort;
    }

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One thread, so doConnect never runs twice at once, and scheduled retries queue behind other
     * work.
     */
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    /**
     * The topics wanted now, read and replaced under their own lock; every connect subscribes to
     * the whole set.
     */
    private final Set<String> topics = new LinkedHashSet<>();
    private volatile MqttAsyncClient client;
    private volatile IConnectionStatusListener statusListener;
    /**
     * True from the start of doConnect until the connect succeeds or a retry is scheduled;
     * together with client being non-null it keeps a second connect from starting.
     */
    private volatile boolean connecting;
    private volatile boolean closed;

    public MQTTClientHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The listener is called on Paho's thread from connectComplete and connectionLost, and on the
     * executor from resetMQTTClient.
     */
    public void onConnectionStatus(IConnectionStatusListener listener) {
        statusListener = listener;
    }

    /** Connects unless connected or connecting already. */
    public void connect() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                doConnect();
            }
        });
    }

    private void doConnect() {
        // Skips when closed, while a connect is under way, or while a client exists; a client that
        // is reconnecting by itself stays in client, so connect does nothing then.
        if (closed || connecting || client != null) {
            return;
        }
        connecting = true;
        // A one-slot array lets the anonymous callback hand the result out; the check below reads
        // it after sendSync returns, and an empty slot counts as failure.
        final BrokerAddress[] address = new BrokerAddress[1];
        new ApiRequest.Route<BrokerAddress>(Urls.DISPATCH, BrokerAddress.class, "", new ICallback<BrokerAddress>() {
            @Override
            public void onSuccess(BrokerAddress result) {
                address[0] = result;
            }

            @Override
            public void onError(ErrorMessage error) {
                LogUtils.e("MQTT dispatch failed: " + error);
            }
        }).sendSync();
        if (address[0] == null || address[0].mqttHost == null) {
            retryLater();
            return;
        }
        try {
            // The client id is "app-" plus the first 12 characters of a random UUID, for example
            // app-1b4e28ba-2fa; MemoryPersistence keeps in-flight QoS 1 state in memory only.
            final MqttAsyncClient c = new MqttAsyncClient("tcp://" + address[0].mqttHost + ":" + address[0].mqttPort,
                    "app-" + UUID.randomUUID().toString().substring(0, 12), new MemoryPersistence());
            c.setCallback(new MqttCallbackExtended() {
                @Override
                public void connectComplete(boolean reconnect, String serverURI) {
                    // Resubscribes on the executor rather than on Paho's callback thread, on the
                    // first connect and after every automatic reconnect.
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            subscribeAll(c);
                        }
                    });
                    IConnectionStatusListener listener = statusListener;
                    if (listener != null) {
                        listener.onConnected();
                    }
                }

                @Override
                public void connectionLost(Throwable cause) {
                    IConnectionStatusListener listener = statusListener;
                    if (listener != null) {
                        listener.onDisconnected();
                    }
                }

                @Override
                public void messageArrived(String topic, MqttMessage message) {
                    // The payload is read as UTF-8; dispatch posts it to the main thread, so app
                    // code does not run on Paho's thread.
                    dispatch(topic, new String(message.getPayload(), UTF8));
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {
                }
            });
            MqttConnectOptions options = new MqttConnectOptions();
            // Paho reconnects by itself after a loss, and connectComplete restores the
            // subscriptions; keep-alive is 30 s and the connect timeout 10 s.
            options.setCleanSession(true);
            options.setAutomaticReconnect(true);
            options.setKeepAliveInterval(30);
            options.setConnectionTimeout(10);
            String appId = IotCloudSDK.getAppId();
            String appToken = IotCloudSDK.getAppToken();
            // Without both the app id and the token, the connect goes out with no user name or
            // password.
            if (appId != null && appToken != null) {
                options.setUserName(appId);
                options.setPassword(appToken.toCharArray());
            }
            // Set before connect so that publish, subscribeMQTT and reset see the pending client,
            // and so that doConnect will not start another.
            client = c;
            c.connect(options, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    connecting = false;
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    LogUtils.e("MQTT connect failed: " + exception);
                    closeQuietly(c);
                    // Clears the client and retries only if no reset has replaced this client
                    // meanwhile; otherwise a stale failure would drop the newer one.
                    if (client == c) {
                        client = null;
                        retryLater();
                    }
                }
            });
        } catch (MqttException e) {
            // Building or starting the connect threw at once, so the client is forgotten and a
            // retry is scheduled in RETRY_MS.
            client = null;
            retryLater();
        }
    }

    private void retryLater() {
        // Clearing connecting is what lets the scheduled doConnect pass its guard.
        connecting = false;
        if (!closed) {
            // No retry is scheduled once close has been called.
            executor.schedule(new Runnable() {
                @Override
                public void run() {
                    doConnect();
                }
            }, RETRY_MS, TimeUnit.MILLISECONDS);
        }
    }

    private void subscribeAll(MqttAsyncClient c) {
        String[] wanted;
        synchronized (topics) {
            // Copies the set under the lock and subscribes outside it, so the network call holds
            // no lock.
            wanted = topics.toArray(new String[0]);
        }
        // With no topics there is nothing to do; when the client is not connected, the next
        // connectComplete subscribes instead.
        if (wanted.length == 0 || !c.isConnected()) {
            return;
        }
        // Every topic gets QoS 1; for example, two products and a user give five topics and five
        // QoS entries.
        int[] qos = new int[wanted.length];
        for (int i = 0; i < qos.length; i++) {
            qos[i] = QOS;
        }
        try {
            // One call covers all topics; under MQTT, subscribing again to a filter already held
            // replaces that subscription.
            c.subscribe(wanted, qos);
        } catch (MqttException e) {
            LogUtils.e("MQTT subscribe failed: " + e);
        }
    }

    /** Subscribes to the devices of these products and to the user's messages, in place of before. */
    public void subscribeMQTT(ArrayList<Integer> productIds, int userId) {
        // Built on the caller's thread; for example, products [3] and user 7 give iot/3/+/push,
        // iot/3/+/online and iot/user/7. A null list, or a userId of 0 or below, leaves those
        // topics out.
        final Set<String> wanted = new LinkedHashSet<>();
        if (productIds != null) {
            for (Integer productId : productIds) {
                wanted.add(Topics.productPush(productId));
                wanted.add(Topics.productOnline(productId));
            }
        }
        if (userId > 0) {
            wanted.add(Topics.user(userId));
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Set<String> gone;
                synchronized (topics) {
                    // gone is the old set minus the new one, so only topics no longer wanted are
                    // unsubscribed; topics then holds exactly the new set.
                    gone = new LinkedHashSet<>(topics);
                    gone.removeAll(wanted);
                    topics.clear();
                    topics.addAll(wanted);
                }
                MqttAsyncClient c = client;
                // While not connected, the new set waits in topics for the next connectComplete.
                if (c != null && c.isConnected()) {
                    try {
                        if (!gone.isEmpty()) {
                            c.unsubscribe(gone.toArray(new String[0]));
                        }
                    } catch (MqttException e) {
                        // An unsubscribe failure is logged, and the new topics are still
                        // subscribed.
                        LogUtils.e("MQTT unsubscribe failed: " + e);
                    }
                    subscribeAll(c);
                }
            }
        });
    }

    /** Drops the connection and the subscriptions and connects anew (after a logout). */
    public void resetMQTTClient() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Clears the topics and forgets the client and the connecting flag before closing
                // it, so the doConnect below passes its guard; the new connection has no topics
                // until subscribeMQTT sets them.
                synchronized (topics) {
                    topics.clear();
                }
                MqttAsyncClient c = client;
                client = null;
                connecting = false;
                if (c != null) {
                    closeQuietly(c);
                    IConnectionStatusListener listener = statusListener;
                    if (listener != null) {
                        listener.onDisconnected();
                    }
                }
                // Already on the executor, so doConnect is called directly.
                doConnect();
            }
        });
    }

    public void sendCloudMessage(CloudMessage message) {
        // Published to the signed-in user's cloud topic with no callback, so the sender hears no
        // outcome.
        publish(Topics.cloud(IotCloudSDK.getUserId()), message.toJson(), null);
    }

    /** Publishes to a topic; the callback (may be null) hears on the main thread. */
    public void publish(String topic, String payload, final ISDKCallback callback) {
        MqttAsyncClient c = client;
        // With no client or no link, the callback hears NETWORK_ERROR and a connect is queued; the
        // message itself is not kept for later.
        if (c == null || !c.isConnected()) {
            fail(callback, "not connected");
            connect();
            return;
        }
        try {
            // Sent at QoS 1 and not retained; the callback runs on the main thread whether the
            // send succeeds or fails.
            c.publish(topic, payload.getBytes(UTF8), QOS, false, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    if (callback != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess();
                            }
                        });
                    }
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    fail(callback, String.valueOf(exception));
                }
            });
        } catch (MqttException e) {
            fail(callback, e.toString());
        }
    }

    private void fail(final ISDKCallback callback, final String why) {
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Every publish failure is reported as NETWORK_ERROR (-2), with the reason as
                    // its text.
                    callback.onError(new ErrorMessage(ErrorMessage.NETWORK_ERROR, why));
                }
            });
        }
    }

    private void dispatch(final String topic, final String payload) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Device topics have four parts, iot/<productId>/<iotId>/<kind>; for example,
                // iot/3/abc/online with payload "1" marks abc online, and any other payload marks
                // it offline. The user topic has three parts, so iotIdOf gives null and the
                // message goes to the broadcast.
                String iotId = Topics.iotIdOf(topic);
                if (iotId != null && topic.endsWith("/push")) {
                    DeviceController.dispatchPush(iotId, payload);
                } else if (iotId != null && topic.endsWith("/online")) {
                    DeviceController.dispatchOnline(iotId, "1".equals(payload.trim()));
                } else {
                    Intent intent = new Intent(IotCloudSDK.getMessageAction());
                    // The broadcast is limited to this app's package and to receivers holding the
                    // SDK's permission, and it carries the raw payload in the "message" extra.
                    intent.setPackage(context.getPackageName());
                    intent.putExtra("message", payload);
                    context.sendBroadcast(intent, context.getPackageName() + IotCloudSDK.getMessagePermissionSuffix());
                }
            }
        });
    }

    /** Ends the channel for good. */
    public void close() {
        // Set before the queued work, so any retry still scheduled finds closed and returns.
        closed = true;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                MqttAsyncClient c = client;
                client = null;
                if (c != null) {
                    closeQuietly(c);
                }
            }
        });
        // shutdown lets the queued close task run first, then refuses new tasks.
        executor.shutdown();
    }

    private static void closeQuietly(MqttAsyncClient c) {
        try {
            if (c.isConnected()) {
                // Allows 1 s for in-flight work before disconnecting and waits up to 2 s; any
                // failure is ignored so that close still runs.
                c.disconnect(1000).waitForCompletion(2000);
            }
        } catch (MqttException ignored) {
        }
        try {
            c.close();
        } catch (MqttException e) {
            try {
                // If close refuses, the disconnect is forced and close is tried again; errors here
                // are dropped.
                c.disconnectForcibly(0, 1000);
                c.close();
            } catch (MqttException ignored) {
            }
        }
    }
}
