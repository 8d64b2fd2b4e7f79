/*
 * Times publishing one message to the "demo" queue through QueueManager. The type does not take
 * part in the publish; it only labels the row through getUrl and getDes.
 */
package kd.bos.eye.api.speedtest.mq;

import kd.bos.eye.api.speedtest.SpeedTest;
import kd.bos.instance.Instance;
import kd.bos.mq.support.QueueManager;

/**
 * Times the publish of one message to the demo queue through the platform's MQ of that type.
 */
public class MqSpeedTest implements SpeedTest {
    private static final String QUEUE = "demo";
    private final String type;

    public MqSpeedTest(String type) {
        this.type = type;
    }

    @Override
    public void doTest() {
        try {
            // The body names this instance, so a reader of the queue can tell which node sent it.
            QueueManager.publish(QUEUE, "speedtest from " + Instance.getInstanceId());
        } catch (Exception e) {
            // Wrapped so the failure reaches getTestResult, which records -1 and the message.
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    @Override
    public String getName() {
        return "Mq";
    }

    @Override
    public String getUrl() {
        return type;
    }

    @Override
    public String getDes() {
        return type + " publish message to the demo queue";
    }
}
