/*
 * Stand-in: the IoT cloud the app's SDK talks to (a cloud that commands robots is not rebuilt).
 * It keeps the registered app (the manifest's APP_ID/APP_TOKEN), the accounts (one per shop
 * customer number, with its cloud user, token and push registration; each own phone or e-mail
 * account of AccountRoutes has one too), the simulated robots and which account each is bound
 * to, the products and the app's release list. It answers the SDK's and the app's HTTP routes
 * (CloudRoutes and AccountRoutes, on the shared server), runs the MQTT broker (Broker, on
 * the port + 1) and the robots (Fleet). A new account gets a household of robots of its own:
 * two online, one offline; one more robot waits in its box to be set up (WifiSetupFeature). Typed:
 *   cloud accounts                  the accounts, their robots and push registrations
 *   cloud release NAME_CODE [force] publishes a new app version (e.g. 1.0.1_2)
 * and Fleet's "robot ..." commands.
 */
package standin.host.cloud;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.host.Hosts;

public final class Cloud {

    /** The app's products (as the app's DeviceCache lists them). */
    static final int[] PRODUCT_IDS = {1004965315, 1004965316};
    static final String[] PRODUCT_NAMES = {"Sweeper A", "Sweeper B"};
    /** The firmware the robots run, oldest and newest the current app works with. */
    static final String FIRMWARE_OLDEST = "02.10";
    static final String FIRMWARE_NEWEST = "02.13";

    static final class Account {
        final String custNum;
        final int userId;
        final String userToken;
        String regId = "";
        String tags = "";

        Account(String custNum, int userId, String userToken) {
            this.custNum = custNum;
            this.userId = userId;
            this.userToken = userToken;
        }
    }

    /** The app's newest release. */
    static final class Release {
        final String version;
        final boolean force;
        final byte[] apk;

        Release(String version, boolean force) {
            this.version = version;
            this.force = force;
            StringBuilder content = new StringBuilder();
            for (int i = 0; i < 2000; i++) {
                content.append("sweeper app ").append(version).append(" part ").append(i).append('\n');
            }
            apk = content.toString().getBytes(StandardCharsets.UTF_8);
        }
    }

    private static String host;
    private static int port;
    private static String appId;
    private static String appToken;
    private static String appVersion;
    private static Fleet fleet;
    private static final Map<String, Account> accounts = new LinkedHashMap<>();
    /** iotId -> userId of the account it is bound to. */
    private static final Map<String, Integer> bindings = new LinkedHashMap<>();
    private static final List<String> reports = new ArrayList<>();
    private static Release release;
    private static int nextUserId = 10001;
    private static int nextRobot = 1;

    private Cloud() {
    }

    /** Starts the broker and the robots and adds the cloud's routes to the server. */
    public static synchronized void start(HttpServer server, String host, int port) throws IOException {
        Cloud.host = host;
        Cloud.port = port;
        String manifest = new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), StandardCharsets.UTF_8);
        appId = metaData(manifest, "APP_ID");
        appToken = metaData(manifest, "APP_TOKEN");
        appVersion = attribute(manifest, "versionName") + "_" + attribute(manifest, "versionCode");
        release = new Release(appVersion, false);
        new Broker(host, port + 1);
        fleet = new Fleet(host, port + 1, port + 2);
        // A robot still in its box: on no network and no one's, until it reads a setup QR code.
        fleet.add("rb0900", "02:1A:2B:3C:FF:01", PRODUCT_IDS[1], PRODUCT_NAMES[1], PRODUCT_NAMES[1], FIRMWARE_NEWEST, false);
        CloudRoutes.add(server);
        OtaRoutes.add(server);
        AccountRoutes.add(server);
        Hosts.command("robot", new Hosts.Command() {
            @Override
            public String run(String args) {
                return fleet.command(args);
            }
        });
        Hosts.command("cloud", new Hosts.Command() {
            @Override
            public String run(String args) {
                return command(args);
            }
        });
    }

    private static String metaData(String manifest, String name) {
        Matcher m = Pattern.compile("android:name=\"" + name + "\"\\s+android:value=\"([^\"]*)\"").matcher(manifest);
        if (!m.find()) {
            throw new IllegalStateException("no meta-data " + name + " in the manifest");
        }
        return m.group(1);
    }

    private static String attribute(String manifest, String name) {
        Matcher m = Pattern.compile("android:" + name + "=\"([^\"]*)\"").matcher(manifest);
        if (!m.find()) {
            throw new IllegalStateException("no " + name + " in the manifest");
        }
        return m.group(1);
    }

    static String baseUrl() {
        return "http://" + host + ":" + port;
    }

    static String mqttHost() {
        return host;
    }

    static int mqttPort() {
        return port + 1;
    }

    /** Where robots stream their video to. */
    static String streamHost() {
        return host;
    }

    static boolean appKnown(String id, String token) {
        return appId.equals(id) && appToken.equals(token);
    }

    static synchronized Account account(String custNum) {
        return accounts.get(custNum);
    }

    static synchronized Account user(String userId, String userToken) {
        for (Account account : accounts.values()) {
            if (String.valueOf(account.userId).equals(userId) && account.userToken.equals(userToken)) {
                return account;
            }
        }
        return null;
    }

    /** A new account with its household of robots. */
    static synchronized Account register(String custNum) {
        Account account = new Account(custNum, nextUserId++, UUID.randomUUID().toString().replace("-", ""));
        accounts.put(custNum, account);
        String[] rooms = {"Living room", "Bedroom", "Study"};
        for (int i = 0; i < rooms.length; i++) {
            int n = nextRobot++;
            String iotId = "rb" + (1000 + n);
            String mac = String.format("02:1A:2B:3C:%02X:%02X", (n >> 8) & 0xff, n & 0xff);
            int product = i == 0 ? 0 : 1;
            // The second robot runs a firmware older than the app works with.
            String version = i == 1 ? "02.09" : FIRMWARE_NEWEST;
            fleet.add(iotId, mac, PRODUCT_IDS[product], PRODUCT_NAMES[product], rooms[i], version, i < 2);
            bindings.put(iotId, account.userId);
        }
        return account;
    }

    static synchronized List<Robot> robotsOf(Account account) {
        List<Robot> robots = new ArrayList<>();
        for (Robot robot : fleet.all()) {
            Integer owner = bindings.get(robot.iotId);
            if (owner != null && owner == account.userId) {
                robots.add(robot);
            }
        }
        return robots;
    }

    static Robot robot(String iotId) {
        return fleet.byIotId(iotId);
    }

    static List<Robot> robots() {
        return fleet.all();
    }

    /** Runs on the robots' thread (where their state may be read and changed) and waits for it. */
    static <T> T onRobots(Callable<T> work) {
        return fleet.call(work);
    }

    /** The user the robot is bound to, 0 for none. */
    static synchronized int boundTo(String iotId) {
        Integer owner = bindings.get(iotId);
        return owner == null ? 0 : owner;
    }

    static synchronized void bind(String iotId, int userId) {
        bindings.put(iotId, userId);
    }

    static synchronized void unbind(String iotId) {
        bindings.remove(iotId);
    }

    static synchronized String ownerOf(String iotId) {
        Integer owner = bindings.get(iotId);
        if (owner != null) {
            for (Account account : accounts.values()) {
                if (account.userId == owner) {
                    return account.custNum;
                }
            }
        }
        return "-";
    }

    static synchronized void report(String content) {
        reports.add(content);
    }

    static synchronized Release release() {
        return release;
    }

    static String appVersion() {
        return appVersion;
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static synchronized String command(String args) {
        String[] words = args.trim().split("\\s+");
        switch (words[0]) {
            case "accounts": {
                StringBuilder out = new StringBuilder();
                for (Account account : accounts.values()) {
                    out.append(account.custNum).append("  user ").append(account.userId).append("  push ")
                            .append(account.regId.isEmpty() ? "-" : account.regId).append("  robots");
                    for (Robot robot : robotsOf(account)) {
                        out.append(' ').append(robot.mac);
                    }
                    out.append('\n');
                }
                return out.length() == 0 ? "no accounts" : out.toString().trim();
            }
            case "release":
                if (words.length < 2 || !words[1].matches("[^_]+_\\d+")) {
                    return "cloud release NAME_CODE [force], e.g. cloud release 1.0.1_2";
                }
                release = new Release(words[1], words.length > 2 && words[2].equals("force"));
                return "published " + release.version + (release.force ? " (forced)" : "") + ", md5 " + md5(release.apk);
            case "errors":
                return reports.size() + " SDK error reports" + (reports.isEmpty() ? "" : "; last:\n" + reports.get(reports.size() - 1));
            default:
                return "cloud accounts | cloud release NAME_CODE [force] | cloud errors";
        }
    }
}
