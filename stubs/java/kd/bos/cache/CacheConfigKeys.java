// Stand-in for the platform's cache setting names.
package kd.bos.cache;

public final class CacheConfigKeys {
    private CacheConfigKeys() {}

    /** The setting that holds the sessionless cache's Redis url ("host:port[/db]"), per region when one is given. */
    public static String getSessionlessConfigKey(String region) {
        return region == null ? "redis.serversForCache" : "redis.serversForCache." + region;
    }
}
