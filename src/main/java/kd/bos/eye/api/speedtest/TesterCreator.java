/*
 * Supplies the speed tests for one kind of service; the list may be empty.
 */
package kd.bos.eye.api.speedtest;

import java.util.List;

public interface TesterCreator {
    List<SpeedTest> getTesters();
}
