package kd.bos.eye;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

import kd.bos.eye.httpserver.EyeHttpServer;

/**
 * Shared setup: the sample settings, and one eye server started as the start does, on a free port.
 */
public final class EyeTestSupport {
    public static final String BASE;
    private static final HttpClient CLIENT = HttpClient.newHttpClient();

    static {
        Properties settings = new Properties();
        try (Reader reader = Files.newBufferedReader(Paths.get("conf/eye.properties"))) {
            settings.load(reader);
            settings.forEach((k, v) -> System.setProperty((String) k, (String) v));
            BASE = "http://127.0.0.1:" + EyeHttpServer.start(0).getAddress().getPort() + EyeHttpServer.ROOT;
            System.setProperty("fileserver.url", BASE + "/pigeon/cluster/queue/status");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private EyeTestSupport() {}

    public static HttpResponse<String> send(HttpRequest.Builder request) throws Exception {
        return CLIENT.send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    public static HttpRequest.Builder request(String path) {
        return HttpRequest.newBuilder(URI.create(BASE + path));
    }

    /** GETs the path and parses the JSON answer. */
    public static JSONObject getJson(String path) throws Exception {
        return JSON.parseObject(send(request(path)).body());
    }

    /** Logs in with the sample settings' user and answers the session cookie. */
    public static String login() throws Exception {
        HttpResponse<String> response = send(request("/eye/login")
                .POST(HttpRequest.BodyPublishers.ofString("user=admin&password=change-me")));
        return response.headers().firstValue("Set-Cookie").orElseThrow().split(";")[0];
    }

    /** Runs the body with a system property set, then puts the old value back. */
    public static void withProperty(String key, String value, ThrowingRunnable body) throws Exception {
        String old = System.getProperty(key);
        if (value == null) {
            System.clearProperty(key);
        } else {
            System.setProperty(key, value);
        }
        try {
            body.run();
        } finally {
            if (old == null) {
                System.clearProperty(key);
            } else {
                System.setProperty(key, old);
            }
        }
    }

    public interface ThrowingRunnable {
        void run() throws Exception;
    }
}
