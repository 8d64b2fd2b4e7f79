/*
 * Checks the pigeon cluster and queue handlers through the shared test server from EyeTestSupport,
 * whose sample settings supply the nodes, accounts, tasks and queue counts that the assertions
 * expect. The first two tests only read JSON answers over HTTP. The third calls countStatus
 * directly on an anonymous handler. For that test, a per-account store is set as a system property
 * and a request context is opened for that account; the thread's context is ended afterwards.
 */
package kd.bos.eye.api.mq.pigeon;

import static kd.bos.eye.EyeTestSupport.getJson;
import static kd.bos.eye.EyeTestSupport.withProperty;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.util.Map;

import kd.bos.eye.api.mq.pigeon.vo.PigeonQueueCountVO;
import kd.bos.pigeon.core.support.PigeonRequestContextUtil;
import kd.bos.thread.ThreadLifeCycleManager;

import org.junit.jupiter.api.Test;

/**
 * The pigeon views against the sample settings.
 */
class PigeonHandlersTest {

    @Test
    void clusterViews() throws Exception {
        // In the sample settings the candidate node is node-a.
        assertEquals("node-a", getJson("/pigeon/cluster/node/candidate").getJSONObject("data")
                .getJSONObject("candidate").getString("instanceId"));

        // The test relies on list order: the master entry comes first and the slave second.
        JSONArray nodes = getJson("/pigeon/cluster/proxy/node/masterSlave").getJSONObject("data").getJSONArray("masterSlaveList");
        assertEquals("master", nodes.getJSONObject(0).getString("type"));
        assertEquals("node-a", nodes.getJSONObject(0).getJSONObject("serviceInfo").getString("instanceId"));
        // The master carries two account entries, and the slave's first account list starts with
        // acc-3.
        assertEquals(2, nodes.getJSONObject(0).getJSONArray("accountInfo").size());
        assertEquals("slave", nodes.getJSONObject(1).getString("type"));
        assertEquals("acc-3", nodes.getJSONObject(1).getJSONArray("accountInfo").getJSONObject(0)
                .getJSONArray("accountList").getJSONObject(0).getString("accountId"));

        JSONArray tasks = getJson("/pigeon/cluster/proxy/schedule/schTask").getJSONObject("data").getJSONArray("taskList");
        // Index 1 is the second schedule item of the first task.
        JSONObject item = tasks.getJSONObject(0).getJSONArray("itemVOList").getJSONObject(1);
        assertEquals("tenant-2", item.getString("tenantId"));
        assertEquals("Plant", item.getString("accountName"));
        assertEquals("clean-messages", item.getString("taskName"));
        // 3600000 ms is one hour.
        assertEquals(3600000, item.getLongValue("taskInterval"));
        assertEquals("sch", tasks.getJSONObject(1).getString("bizType"));

        JSONObject counts = getJson("/pigeon/cluster/proxy/execution/count").getJSONObject("data");
        // With the sample settings, both totals come to 5.
        assertEquals(5, counts.getIntValue("totalTaskQueueCount"));
        assertEquals(5, counts.getIntValue("totalActiveThreadCount"));

        // getString on a JSON array returns its compact serialisation, so this comparison also
        // checks the order of the two queues.
        assertEquals("[\"queue.orphan\",\"queue.legacy\"]", getJson("/pigeon/cluster/queue/status").getJSONObject("data")
                .getString("noRouteQueueList"));
        // An unknown sub-path under the cluster context answers with code -1 in the body rather
        // than with an HTTP error status.
        assertEquals(-1, getJson("/pigeon/cluster/unknown").getIntValue("code"));
    }

    @Test
    void queueViewsAndTheirMistakes() throws Exception {
        // Without queueName, every queue of acc-1 is listed (three in the sample settings); adding
        // queueName narrows the list to one.
        assertEquals(3, getJson("/pigeon/queue/count?accountId=acc-1").getJSONObject("data").getJSONArray("countList").size());
        JSONArray one = getJson("/pigeon/queue/count?accountId=acc-1&queueName=queue.invoice").getJSONObject("data")
                .getJSONArray("countList");
        assertEquals(1, one.size());
        assertEquals(2, one.getJSONObject(0).getIntValue("retry"));

        JSONObject detail = getJson("/pigeon/queue/proxy/detail?accountId=acc-1&queue=queue.order").getJSONObject("data")
                .getJSONObject("detail");
        assertEquals(5, detail.getJSONObject("countVO").getIntValue("ready"));
        assertEquals(2, detail.getJSONArray("serviceInfoList").size());
        // An account with no serving nodes for the queue still answers, with an empty
        // serviceInfoList.
        assertEquals(0, getJson("/pigeon/queue/proxy/detail?accountId=acc-2&queue=queue.invoice").getJSONObject("data")
                .getJSONObject("detail").getJSONArray("serviceInfoList").size());

        // Each mistake answers code -1, and each kind has its own msg; for an unknown sub-path the
        // msg is expected to be null.
        assertMistake("/pigeon/queue/count", "accountId must not be null");
        assertMistake("/pigeon/queue/proxy/detail?accountId=acc-1", "queue must not be null");
        assertMistake("/pigeon/queue/count?accountId=nobody", "PigeonQueueHandler exception, message: account not found: nobody");
        assertMistake("/pigeon/queue/unknown?accountId=acc-1", null);
    }

    /**
     * When msg is null, assertEquals expects the msg field to be absent or null in the JSON.
     */
    private static void assertMistake(String path, String msg) throws Exception {
        JSONObject answer = getJson(path);
        assertEquals(-1, answer.getIntValue("code"));
        assertEquals(msg, answer.getString("msg"));
    }

    @Test
    void countStatusFoldsEveryBusinessTypeOfTheContextAccount() throws Exception {
        // The store holds two business types and q1 appears in both, so its counts are folded:
        // ready 1 + 3 = 4, failed 2 from mq, running 5 from sch.
        String store = "{\"mq\":{\"q1\":{\"ready\":1,\"failed\":2},\"q2\":{\"success\":4}},\"sch\":{\"q1\":{\"ready\":3,\"running\":5}}}";
        // handle0 is left empty because only the inherited countStatus is under test.
        AbstractPigeonHandler handler = new AbstractPigeonHandler() {
            @Override
            protected void handle0(HttpExchange exchange) {
            }
        };
        withProperty("pigeon.store.acc-x", store, () -> {
            // countStatus takes its account from this thread's request context, so the context is
            // created before the calls and ended in the finally, where later code on the thread no
            // longer sees it.
            PigeonRequestContextUtil.createDbRequestContext("t", "acc-x");
            try {
                // A null queue name asks for every queue, which gives q1 and q2.
                Map<String, PigeonQueueCountVO> all = handler.countStatus(null);
                assertEquals(2, all.size());
                PigeonQueueCountVO q1 = all.get("q1");
                assertEquals(4, q1.getReady());
                assertEquals(2, q1.getFailed());
                assertEquals(5, q1.getRunning());
                // q1 is expected to carry bizType sch even though it also appears under mq.
                assertEquals("sch", q1.getBizType());
                assertEquals(4, all.get("q2").getSuccess());
                // Naming q2 limits the map to that single queue.
                assertNull(handler.countStatus("q2").get("q1"));
                assertEquals(1, handler.countStatus("q2").size());
            } finally {
                ThreadLifeCycleManager.end();
            }
        });
    }
}
