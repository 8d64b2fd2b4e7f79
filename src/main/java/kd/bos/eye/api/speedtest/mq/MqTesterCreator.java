/*
 * Picks the speed-test creator that matches the MQ type configured for the "demo" queue and
 * returns its testers, delegating the list building to that creator.
 */
package kd.bos.eye.api.speedtest.mq;

import java.util.List;

import kd.bos.eye.api.speedtest.SpeedTest;
import kd.bos.eye.api.speedtest.TesterCreator;
import kd.bos.mq.support.QueueManager;

public class MqTesterCreator implements TesterCreator {

    @Override
    public List<SpeedTest> getTesters() {
        String type = QueueManager.getMQType("demo");
        // Switching on a null type throws NullPointerException; any other unlisted type takes the
        // RabbitMQ branch.
        switch(type){
            case "jms": return new JMSTesterCreator().getTesters();
            case "rocketmq": return new RocketMqTesterCreator().getTesters();
            case "kafka": return new KafkaTesterCreator().getTesters();
            case "pigeon" : return new PigeonTesterCreator().getTesters();
            default: return new RabbitMqTesterCreator().getTesters();
        }
    }

}
