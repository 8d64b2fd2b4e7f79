/*
 * Finds the processor for a RabbitMQ action by matching the action's class against the Action
 * annotation on each registered processor.
 */
package kd.bos.eye.api.mq.rabbit;

import java.util.Collections;
import java.util.List;

import kd.bos.eye.api.mq.rabbit.processor.RabbitmqActionProcessor;
import kd.bos.eye.api.mq.rabbit.processor.RabbitmqQueuesActionProcessor;

public final class ActionFactory {
    /**
     * The only registered processor. A new action type needs its processor added to this list as
     * well as an Action annotation on that processor.
     */
    private static final List<RabbitmqActionProcessor<?>> processors =
            Collections.singletonList(new RabbitmqQueuesActionProcessor());

    private ActionFactory() {}

    /**
     * The processor whose {@link Action} names the action's class.
     */
    @SuppressWarnings("rawtypes")
    public static RabbitmqActionProcessor getProcessor(RabbitmqAction action) {
        for (RabbitmqActionProcessor<?> processor : processors) {
            // An exact class match, so a subclass of the named action class finds no processor.
            if (processor.getClass().getAnnotation(Action.class).value() == action.getClass()) {
                return processor;
            }
        }
        // Reached when no registered processor names the action's class.
        throw new IllegalArgumentException("no processor for " + action.getClass().getSimpleName());
    }
}
