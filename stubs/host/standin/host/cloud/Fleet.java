/*
 * Stand-in: the simulated robots (robots are not rebuilt). They run on one thread: a tick each
 * second for every online robot, and every 3 s each online robot announces itself on the LAN
 * (a datagram "mac;ip;rtspPort" to the cloud port + 2, where the app's SDK listens). Typed:
 *   robot list                   the robots and their state
 *   robot MAC online|offline     switches a robot on or off (it goes offline on its broker)
 *   robot MAC WORD ...           a feature's command (see "robot MAC help")
 */
package standin.host.cloud;

import org.eclipse.paho.client.mqttv3.MqttException;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

final class Fleet {

    final ScheduledExecutorService loop = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "robots");
            thread.setDaemon(true);
            return thread;
        }
    });
    private final String brokerUri;
    private final InetSocketAddress lan;
    private final DatagramSocket udp;
    private final Map<String, Robot> robots = new LinkedHashMap<>();
    private int seconds;

    Fleet(String host, int mqttPort, int udpPort) throws IOException {
        brokerUri = "tcp://" + host + ":" + mqttPort;
        lan = new InetSocketAddress(host, udpPort);
        udp = new DatagramSocket();
        loop.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                tick();
            }
        }, 1, 1, TimeUnit.SECONDS);
    }

    /** A robot; switched on when online. */
    Robot add(final String iotId, final String mac, final int productId, final String productName,
              final String name, final String version, final boolean online) {
        return call(new Callable<Robot>() {
            @Override
            public Robot call() throws Exception {
                Robot robot = new Robot(loop, brokerUri, iotId, mac, productId, productName, name, version,
                        8554 + robots.size());
                robots.put(mac.toUpperCase(), robot);
                if (online) {
                    robot.connect();
                }
                return robot;
            }
        });
    }

    List<Robot> all() {
        return call(new Callable<List<Robot>>() {
            @Override
            public List<Robot> call() {
                return new ArrayList<>(robots.values());
            }
        });
    }

    Robot byIotId(final String iotId) {
        return call(new Callable<Robot>() {
            @Override
            public Robot call() {
                for (Robot robot : robots.values()) {
                    if (robot.iotId.equals(iotId)) {
                        return robot;
                    }
                }
                return null;
            }
        });
    }

    private void tick() {
        seconds++;
        for (Robot robot : robots.values()) {
            if (!robot.isOnline()) {
                continue;
            }
            try {
                robot.tick();
            } catch (RuntimeException e) {
                System.out.println("[robot " + robot.mac + "] " + e);
            }
            if (seconds % 3 == 0) {
                byte[] datagram = robot.announcement().getBytes(StandardCharsets.UTF_8);
                try {
                    udp.send(new DatagramPacket(datagram, datagram.length, lan));
                } catch (IOException e) {
                    System.out.println("[robot " + robot.mac + "] LAN: " + e);
                }
            }
        }
    }

    /** Runs on the robots' thread and waits for it. */
    <T> T call(Callable<T> work) {
        try {
            return loop.submit(work).get(30, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            throw new IllegalStateException(e.getCause());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The typed command "robot ...". */
    String command(final String args) {
        final String[] words = args.trim().split("\\s+", 3);
        if (words[0].isEmpty() || words[0].equals("list")) {
            StringBuilder out = new StringBuilder();
            for (Robot robot : all()) {
                out.append(robot.describe()).append("  owner ").append(Cloud.ownerOf(robot.iotId)).append('\n');
            }
            return out.length() == 0 ? "no robots yet (an account gets its robots when it registers)" : out.toString().trim();
        }
        return call(new Callable<String>() {
            @Override
            public String call() throws MqttException {
                Robot robot = robots.get(words[0].toUpperCase());
                if (robot == null) {
                    return "no robot " + words[0] + "; robot list shows them";
                }
                String word = words.length > 1 ? words[1] : "help";
                switch (word) {
                    case "online":
                        robot.connect();
                        return robot.describe();
                    case "offline":
                        robot.disconnect();
                        return robot.describe();
                    case "help":
                        return "robot " + robot.mac + " online|offline|" + robot.typedWords().replace(", ", "|");
                    default:
                        String answer = robot.typed(word, words.length > 2 ? words[2] : "");
                        return answer != null ? answer : "robot " + robot.mac + " has no " + word + "; try: online, offline, "
                                + robot.typedWords();
                }
            }
        });
    }
}
