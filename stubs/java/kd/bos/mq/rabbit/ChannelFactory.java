// Stand-in for the platform's RabbitMQ channel factory, handing on to amqp-client. It counts the fetches in a row that gave no channel.
package kd.bos.mq.rabbit;

import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;

public final class ChannelFactory {
    private static Connection connection;
    private static volatile int nullCount;

    private ChannelFactory() {}

    /** A new channel, or null when RabbitMQ can't give one. */
    public static synchronized Channel getChannel() {
        try {
            if (connection == null || !connection.isOpen()) {
                ConnectionFactory factory = new ConnectionFactory();
                factory.setHost(System.getProperty("mq.rabbit.host"));
                factory.setPort(Integer.getInteger("mq.rabbit.port", ConnectionFactory.DEFAULT_AMQP_PORT));
                factory.setUsername(System.getProperty("mq.rabbit.user"));
                factory.setPassword(System.getProperty("mq.rabbit.password"));
                factory.setConnectionTimeout(2000);
                factory.setAutomaticRecoveryEnabled(false);
                connection = factory.newConnection();
            }
            Channel channel = connection.createChannel();
            nullCount = 0;
            return channel;
        } catch (Exception e) {
            nullCount++;
            return null;
        }
    }

    public static int getChannnelNullCount() {
        return nullCount;
    }
}
