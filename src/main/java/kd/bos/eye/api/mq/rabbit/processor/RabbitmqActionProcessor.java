/*
 * Answers one kind of RabbitmqAction, with a result type T chosen by the implementation.
 */
package kd.bos.eye.api.mq.rabbit.processor;

import kd.bos.eye.api.mq.rabbit.RabbitmqAction;

public interface RabbitmqActionProcessor<T> {
    T process(RabbitmqAction action);
}
