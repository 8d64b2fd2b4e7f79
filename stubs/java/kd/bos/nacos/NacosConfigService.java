// Stand-in for a Nacos config service: an in-memory store of config texts.
package kd.bos.nacos;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NacosConfigService {
    private final Map<String, String> configs = new ConcurrentHashMap<>();

    public String getConfig(String dataId, String group, long timeoutMs) {
        return configs.get(group + "/" + dataId);
    }
}
