/*
 * Supplies a single MQ speed test labelled "kafka", run through MqSpeedTest like the other MQ
 * types.
 */
package kd.bos.eye.api.speedtest.mq;

import java.util.Collections;
import java.util.List;

import kd.bos.eye.api.speedtest.SpeedTest;
import kd.bos.eye.api.speedtest.TesterCreator;

public class KafkaTesterCreator implements TesterCreator {
    @Override
    public List<SpeedTest> getTesters() {
        return Collections.singletonList(new MqSpeedTest("kafka"));
    }
}
