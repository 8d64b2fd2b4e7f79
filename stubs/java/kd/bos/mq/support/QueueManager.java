// Stand-in for the platform's MQ: the type is the "mq.type" setting; rabbitmq publishes through ChannelFactory, the other types into memory.
package kd.bos.mq.support;

import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.Channel;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import kd.bos.mq.rabbit.ChannelFactory;

public final class QueueManager {
    private static final Map<String, Queue<String>> MEMORY = new ConcurrentHashMap<>();

    private QueueManager() {}

    public static String getMQType(String queue) {
        return System.getProperty("mq.type", "rabbitmq");
    }

    public static void publish(String queue, String message) throws Exception {
        if (!"rabbitmq".equals(getMQType(queue))) {
            MEMORY.computeIfAbsent(queue, k -> new ConcurrentLinkedQueue<>()).add(message);
            return;
        }
        Channel channel = ChannelFactory.getChannel();
        if (channel == null) {
            throw new IllegalStateException("no rabbitmq channel");
        }
        try {
            channel.queueDeclare(queue, true, false, false, null);
            channel.basicPublish("", queue, new AMQP.BasicProperties.Builder().expiration("60000").build(), message.getBytes(StandardCharsets.UTF_8));
        } finally {
            channel.close();
        }
    }
}
