/*
 * Describes a Pigeon message-queue speed test through fixed name, URL and description strings;
 * test returns the constant 1 and doTest performs no action.
 */
package kd.bos.eye.api.speedtest.mq;

import kd.bos.eye.api.speedtest.SpeedTest;

public class PigeonSpeedTest implements SpeedTest {
    @Override
    public long test() {
        return 1;
    }

    @Override
    public void doTest() {

    }

    @Override
    public String getName() {
        return "Mq";
    }

    @Override
    public String getUrl() {
        return "Pigeon";
    }

    @Override
    public String getDes() {
        return "Pigeon publish message to the demo queue";
    }
}
