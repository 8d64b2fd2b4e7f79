/*
 * Tests the RabbitMQ queue listing both end to end and piece by piece. The first test declares two
 * queues on a live broker reached through ChannelFactory, publishes to one of them and reads both
 * back through the eye's /eye/mq endpoints, polling until the management API's counts catch up.
 * The other tests call the processor directly: buildJson, which turns management answers into the
 * eye's page shape; getApi, which builds the management URL from the request parameters; and
 * process and the HTTP endpoints, which report misconfiguration as messages.
 */
package kd.bos.eye.api.mq.rabbit.processor;

import static kd.bos.eye.EyeTestSupport.getJson;
import static kd.bos.eye.EyeTestSupport.withProperty;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.rabbitmq.client.Channel;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import kd.bos.exception.KDException;
import kd.bos.eye.api.mq.rabbit.ActionBuilder;
import kd.bos.eye.api.mq.rabbit.action.RabbitmqQueuesAction;
import kd.bos.mq.rabbit.ChannelFactory;

import org.junit.jupiter.api.Test;

class RabbitmqQueuesTest {
    private final RabbitmqQueuesActionProcessor processor = new RabbitmqQueuesActionProcessor();

    @Test
    void listsQueuesFromRabbitmqThroughTheMqApi() throws Exception {
        Channel channel = ChannelFactory.getChannel();
        for (String queue : new String[] {"eyetest.one", "eyetest.two"}) {
            // The queues are declared non-durable, non-exclusive and auto-delete; the purge clears
            // messages left from an earlier run, so the counts start at zero.
            channel.queueDeclare(queue, false, false, true, null);
            channel.queuePurge(queue);
        }
        for (int i = 0; i < 3; i++) {
            // The default exchange "" routes by queue name, so all three messages land on
            // eyetest.two.
            channel.basicPublish("", "eyetest.two", null, "m".getBytes(StandardCharsets.UTF_8));
        }
        try {
            assertEquals(6, getJson("/eye/mq/meta").getJSONObject("data").getJSONArray("queueFields").size());
            // Sorting by total in ascending order puts the empty eyetest.one first and
            // eyetest.two, with 3 messages, second; waitForCount watches that second row.
            JSONObject page = waitForCount("/eye/mq/queues?name=eyetest&sort=total&asc=asc", 3);
            JSONArray items = page.getJSONArray("items");
            // filtered_count comes back as a string, and the name filter matches just the two test
            // queues.
            assertEquals("2", page.getString("filtered_count"));
            assertEquals("eyetest.one", items.getJSONObject(0).getString("name"));
            assertEquals("3", items.getJSONObject(1).getString("ready"));
            // Without asc the sort is descending, so eyetest.two comes first.
            assertEquals("eyetest.two", getJson("/eye/mq/queues?name=eyetest&sort=total").getJSONObject("data")
                    .getJSONArray("items").getJSONObject(0).getString("name"));
            assertEquals(1, getJson("/eye/mq/queues?name=eyetest&pageSize=1").getJSONObject("data").getJSONArray("items").size());
            // An unknown vhost gives an empty page with total_count 0 rather than an error.
            assertEquals(0, getJson("/eye/mq/queues?vhost=no-such-vhost").getJSONObject("data").getIntValue("total_count"));
        } finally {
            // Closing the connection in finally releases the channel whatever the assertions did.
            channel.getConnection().close();
        }
    }

    /** The management API counts messages a few seconds late. */
    private static JSONObject waitForCount(String path, int total) throws Exception {
        // Polls at most 31 times, 500 ms apart (about 15 seconds), then returns the last page even
        // if the count never matched, so the caller's assertion reports the value it saw.
        for (int i = 0; ; i++) {
            JSONObject page = getJson(path).getJSONObject("data");
            if (page.getJSONArray("items").getJSONObject(1).getIntValue("total") == total || i == 30) {
                return page;
            }
            Thread.sleep(500);
        }
    }

    @Test
    void buildJsonWrapsABareArrayTurnsAnErrorIntoAnEmptyPageAndCopiesAPage() {
        // A bare array, even with leading whitespace, is wrapped into one page: item_count 2,
        // page_count 1, and messages renamed to total as the string "2".
        JSONObject bare = JSON.parseObject(processor.buildJson(" [{\"name\":\"a\",\"messages\":2,\"vhost\":\"/\"},{\"name\":\"b\"}]"));
        assertEquals(2, bare.getIntValue("item_count"));
        assertEquals(1, bare.getIntValue("page_count"));
        assertEquals("2", bare.getJSONArray("items").getJSONObject(0).getString("total"));

        // An error object becomes an empty page rather than an exception.
        JSONObject error = JSON.parseObject(processor.buildJson("{\"error\":\"Object Not Found\"}"));
        assertEquals(0, error.getIntValue("total_count"));
        assertEquals(0, error.getJSONArray("items").size());

        // A full page is copied with its numbers turned into strings, and messages_unacknowledged
        // is renamed to unacknowledged.
        JSONObject page = JSON.parseObject(processor.buildJson("{\"item_count\":1,\"total_count\":9,\"filtered_count\":4,"
                + "\"page_count\":4,\"page_size\":1,\"items\":[{\"name\":\"q\",\"messages_unacknowledged\":7,\"state\":\"idle\"}]}"));
        assertEquals("9", page.getString("total_count"));
        assertEquals("4", page.getString("filtered_count"));
        assertEquals("7", page.getJSONArray("items").getJSONObject(0).getString("unacknowledged"));
    }

    @Test
    void apiCarriesPagingAndTheSortOnlyWhenGiven() {
        Map<String, String> params = new HashMap<>();
        params.put("name", "q");
        // The default vhost "/" is percent-encoded as %2F, page 1 and page_size 100 are defaults,
        // and no sort parameter appears while none is given.
        assertEquals("/api/queues/%2F?page=1&page_size=100&name=q", processor.getApi(ActionBuilder.build(params)));
        params.put("sort", "ready");
        params.put("asc", "asc");
        params.put("vhost", "v1");
        // The eye's sort name ready maps to messages_ready, and asc maps to sort_reverse=false.
        assertEquals("/api/queues/v1?page=1&page_size=100&name=q&sort=messages_ready&sort_reverse=false",
                processor.getApi(ActionBuilder.build(params)));
        params.remove("asc");
        // Once asc is removed the sort is reversed, so sort_reverse becomes true.
        assertEquals("true", processor.getApi(ActionBuilder.build(params)).replaceAll(".*sort_reverse=", ""));
    }

    @Test
    void configMistakesAnswerTheirMessages() throws Exception {
        RabbitmqQueuesAction action = (RabbitmqQueuesAction) ActionBuilder.build(new HashMap<>());
        // Pointing the web port at 1 makes the connection fail, and the KDException message names
        // that port.
        withProperty("mq.rabbit.webport", "1", () -> assertEquals(
                "Connect to 127.0.0.1:1 [/127.0.0.1] failed: Connection refused.please check web-api-port[1] is available",
                assertThrows(KDException.class, () -> processor.process(action)).getMessage()));
        // With mq.server cleared, the endpoint answers with a msg naming the missing setting.
        withProperty("mq.server", null, () -> assertEquals("rabbit server not config for mq.server",
                getJson("/eye/mq/queues").getString("msg")));
        // A non-rabbit mq.type makes meta answer code -1.
        withProperty("mq.type", "kafka", () -> assertEquals(-1, getJson("/eye/mq/meta").getIntValue("code")));
    }
}
