/*
 * Stand-in: the cloud's MQTT broker (a cloud that commands robots is not rebuilt). An embedded
 * Moquette broker on the cloud port + 1, in memory, without telemetry or web sockets; the app and
 * the simulated robots connect to it.
 */
package standin.host.cloud;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import java.io.IOException;
import java.util.Properties;

final class Broker {

    private final Server server = new Server();

    Broker(String host, int port) throws IOException {
        // Moquette logs through log4j: only its errors, on the console.
        org.apache.log4j.Logger root = org.apache.log4j.Logger.getRootLogger();
        if (!root.getAllAppenders().hasMoreElements()) {
            root.addAppender(new org.apache.log4j.ConsoleAppender(new org.apache.log4j.PatternLayout("[broker] %m%n")));
            root.setLevel(org.apache.log4j.Level.ERROR);
        }
        Properties config = new Properties();
        config.setProperty("host", host);
        config.setProperty("port", String.valueOf(port));
        config.setProperty("websocket_port", "disabled");
        config.setProperty("allow_anonymous", "true");
        config.setProperty("persistence_enabled", "false");
        config.setProperty("telemetry_enabled", "false");
        config.setProperty("netty.epoll", "false");
        server.startServer(new MemoryConfig(config));
    }

    void stop() {
        server.stopServer();
    }
}
