package kd.bos.eye.api.speedtest;

import java.util.List;

/**
 * A tester of the file server at the "fileserver.url" setting.
 */
public class FileServerTesterCreator implements TesterCreator {

    @Override
    public List<SpeedTest> getTesters() {
        return HttpSpeedTest.forSetting("FileServer", "fileserver.url");
    }
}
