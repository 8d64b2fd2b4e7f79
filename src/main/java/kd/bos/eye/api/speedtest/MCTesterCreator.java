package kd.bos.eye.api.speedtest;

import java.util.List;

/**
 * A tester of the management center at the "mc.url" setting.
 */
public class MCTesterCreator implements TesterCreator {

    @Override
    public List<SpeedTest> getTesters() {
        return HttpSpeedTest.forSetting("MC", "mc.url");
    }
}
