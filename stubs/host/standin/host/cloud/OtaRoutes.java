/*
 * Stand-in: the cloud's firmware update routes (a cloud is not rebuilt), as the SDK's Urls name
 * them: what a robot of the user is offered (info, undownload), telling it to fetch and install
 * it (check, upgrade), how far it is (progress) and stopping a download (cancel). The robot's own
 * part is FirmwareFeature's; a robot that is offline takes no order.
 */
package standin.host.cloud;

import com.iot.cloud.sdk.common.Urls;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.util.concurrent.Callable;

final class OtaRoutes {

    private OtaRoutes() {
    }

    static void add(HttpServer server) {
        CloudRoutes.route(server, Urls.OTA_INFO, new CloudRoutes.Route() {
            @Override
            public Object answer(CloudRoutes.Request request) throws CloudRoutes.Refused {
                final Robot robot = robot(request);
                return Cloud.onRobots(new Callable<JsonObject>() {
                    @Override
                    public JsonObject call() {
                        return FirmwareFeature.info(robot);
                    }
                });
            }
        });
        CloudRoutes.route(server, Urls.OTA_UNDOWNLOAD, new CloudRoutes.Route() {
            @Override
            public Object answer(CloudRoutes.Request request) throws CloudRoutes.Refused {
                final Robot robot = robot(request);
                JsonObject info = Cloud.onRobots(new Callable<JsonObject>() {
                    @Override
                    public JsonObject call() {
                        return FirmwareFeature.undownloaded(robot);
                    }
                });
                if (info == null) {
                    throw new CloudRoutes.Refused(-381, "no firmware for the device to download");
                }
                return info;
            }
        });
        CloudRoutes.route(server, Urls.OTA_CHECK, new CloudRoutes.Route() {
            @Override
            public Object answer(CloudRoutes.Request request) throws CloudRoutes.Refused {
                start(robot(request), null);
                return true;
            }
        });
        CloudRoutes.route(server, Urls.OTA_UPGRADE, new CloudRoutes.Route() {
            @Override
            public Object answer(CloudRoutes.Request request) throws CloudRoutes.Refused {
                start(robot(request), request.param("version"));
                return null;
            }
        });
        CloudRoutes.route(server, Urls.OTA_PROGRESS, new CloudRoutes.Route() {
            @Override
            public Object answer(final CloudRoutes.Request request) throws CloudRoutes.Refused {
                final Robot robot = robot(request);
                return Cloud.onRobots(new Callable<JsonObject>() {
                    @Override
                    public JsonObject call() {
                        return FirmwareFeature.progress(robot, request.param("version"));
                    }
                });
            }
        });
        CloudRoutes.route(server, Urls.OTA_CANCEL, new CloudRoutes.Route() {
            @Override
            public Object answer(CloudRoutes.Request request) throws CloudRoutes.Refused {
                final Robot robot = robot(request);
                Cloud.onRobots(new Callable<Void>() {
                    @Override
                    public Void call() {
                        FirmwareFeature.cancel(robot);
                        return null;
                    }
                });
                return null;
            }
        });
    }

    /** The user's robot that the request names. */
    private static Robot robot(CloudRoutes.Request request) throws CloudRoutes.Refused {
        Cloud.Account account = request.user();
        String iotId = request.param("iotId");
        Robot robot = Cloud.robot(iotId);
        if (robot == null || Cloud.boundTo(iotId) != account.userId) {
            throw new CloudRoutes.Refused(-302, "not a device of the user");
        }
        return robot;
    }

    /** The robot is to fetch and install the offered firmware (that version, when not null). */
    private static void start(final Robot robot, final String version) throws CloudRoutes.Refused {
        if (!robot.isOnline()) {
            throw new CloudRoutes.Refused(-383, "the device is offline");
        }
        boolean started = Cloud.onRobots(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return FirmwareFeature.start(robot, version);
            }
        });
        if (!started) {
            throw new CloudRoutes.Refused(-381, "no such firmware for the device");
        }
    }
}
