// Stand-in for the pigeon queue's message store of one business type. Its message counts per account are the
// "pigeon.store.<accountId>" setting (JSON: business type, queue, status, count).
package kd.bos.pigeon.core.store.db;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.Collections;
import java.util.Map;

public interface IStoreDbConfig {
    String bizType();

    /** The account's message counts in this store, per queue and status. */
    default Map<String, Map<String, Integer>> countByQueueAndStatus(String accountId) {
        Map<String, Map<String, Map<String, Integer>>> store = JSON.parseObject(
                System.getProperty("pigeon.store." + accountId, "{}"),
                new TypeReference<Map<String, Map<String, Map<String, Integer>>>>() {});
        return store.getOrDefault(bizType(), Collections.emptyMap());
    }
}
