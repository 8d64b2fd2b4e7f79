// Stand-in for the platform's cache factory.
package kd.bos.cache;

public final class CacheFactory {
    private static final CacheFactory COMMON = new CacheFactory();
    private DistributeSessionlessCache sessionlessCache;

    public static CacheFactory getCommonCacheFactory() {
        return COMMON;
    }

    public synchronized DistributeSessionlessCache getDistributeSessionlessCache() {
        if (sessionlessCache == null) {
            sessionlessCache = new DistributeSessionlessCache(System.getProperty(CacheConfigKeys.getSessionlessConfigKey(null)));
        }
        return sessionlessCache;
    }
}
