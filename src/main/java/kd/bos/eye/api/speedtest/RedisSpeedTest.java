/*
 * Measures one Redis command against the Redis at url. test connects and pings first, so only the
 * command itself is timed. doTest runs the connect and the command together, for callers that do
 * the timing themselves.
 */
package kd.bos.eye.api.speedtest;

import java.net.URI;

import kd.bos.instance.Instance;

import redis.clients.jedis.Jedis;

/**
 * Times one Redis command ("set" or "get" of a per-instance key) against the Redis at url
 * ("host:port[/db]").
 */
public class RedisSpeedTest implements SpeedTest {
    private final String url;
    private final String testMethod;

    public RedisSpeedTest(String url, String testMethod) {
        this.url = url;
        this.testMethod = testMethod;
    }

    @Override
    public long test() {
        try (Jedis jedis = connect()) {
            // The ping makes sure the connection is open before the clock starts.
            jedis.ping();
            long start = System.currentTimeMillis();
            run(jedis);
            return System.currentTimeMillis() - start;
        }
    }

    @Override
    public void doTest() {
        try (Jedis jedis = connect()) {
            run(jedis);
        }
    }

    private Jedis connect() {
        // The redis scheme is prepended to url, and Jedis takes 2000 as a timeout in milliseconds.
        return new Jedis(URI.create("redis://" + url), 2000);
    }

    private void run(Jedis jedis) {
        // One key per instance, so nodes sharing a Redis do not overwrite each other's test key.
        String key = "eyespeedtest_" + Instance.getInstanceId();
        if ("get".equals(testMethod)) {
            jedis.get(key);
        } else {
            // Any method other than "get" writes; the key expires after 60 seconds, so test keys
            // do not pile up.
            jedis.setex(key, 60, Instance.getInstanceId());
        }
    }

    @Override
    public String getName() {
        return "Redis";
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getDes() {
        return testMethod;
    }
}
