/*
 * Reads a properties file whose path is the first argument, copies each entry into the JVM system
 * properties, starts the HTTP server on the configured port, and then registers the health
 * indicators and starts the health manager. start builds the server: each handler holder
 * contributes one or more paths, and each path is mounted under ROOT with that holder's handler.
 * Two pigeon handlers are mounted at fixed path prefixes. The properties must be in place before
 * start, because the port comes from them and the tests show handlers reading their settings from
 * system properties too.
 */
package kd.bos.eye.httpserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Executors;

import kd.bos.eye.api.EyeExtendedHandlerHolder;
import kd.bos.eye.api.mq.MqApiHandler;
import kd.bos.eye.api.mq.pigeon.PigeonClusterHandler;
import kd.bos.eye.api.mq.pigeon.PigeonQueueHandler;
import kd.bos.eye.api.speedtest.SpeedTestApiHandler;
import kd.bos.eye.auth.EyeLoginHandler;
import kd.bos.monitor.testspeed.serviceindicator.DBIndicator;
import kd.bos.monitor.testspeed.serviceindicator.RabbitMqChannelIndicator;
import kd.bos.monitor.testspeed.serviceindicator.RedisIndicator;
import kd.bos.mservice.monitor.healthmanage.HealthManager;

/**
 * Starts the eye: loads the settings file named by the argument into system properties, serves
 * every handler under "/monitor" on the "monitor.port" setting and hands the health indicators to
 * the health manager.
 */
public final class EyeHttpServer {
    public static final String ROOT = "/monitor";

    private EyeHttpServer() {}

    public static void main(String[] args) throws IOException {
        Properties settings = new Properties();
        // args[0] must be given; without it an ArrayIndexOutOfBoundsException is thrown before
        // anything starts, and an unreadable file throws IOException out of main.
        try (Reader reader = Files.newBufferedReader(Paths.get(args[0]))) {
            settings.load(reader);
        }
        // The casts hold because Properties.load only produces String keys and values.
        settings.forEach((k, v) -> System.setProperty((String) k, (String) v));
        // Integer.getInteger reads the system property just copied; if it is absent or not a
        // number, 8091 is used.
        start(Integer.getInteger("monitor.port", 8091));
        HealthManager.register(new DBIndicator());
        HealthManager.register(new RedisIndicator());
        HealthManager.register(new RabbitMqChannelIndicator());
        // HealthManager.start comes after the three registrations, so all three indicators are
        // known when it starts.
        HealthManager.start();
    }

    public static HttpServer start(int port) throws IOException {
        // A backlog of 0 lets the JDK choose its default queue length; port 0 binds a free port,
        // which callers read back from the returned server's address.
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        List<EyeExtendedHandlerHolder> holders = Arrays.asList(new SpeedTestApiHandler(), new EyeLoginHandler(), new MqApiHandler());
        for (EyeExtendedHandlerHolder holder : holders) {
            for (String path : holder.getPaths()) {
                // createContext matches by path prefix, so a registered path also serves its
                // sub-paths; a path registered twice throws IllegalArgumentException.
                server.createContext(ROOT + path, holder.getHandler());
            }
        }
        // With a trailing slash, every request below the prefix, such as
        // "/monitor/pigeon/cluster/node/candidate", reaches this one handler.
        server.createContext(ROOT + "/pigeon/cluster/", new PigeonClusterHandler());
        server.createContext(ROOT + "/pigeon/queue/", new PigeonQueueHandler());
        // Without an executor, exchanges would run on the server's single dispatcher thread; the
        // cached pool gives each exchange its own pooled thread, so a slow request does not hold
        // up the others.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }
}
