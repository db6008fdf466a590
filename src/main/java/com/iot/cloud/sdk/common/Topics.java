package com.iot.cloud.sdk.common;

/**
 * The MQTT topics between the app, the cloud and the devices. A device publishes its data to
 * push (JSON {"key","cmd","data","sum","index"}) and its state to online ("1"/"0", retained,
 * "0" as its will), and takes commands ({"key","cmd","data"}) from cmd. The app subscribes to
 * push and online of every product it knows, and to its user topic for the cloud's messages.
 */
public class Topics {

    public static String push(int productId, String iotId) {
        return "iot/" + productId + "/" + iotId + "/push";
    }

    public static String online(int productId, String iotId) {
        return "iot/" + productId + "/" + iotId + "/online";
    }

    public static String cmd(int productId, String iotId) {
        return "iot/" + productId + "/" + iotId + "/cmd";
    }

    /** The pushes of every device of a product. */
    public static String productPush(int productId) {
        return "iot/" + productId + "/+/push";
    }

    public static String productOnline(int productId) {
        return "iot/" + productId + "/+/online";
    }

    /** Messages of the cloud to one user. */
    public static String user(int userId) {
        return "iot/user/" + userId;
    }

    /** Messages of one user to the cloud (CloudMessage). */
    public static String cloud(int userId) {
        return "iot/cloud/" + userId;
    }

    /** The device id of a device topic, null for another topic. */
    public static String iotIdOf(String topic) {
        String[] parts = topic.split("/");
        return parts.length == 4 && parts[0].equals("iot") ? parts[2] : null;
    }
}
