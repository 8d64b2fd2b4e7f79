/*
 * Tests the speed-test endpoint through the shared server: login and session checks, forwarding
 * from a web node to a service node, choosing the target node from the eye.services setting, the
 * status bands of a single test, and how a down service shows in the rows. Each property override
 * goes through withProperty, so it is undone when its body ends. Forwarding is checked against a
 * throwaway HttpServer that echoes the received proxy header back in msg.
 */
package kd.bos.eye.api.speedtest;

import static kd.bos.eye.EyeTestSupport.getJson;
import static kd.bos.eye.EyeTestSupport.login;
import static kd.bos.eye.EyeTestSupport.request;
import static kd.bos.eye.EyeTestSupport.send;
import static kd.bos.eye.EyeTestSupport.withProperty;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.http.HttpRequest;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.eye.proxy.EyeProxyHandler;

import org.junit.jupiter.api.Test;

class SpeedTestApiTest {

    private static JSONArray speedTest() throws Exception {
        // Each call logs in again, so every request carries a fresh session cookie.
        String cookie = login();
        return JSON.parseObject(send(request("/eye/speedtest/").header("Cookie", cookie)).body()).getJSONArray("data");
    }

    @Test
    void loggedInUserGetsOneTimedRowPerTester() throws Exception {
        JSONArray rows = speedTest();
        List<String> subjects = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            JSONObject row = rows.getJSONObject(i);
            subjects.add(row.getString("subject"));
            // Every row must show its elapsed time as digits followed by ms, with a status of at
            // least 1.
            assertTrue(row.getString("elapsedTime").matches("\\d+ms"), row.toString());
            assertTrue(row.getIntValue("status") >= 1, row.toString());
        }
        // The row order is fixed: two rows each for Redis, XCache, Zookeeper and DB, then one each
        // for Mq, MC and FileServer, eleven in all.
        assertEquals(Arrays.asList("Redis", "Redis", "XCache", "XCache", "Zookeeper", "Zookeeper", "DB", "DB", "Mq", "MC",
                "FileServer"), subjects);
    }

    @Test
    void wrongLoginIsRefusedAndClosedApiNeedsSessionOrProxyHeader() throws Exception {
        assertEquals(401, send(request("/eye/login").POST(HttpRequest.BodyPublishers.ofString("user=admin&password=x"))).statusCode());
        // A request with no cookie and one with an unknown token are both refused.
        assertEquals(401, send(request("/eye/speedtest")).statusCode());
        assertEquals(401, send(request("/eye/speedtest").header("Cookie", "eyetoken=made-up")).statusCode());
        // The proxy header alone passes the check, with no session cookie.
        assertEquals(200, send(request("/eye/speedtest")
                .header(EyeProxyHandler.PROXY_HEADER_KEY, EyeProxyHandler.PROXY_HEADER_VALUE)).statusCode());
        // With no password configured, an empty password is still refused.
        withProperty("eye.login.password", null, () -> assertEquals(401,
                send(request("/eye/login").POST(HttpRequest.BodyPublishers.ofString("user=admin&password="))).statusCode()));
    }

    @Test
    void webNodeForwardsToServiceNodeAndRunsLocallyWhenItDoesNotAnswer() throws Exception {
        HttpServer target = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The fake target answers at the path that forwarding uses and copies the received proxy
        // header into msg, so the assertion proves the header was sent.
        target.createContext("/monitor/eye/speedtest", exchange -> {
            byte[] body = ("{\"code\":0,\"data\":[],\"msg\":\"" + exchange.getRequestHeaders().getFirst(EyeProxyHandler.PROXY_HEADER_KEY)
                    + "\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        target.start();
        // The single service entry, node b, points at the fake target's port.
        String services = "[{\"instanceId\":\"b\",\"ip\":\"127.0.0.1\",\"hostMonitorPort\":\"" + target.getAddress().getPort()
                + "\",\"configAppName\":\"mservice\",\"appIds\":[\"bos\"]}]";
        try {
            withProperty("instance.webNode", "true", () -> withProperty("eye.services", services, () -> {
                assertEquals(EyeProxyHandler.PROXY_HEADER_VALUE, JSON.parseObject(send(request("/eye/speedtest")
                        .header("Cookie", login())).body()).getString("msg"));
                // Once the target is stopped the forward fails, and the web node runs the tests
                // itself, returning all 11 rows.
                target.stop(0);
                assertEquals(11, speedTest().size());
            }));
        } finally {
            // Stops the target even when an assertion fails before the inner stop.
            target.stop(0);
        }
    }

    @Test
    void requestUrlPicksTheServiceByNodeKind() throws Exception {
        SpeedTestApiHandler handler = new SpeedTestApiHandler();
        String services = "[{\"instanceId\":\"x\",\"ip\":\"10.0.0.1\",\"hostMonitorPort\":\"1\",\"configAppName\":\"web\",\"appIds\":[\"web\"]},"
                + "{\"instanceId\":\"m\",\"ip\":\"10.0.0.2\",\"hostMonitorPort\":\"2\",\"configAppName\":\"mservice-a\",\"appIds\":[\"app\"]},"
                + "{\"instanceId\":\"b\",\"ip\":\"10.0.0.3\",\"hostMonitorPort\":\"3\",\"configAppName\":\"other\",\"appIds\":[\"app\",\"bos\"]}]";
        withProperty("eye.services", services, () -> {
            // On a node that is not a web node the URL is empty, meaning no forwarding.
            assertEquals("", handler.getRequestUrl());
            withProperty("instance.webNode", "true", () -> {
                // On a web node the URL targets node m, built from its ip and hostMonitorPort
                // followed by the monitor speed-test path.
                assertEquals("http://10.0.0.2:2/monitor/eye/speedtest", handler.getRequestUrl());
                // With appSplit set, the choice moves to node b, the only node listing bos among
                // its appIds.
                withProperty("instance.appSplit", "true", () -> assertEquals("http://10.0.0.3:3/monitor/eye/speedtest", handler.getRequestUrl()));
                // With webMserviceInOne set, or with an empty service list, no target is chosen.
                withProperty("instance.webMserviceInOne", "true", () -> assertEquals("", handler.getRequestUrl()));
                withProperty("eye.services", "[]", () -> assertEquals("", handler.getRequestUrl()));
            });
        });
    }

    @Test
    void statusFollowsThresholdsAndAFailureGivesMinusOneWithTheMessage() {
        // Each pair is an elapsed time in ms and the expected status: up to 10 gives 1, 11 to 20
        // gives 2, and over 20 gives 3, with 10 and 20 inside the lower band.
        for (long[] timeAndStatus : new long[][] {{0, 1}, {10, 1}, {11, 2}, {20, 2}, {21, 3}}) {
            TestResultInfo info = new TestResultInfo();
            new HttpSpeedTest("t", "u") {
                @Override
                public long test() {
                    return timeAndStatus[0];
                }
            }.getTestResult(info);
            assertEquals(timeAndStatus[1], info.getStatus());
            assertEquals(timeAndStatus[0], info.getTimestap());
        }
        TestResultInfo info = new TestResultInfo();
        // Redis at a refused port makes the test fail, which records -1 as the time and a
        // description starting with the command and "exception:".
        new RedisSpeedTest("127.0.0.1:1", "set").getTestResult(info);
        assertEquals(-1, info.getTimestap());
        assertTrue(info.getDes().startsWith("set,exception:"), info.getDes());
    }

    @Test
    void aDownServiceKeepsItsRowWhileTheOthersAnswer() throws Exception {
        // Pointing the cache Redis at a refused port turns row 0 into "-" with the exception text,
        // while row 2 still gets a time.
        withProperty("redis.serversForCache", "127.0.0.1:1", () -> {
            JSONArray rows = speedTest();
            assertEquals("-", rows.getJSONObject(0).getString("elapsedTime"));
            assertTrue(rows.getJSONObject(0).getString("desc").contains("exception:"));
            assertTrue(rows.getJSONObject(2).getString("elapsedTime").endsWith("ms"));
        });
    }
}
