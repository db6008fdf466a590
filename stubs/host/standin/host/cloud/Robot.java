/*
 * Stand-in: a simulated robot vacuum (a robot is not rebuilt). The core of every robot: its
 * identity, the state its features share (status, battery, cleaned area and time, suction), its
 * MQTT connection to the cloud's broker (commands in, messages out, its online state retained
 * with "0" as its will), and the protocol the app's CommandKey defines: each command or query is
 * handed to the feature that registered its cmd; an unknown command is answered with its own
 * data, an unknown query not at all. Long content goes out Base64 in packets. Everything a robot
 * does runs on the fleet's one thread, so features need no locks.
 */
package standin.host.cloud;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iot.cloud.sdk.common.Topics;
import com.mivaro.sweeper.bean.CommandKey;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.function.Supplier;

final class Robot {

    /** Answers one cmd; data is what the app sent with it. */
    interface Handler {
        void handle(String data);
    }

    /** Hears a status change. */
    interface StatusListener {
        void changed(int from, int to);
    }

    /** A typed command of the start command: robot MAC word args. */
    interface Typed {
        String run(String args);
    }

    /** Hears the end of a cleaning run: when it started (epoch s), its area (m2) and time (s). */
    interface RunListener {
        void ended(long startedAt, float area, int seconds);
    }

    // Status codes as the app reads them.
    static final int CLEANING = 1;
    static final int RETURNING = 5;
    static final int PAUSED = 11;
    /** On the dock, charging or charged (the dashboard starts a clean from here). */
    static final int CHARGING = 12;
    /** Charging on a cable, where the robot cannot move; the simulated robots charge on docks. */
    static final int CHARGED = 13;
    static final int MANUAL = 14;
    static final int SPOT = 15;

    /** Base64 characters per packet. */
    static final int PACKET = 1024;

    final String iotId;
    final String iotToken;
    final String mac;
    final int productId;
    final String productName;
    final String ip;
    final int rtspPort;
    volatile String name;
    volatile String version;

    // The state the features share.
    int status = CHARGING;
    int battery = 100;
    /** Cleaned area of the current run, m2. */
    float area;
    /** Cleaning time of the current run, s. */
    int cleanSeconds;
    String blower = "1";
    /** When the current run started, epoch s. */
    long runStartedAt;

    private final ScheduledExecutorService loop;
    private final String brokerUri;
    private final Map<String, Handler> commands = new HashMap<>();
    private final Map<String, Handler> queries = new HashMap<>();
    private final List<Runnable> ticks = new ArrayList<>();
    private final List<StatusListener> statusListeners = new ArrayList<>();
    private final List<RunListener> runListeners = new ArrayList<>();
    private final List<Runnable> powerOnListeners = new ArrayList<>();
    private final Map<String, Typed> typed = new HashMap<>();
    private final Map<Class<?>, Object> states = new HashMap<>();
    private volatile MqttClient client;

    Robot(ScheduledExecutorService loop, String brokerUri, String iotId, String mac, int productId,
          String productName, String name, String version, int rtspPort) {
        this.loop = loop;
        this.brokerUri = brokerUri;
        this.iotId = iotId;
        this.iotToken = Cloud.md5("token-" + iotId);
        this.mac = mac;
        this.productId = productId;
        this.productName = productName;
        this.ip = "127.0.0.1";
        this.rtspPort = rtspPort;
        this.name = name;
        this.version = version;
        for (RobotFeature feature : Features.all()) {
            feature.attach(this);
        }
    }

    // ---- for features ----

    /**
     * A feature's state of this robot, made on first use; other features and the cloud's routes
     * (through Cloud.onRobots) reach it by its class.
     */
    <T> T state(Class<T> type, Supplier<T> make) {
        Object state = states.get(type);
        if (state == null) {
            state = make.get();
            states.put(type, state);
        }
        return type.cast(state);
    }

    /** cmd under KEY_CONTROL. */
    void onCommand(String cmd, Handler handler) {
        commands.put(cmd, handler);
    }

    /** cmd under KEY_QUERY. */
    void onQuery(String cmd, Handler handler) {
        queries.put(cmd, handler);
    }

    /** Runs once a second while the robot is online. */
    void everySecond(Runnable tick) {
        ticks.add(tick);
    }

    /** A word of the typed command "robot MAC word args". */
    void onTyped(String word, Typed command) {
        typed.put(word, command);
    }

    void onStatus(StatusListener listener) {
        statusListeners.add(listener);
    }

    void setStatus(int to) {
        int from = status;
        status = to;
        if (from != to) {
            for (StatusListener listener : statusListeners) {
                listener.changed(from, to);
            }
        }
    }

    /** Runs each time the robot is switched on, once it is online. */
    void onPowerOn(Runnable listener) {
        powerOnListeners.add(listener);
    }

    void onRunEnd(RunListener listener) {
        runListeners.add(listener);
    }

    /** A new cleaning run: area and time start at 0. */
    void startRun() {
        area = 0;
        cleanSeconds = 0;
        runStartedAt = System.currentTimeMillis() / 1000;
    }

    /** The current run is over; the listeners hear it if it cleaned at all. */
    void endRun() {
        if (cleanSeconds > 0) {
            for (RunListener listener : runListeners) {
                listener.ended(runStartedAt, area, cleanSeconds);
            }
        }
    }

    boolean onDock() {
        return status == CHARGING || status == CHARGED;
    }

    /** One message: {"key","cmd","data","sum":"0","index":"0"}. */
    void push(String key, String cmd, String data) {
        send(message(key, cmd, data, 0, 0));
    }

    /** The answer to a command. */
    void answer(String cmd, String data) {
        push(CommandKey.KEY_CONTROL, cmd, data);
    }

    /** Content as Base64 text in packets of PACKET characters (sum "0" when one is enough). */
    void pushChunked(String key, String cmd, byte[] content) {
        String text = Base64.getEncoder().encodeToString(content);
        if (text.length() <= PACKET) {
            push(key, cmd, text);
            return;
        }
        int sum = (text.length() + PACKET - 1) / PACKET;
        for (int i = 0; i < sum; i++) {
            send(message(key, cmd, text.substring(i * PACKET, Math.min(text.length(), (i + 1) * PACKET)), sum, i));
        }
    }

    private static String message(String key, String cmd, String data, int sum, int index) {
        JsonObject message = new JsonObject();
        message.addProperty("key", key);
        message.addProperty("cmd", cmd);
        message.addProperty("data", data);
        message.addProperty("sum", String.valueOf(sum));
        message.addProperty("index", String.valueOf(index));
        return message.toString();
    }

    private void send(String json) {
        MqttClient c = client;
        if (c == null || !c.isConnected()) {
            return;
        }
        try {
            c.publish(Topics.push(productId, iotId), json.getBytes(StandardCharsets.UTF_8), 0, false);
        } catch (MqttException e) {
            System.out.println("[robot " + mac + "] cannot send: " + e);
        }
    }

    // ---- the fleet's side ----

    boolean isOnline() {
        MqttClient c = client;
        return c != null && c.isConnected();
    }

    void tick() {
        for (Runnable tick : ticks) {
            tick.run();
        }
    }

    /** Powers on: connects, tells it is online, takes commands. */
    void connect() throws MqttException {
        if (isOnline()) {
            return;
        }
        MqttClient c = new MqttClient(brokerUri, "robot-" + iotId, new MemoryPersistence());
        c.setCallback(new MqttCallback() {
            @Override
            public void connectionLost(Throwable cause) {
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) {
                final String json = new String(message.getPayload(), StandardCharsets.UTF_8);
                loop.execute(new Runnable() {
                    @Override
                    public void run() {
                        handle(json);
                    }
                });
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
            }
        });
        MqttConnectOptions options = new MqttConnectOptions();
        options.setCleanSession(true);
        options.setAutomaticReconnect(true);
        options.setWill(Topics.online(productId, iotId), "0".getBytes(StandardCharsets.UTF_8), 1, true);
        c.connect(options);
        c.subscribe(Topics.cmd(productId, iotId), 1);
        c.publish(Topics.online(productId, iotId), "1".getBytes(StandardCharsets.UTF_8), 1, true);
        client = c;
        for (Runnable listener : powerOnListeners) {
            listener.run();
        }
    }

    /** Powers off: tells it is offline and leaves. */
    void disconnect() {
        MqttClient c = client;
        client = null;
        if (c == null) {
            return;
        }
        try {
            if (c.isConnected()) {
                c.publish(Topics.online(productId, iotId), "0".getBytes(StandardCharsets.UTF_8), 1, true);
                c.disconnect();
            }
            c.close();
        } catch (MqttException e) {
            System.out.println("[robot " + mac + "] " + e);
        }
    }

    void handle(String json) {
        JsonObject message;
        try {
            message = new JsonParser().parse(json).getAsJsonObject();
        } catch (RuntimeException e) {
            System.out.println("[robot " + mac + "] not a command: " + json);
            return;
        }
        String key = text(message, "key");
        String cmd = text(message, "cmd");
        String data = text(message, "data");
        if (CommandKey.KEY_QUERY.equals(key)) {
            Handler handler = queries.get(cmd);
            if (handler != null) {
                handler.handle(data);
            }
        } else {
            Handler handler = commands.get(cmd);
            if (handler != null) {
                handler.handle(data);
            } else {
                answer(cmd, data);
            }
        }
    }

    private static String text(JsonObject message, String name) {
        return message.has(name) && !message.get(name).isJsonNull() ? message.get(name).getAsString() : "";
    }

    /** Runs a typed word of a feature; null when no feature has it. */
    String typed(String word, String args) {
        Typed command = typed.get(word);
        return command == null ? null : command.run(args);
    }

    String typedWords() {
        return String.join(", ", typed.keySet());
    }

    /** The datagram it announces itself with on the LAN. */
    String announcement() {
        return mac + ";" + ip + ";" + rtspPort;
    }

    String describe() {
        return String.format("%s  %-10s %-12s fw %s  %-7s status %d battery %d%%", mac, iotId, name, version,
                isOnline() ? "online" : "offline", status, battery);
    }
}
