/*
 * Stand-in: the servers this machine plays for the app (the cloud with its robots, and the sign-in
 * service). Not the real services: one in-process HTTP server on the address that the app's
 * setting names (src/main/res/values/config.xml), to which each stand-in adds its routes, the
 * typed commands that the stand-ins offer the start command, and the pictures on the phone's screen
 * (which the device stand-in hands over) for a robot's camera.
 */
package standin.host;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Hosts {

    /** A typed command of a stand-in: gets the words after its name, answers with text. */
    public interface Command {
        String run(String args) throws Exception;
    }

    /** A picture on the phone's screen: width x height ARGB pixels, row by row. */
    public static final class Picture {
        public final int width;
        public final int height;
        public final int[] argb;

        public Picture(int width, int height, int[] argb) {
            this.width = width;
            this.height = height;
            this.argb = argb;
        }
    }

    public static final String HOST = setting("string", "server_host");
    public static final int PORT = Integer.parseInt(setting("integer", "server_port"));

    private static final Map<String, Command> COMMANDS = new LinkedHashMap<>();
    private static HttpServer server;
    private static volatile Supplier<List<Picture>> screen = Collections::emptyList;

    private Hosts() {
    }

    /** Starts the stand-ins once per JVM; later calls do nothing. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress(HOST, PORT), 64);
        server.setExecutor(Executors.newCachedThreadPool());
        standin.host.signin.SignIn.start(server);
        standin.host.cloud.Cloud.start(server, HOST, PORT);
        server.start();
    }

    public static HttpServer server() {
        return server;
    }

    public static synchronized void command(String name, Command command) {
        COMMANDS.put(name, command);
    }

    /** Runs a stand-in command line; null when no stand-in offers that command. */
    public static String run(String line) throws Exception {
        String[] parts = line.trim().split("\\s+", 2);
        Command command;
        synchronized (Hosts.class) {
            command = COMMANDS.get(parts[0]);
        }
        return command == null ? null : command.run(parts.length > 1 ? parts[1] : "");
    }

    /** The device stand-in says how to see the pictures on the phone's screen. */
    public static void screen(Supplier<List<Picture>> pictures) {
        screen = pictures;
    }

    /**
     * The pictures on the phone's screen now (none before a phone is on); a typed robot command
     * asks on the robots' thread while the command's caller, the phone's main thread, waits.
     */
    public static List<Picture> screen() {
        return screen.get();
    }

    public static synchronized String commandNames() {
        return String.join(", ", COMMANDS.keySet());
    }

    /** Reads a value of the app's own setting file, so that app and stand-ins agree. */
    private static String setting(String type, String name) {
        try {
            String xml = new String(Files.readAllBytes(Paths.get("src/main/res/values/config.xml")),
                    StandardCharsets.UTF_8);
            Matcher m = Pattern.compile("<" + type + " name=\"" + name + "\"[^>]*>([^<]*)<").matcher(xml);
            if (m.find()) {
                return m.group(1).trim();
            }
        } catch (IOException e) {
            throw new IllegalStateException("run from the project's root", e);
        }
        throw new IllegalStateException("no " + name + " in src/main/res/values/config.xml");
    }
}
