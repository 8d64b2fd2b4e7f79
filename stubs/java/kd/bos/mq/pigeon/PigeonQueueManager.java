// Stand-in for the pigeon queue's routes: the "pigeon.noRouteQueues" (comma list) and "pigeon.consumers" (JSON) settings.
package kd.bos.mq.pigeon;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.pigeon.core.support.instance.ServiceInfo;

public final class PigeonQueueManager {
    private PigeonQueueManager() {}

    public static Set<String> getNoRouteQueueNameSet() {
        String names = System.getProperty("pigeon.noRouteQueues", "");
        return names.isEmpty() ? new LinkedHashSet<>() : new LinkedHashSet<>(Arrays.asList(names.split(",")));
    }

    public static Set<ServiceInfo> getQueueServiceInfoSet(String queueName) {
        Map<String, LinkedHashSet<ServiceInfo>> consumers = JSON.parseObject(System.getProperty("pigeon.consumers", "{}"),
                new TypeReference<Map<String, LinkedHashSet<ServiceInfo>>>() {}, Feature.SupportNonPublicField);
        return consumers.get(queueName);
    }
}
