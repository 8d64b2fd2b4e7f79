package kd.bos.eye.api.mq.rabbit;

/**
 * A request to the RabbitMQ management API, answered by the processor whose {@link Action} names
 * its class.
 */
public interface RabbitmqAction {
}
