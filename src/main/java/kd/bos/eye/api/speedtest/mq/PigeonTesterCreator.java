/*
 * Supplies a one-element immutable list with a new PigeonSpeedTest per call; MqTesterCreator uses
 * it for the pigeon MQ type.
 */
package kd.bos.eye.api.speedtest.mq;

import java.util.Collections;
import java.util.List;

import kd.bos.eye.api.speedtest.SpeedTest;
import kd.bos.eye.api.speedtest.TesterCreator;

public class PigeonTesterCreator implements TesterCreator {
    @Override
    public List<SpeedTest> getTesters() {
        return Collections.singletonList(new PigeonSpeedTest());
    }
}
