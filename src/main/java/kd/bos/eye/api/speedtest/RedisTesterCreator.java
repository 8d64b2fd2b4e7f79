/*
 * Makes Redis speed tests for the cache's Redis url and, when "xcache.url" is set, XCache tests
 * too, each as a pair of set and get.
 */
package kd.bos.eye.api.speedtest;

import java.util.ArrayList;
import java.util.List;

import kd.bos.cache.CacheConfigKeys;
import kd.bos.util.StringUtils;

/**
 * Testers for the cache's Redis, and XCache ones when the "xcache.url" setting is given.
 */
public class RedisTesterCreator implements TesterCreator {
    private static final String[] methods = {"set", "get"};

    @Override
    public List<SpeedTest> getTesters() {
        List<SpeedTest> testls = new ArrayList<>();
        // The url comes from the setting that CacheConfigKeys names for a null argument; if it is
        // unset, no Redis testers are added.
        String url = System.getProperty(CacheConfigKeys.getSessionlessConfigKey(null));
        String xcacheUrl = System.getProperty("xcache.url");
        if (StringUtils.isNotEmpty(url)) {
            // Two testers per url, in the order of methods.
            for (String m : methods) {
                testls.add(new RedisSpeedTest(url, m));
            }
        }
        if (StringUtils.isNotEmpty(xcacheUrl)) {
            for (String m : methods) {
                testls.add(new XCacheSpeedTest(xcacheUrl, m));
            }
        }
        return testls;
    }
}
