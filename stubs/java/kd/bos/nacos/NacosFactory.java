// Stand-in for the platform's Nacos factory: one in-memory config service for the "configUrl" setting when its type is nacos.
package kd.bos.nacos;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.config.client.util.ConfigUtils;

public final class NacosFactory {
    private static final Map<String, NacosConfigService> SERVICES = new ConcurrentHashMap<>();

    static {
        String url = System.getProperty("configUrl");
        if ("nacos".equals(ConfigUtils.getConfigUrlType()) && url != null) {
            SERVICES.put(url, new NacosConfigService());
        }
    }

    private NacosFactory() {}

    public static Map<String, NacosConfigService> getConfigserviceMap() {
        return SERVICES;
    }
}
