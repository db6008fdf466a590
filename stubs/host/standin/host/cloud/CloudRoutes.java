/*
 * Stand-in: the cloud's HTTP routes (a cloud is not rebuilt), as the SDK's Urls and the app's
 * net layer name them. Each SDK route takes form parameters and the headers appId/appToken (the
 * registered app) and userId/userToken (an account's user, where the route is the user's), and
 * answers {"code","message","data"}; the app's release list and its download are plain.
 */
package standin.host.cloud;

import com.bravirix.config.ConfigUrls;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.iot.cloud.sdk.common.Urls;
import com.mivaro.sweeper.bean.AppType;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class CloudRoutes {

    /** A refused request: its code and why. */
    static final class Refused extends Exception {
        final int code;

        Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static final class Request {
        final Map<String, String> params;
        final HttpExchange exchange;

        Request(HttpExchange exchange, Map<String, String> params) {
            this.exchange = exchange;
            this.params = params;
        }

        String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        String header(String name) {
            String value = exchange.getRequestHeaders().getFirst(name);
            return value == null ? "" : value;
        }

        /** The registered app asks. */
        void app() throws Refused {
            if (!Cloud.appKnown(header("appId"), header("appToken"))) {
                throw new Refused(-1, "unknown app");
            }
        }

        /** A signed-in user of the registered app asks. */
        Cloud.Account user() throws Refused {
            app();
            Cloud.Account account = Cloud.user(header("userId"), header("userToken"));
            if (account == null) {
                throw new Refused(-100, "the user token is not valid");
            }
            return account;
        }
    }

    interface Route {
        Object answer(Request request) throws Refused;
    }

    private static final Gson gson = new Gson();

    private CloudRoutes() {
    }

    static void add(HttpServer server) {
        route(server, Urls.DISPATCH, new Route() {
            @Override
            public Object answer(Request request) throws Refused {
                request.app();
                JsonObject broker = new JsonObject();
                broker.addProperty("mqttHost", Cloud.mqttHost());
                broker.addProperty("mqttPort", Cloud.mqttPort());
                return broker;
            }
        });
        route(server, Urls.THIRD_REGISTER, new Route() {
            @Override
            public Object answer(Request request) throws Refused {
                request.app();
                String custNum = request.param("custNum");
                if (custNum.isEmpty() || !Cloud.md5(custNum).equalsIgnoreCase(request.param("token"))) {
                    throw new Refused(-31, "the customer number and its token do not match");
                }
                if (Cloud.account(custNum) != null) {
                    throw new Refused(-32, "the customer number has an account already");
                }
                return user(Cloud.register(custNum));
            }
        });
        route(server, Urls.THIRD_ACCESS, new Route() {
            @Override
            public Object answer(Request request) throws Refused {
                request.app();
                Cloud.Account account = Cloud.account(request.param("custNum"));
                if (account == null) {
                    throw new Refused(-33, "the customer number has no account");
                }
                return user(account);
            }
        });
        route(server, Urls.PRODUCT_LIST, new Route() {
            @Override
            public Object answer(Request request) throws Refused {
                request.user();
                JsonArray products = new JsonArray();
                for (int i = 0; i < Cloud.PRODUCT_IDS.length; i++) {
                    JsonObject product = new JsonObject();
                    product.addProperty("productId", Cloud.PRODUCT_IDS[i]);
                    product.addProperty("productKey", "pk" + Cloud.PRODUCT_IDS[i]);
                    product.addProperty("productName", Cloud.PRODUCT_NAMES[i]);
                    products.add(product);
                }
                return products;
            }
        });
        route(server, Urls.DEVICE_LIST, new Route() {
            @Override
            public Object answer(Request request) throws Refused {
                Cloud.Account account = request.user();
                List<Robot> robots = Cloud.robotsOf(account);
                if (robots.isEmpty()) {
                    throw new Refused(-301, "no devices");
                }
                JsonArray devices = new JsonArray();
                for (Robot robot : robots) {
                    devices.add(device(robot, account));
                }
                return devices;
            }
        });
        route(server, Urls.DEVICE_BIND, new Route() {
            @Override
            public Object answer(Request request) throws Refused {
                Cloud.Account account = request.user();
                Robot robot = Cloud.robot(request.param("iotId"));
                if (robot == null || !robot.iotToken.equals(request.param("iotToken"))) {
                    throw new Refused(-230, "no such device");
                }
                int owner = Cloud.boundTo(robot.iotId);
                if (owner != 0 && owner != account.userId) {
                    throw new Refused(-231, "the device is bound to another user");
                }
                Cloud.bind(robot.iotId, account.userId);
                WifiSetupFeature.bound(robot);
                return null;
            }
        });
        route(server, Urls.DEVICE_UNBIND, new Route() {
            @Override
            public Object answer(Request request) throws Refused {
                Cloud.Account account = request.user();
                String iotId = request.param("iotId");
                if (Cloud.boundTo(iotId) != account.userId) {
                    throw new Refused(-302, "not a device of the user");
                }
                Cloud.unbind(iotId);
                return null;
            }
        });
        route(server, Urls.DEVICE_RENAME, new Route() {
            @Override
            public Object answer(Request request) throws Refused {
                Cloud.Account account = request.user();
                String iotId = request.param("iotId");
                String name = request.param("name").trim();
                if (Cloud.boundTo(iotId) != account.userId) {
                    throw new Refused(-302, "not a device of the user");
                }
                if (name.isEmpty()) {
                    throw new Refused(-303, "a name is needed");
                }
                Cloud.robot(iotId).name = name;
                return null;
            }
        });
        route(server, Urls.DEVICE_SCAN, new Route() {
            @Override
            public Object answer(Request request) throws Refused {
                Cloud.Account account = request.user();
                int productId;
                try {
                    productId = Integer.parseInt(request.param("productId"));
                } catch (NumberFormatException e) {
                    throw new Refused(-304, "no such product");
                }
                JsonArray devices = new JsonArray();
                for (Robot robot : WifiSetupFeature.inSetup(Cloud.robots(), productId, request.param("ssid"))) {
                    devices.add(device(robot, account));
                }
                return devices;
            }
        });
        route(server, Urls.BIND_REG_ID, new Route() {
            @Override
            public Object answer(Request request) throws Refused {
                Cloud.Account account = request.user();
                if (request.param("regId").isEmpty()) {
                    throw new Refused(-310, "no registration id");
                }
                synchronized (Cloud.class) {
                    account.regId = request.param("regId");
                    account.tags = request.param("tags");
                }
                return null;
            }
        });
        route(server, Urls.APP_LOCATION, new Route() {
            @Override
            public Object answer(Request request) throws Refused {
                request.user();
                // Places are looked up by public address; the app's is on this machine.
                throw new Refused(-400, "no location for " + request.exchange.getRemoteAddress().getAddress().getHostAddress());
            }
        });
        route(server, Urls.EXCEPTION_UPLOAD, new Route() {
            @Override
            public Object answer(Request request) throws Refused {
                request.app();
                Cloud.report(request.param("content"));
                return null;
            }
        });
        route(server, ConfigUrls.CONFIG_URL, new Route() {
            @Override
            public Object answer(Request request) throws Refused {
                request.app();
                JsonObject config = new JsonObject();
                config.addProperty("mqttPort", Cloud.mqttPort());
                config.addProperty("lanPort", Cloud.mqttPort() + 1);
                config.addProperty("firmwareOldest", Cloud.FIRMWARE_OLDEST);
                return config;
            }
        });
        server.createContext(Urls.APP_UPDATE, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                reply(exchange, 200, "application/json", releases().toString().getBytes(StandardCharsets.UTF_8));
            }
        });
        server.createContext(DOWNLOAD, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Cloud.Release release = Cloud.release();
                if (exchange.getRequestURI().getPath().equals(DOWNLOAD + apkName(release))) {
                    reply(exchange, 200, "application/vnd.android.package-archive", release.apk);
                } else {
                    reply(exchange, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
                }
            }
        });
    }

    static final String DOWNLOAD = "/iot/app/download/";

    private static String apkName(Cloud.Release release) {
        return "sweeper-" + release.version + ".apk";
    }

    /** The release list: this app's newest version, and per app version the firmware it works with. */
    static JsonObject releases() {
        Cloud.Release release = Cloud.release();
        JsonObject app = new JsonObject();
        app.addProperty("app_type", AppType.suning);
        app.addProperty("new_version", release.version);
        app.addProperty("update_url", Cloud.baseUrl() + DOWNLOAD + apkName(release));
        app.addProperty("update_url_md5", Cloud.md5(release.apk));
        app.addProperty("update_force", release.force ? 1 : 0);
        JsonObject info = new JsonObject();
        info.addProperty("cn", "版本 " + release.version + "：机器人列表更快。");
        info.addProperty("en", "Version " + release.version + ": faster robot list.");
        app.add("update_info", info);
        JsonArray appList = new JsonArray();
        for (String version : new String[]{Cloud.appVersion(), release.version}) {
            JsonObject entry = new JsonObject();
            entry.addProperty("app_version", version);
            entry.addProperty("bot_version", Cloud.FIRMWARE_OLDEST + "," + Cloud.FIRMWARE_NEWEST);
            appList.add(entry);
        }
        app.add("app_list", appList);
        JsonArray apps = new JsonArray();
        apps.add(app);
        JsonObject list = new JsonObject();
        list.add("version_contrl", apps);
        return list;
    }

    static JsonObject user(Cloud.Account account) {
        JsonObject user = new JsonObject();
        user.addProperty("userId", account.userId);
        user.addProperty("userToken", account.userToken);
        return user;
    }

    private static JsonObject device(Robot robot, Cloud.Account account) {
        JsonObject device = new JsonObject();
        device.addProperty("iotId", robot.iotId);
        device.addProperty("iotToken", robot.iotToken);
        device.addProperty("fUserId", account.userId);
        device.addProperty("flag", 0);
        device.addProperty("shared", "0");
        device.addProperty("displayName", robot.name);
        device.addProperty("productName", robot.productName);
        device.addProperty("deviceIp", robot.ip);
        device.addProperty("productId", robot.productId);
        device.addProperty("wifiType", "2.4G");
        device.addProperty("dataPointNum", 0);
        device.addProperty("deviceType", "sweeper");
        device.addProperty("ipLocation", "");
        device.addProperty("linkage", false);
        device.addProperty("deviceMac", robot.mac);
        device.addProperty("online", robot.isOnline());
        device.addProperty("moduleVersion", robot.version);
        return device;
    }

    static void route(HttpServer server, String path, final Route route) {
        server.createContext(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                JsonObject answer = new JsonObject();
                try {
                    Object data = route.answer(new Request(exchange, params(exchange)));
                    answer.addProperty("code", 0);
                    answer.addProperty("message", "ok");
                    answer.add("data", data instanceof JsonElement ? (JsonElement) data : gson.toJsonTree(data));
                } catch (Refused refused) {
                    answer.addProperty("code", refused.code);
                    answer.addProperty("message", refused.getMessage());
                } catch (RuntimeException e) {
                    answer.addProperty("code", -500);
                    answer.addProperty("message", String.valueOf(e));
                }
                reply(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        });
    }

    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            form(query, params);
        }
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            body.write(buffer, 0, n);
        }
        form(body.toString("UTF-8"), params);
        return params;
    }

    private static void form(String text, Map<String, String> params) throws IOException {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            params.put(name, value);
        }
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
